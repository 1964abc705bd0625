/*
 * Bundles an available-time string, a double wallet balance and a list of WalletLogEntity entries.
 * The balance is not computed from the log, and the list is kept by reference.
 */
package com.ds.scorpio.bean;

import java.util.List;

public class UserCountBean {
    private String availableTime;
    private double walletMoney;
    private List<WalletLogEntity> walletLog;

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }

    public void setWalletMoney(double walletMoney) {
        this.walletMoney = walletMoney;
    }

    public void setWalletLog(List<WalletLogEntity> walletLog) {
        this.walletLog = walletLog;
    }

    public String getAvailableTime() {
        return availableTime;
    }

    public double getWalletMoney() {
        return walletMoney;
    }

    public List<WalletLogEntity> getWalletLog() {
        return walletLog;
    }
}
