/*
 * Groups a staff id, a wallet balance and a list of WalletLogEntity entries into one mutable bean.
 * The fields are independent, so setting walletLog never recomputes walletMoney; whoever fills the
 * bean keeps the two consistent.
 */
package com.ds.scorpio.bean;

import java.util.List;

public class CustomerCountListBean {
    private int staffId;
    private double walletMoney;
    private List<WalletLogEntity> walletLog;

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public void setWalletMoney(double walletMoney) {
        this.walletMoney = walletMoney;
    }

    public void setWalletLog(List<WalletLogEntity> walletLog) {
        this.walletLog = walletLog;
    }

    public int getStaffId() {
        return staffId;
    }

    public double getWalletMoney() {
        return walletMoney;
    }

    public List<WalletLogEntity> getWalletLog() {
        return walletLog;
    }
}
