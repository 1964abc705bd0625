/*
 * Gson-filled wallet entry: logType is the numeric code listed above and money a double; date,
 * status and avatar are text.
 */
package com.ds.scorpio.bean;

/**
 * 钱包明细: logType 0 注册, 1 充值, 2 通话, 3 优惠码兑换, 4 提现, 5 捐赠
 */
public class WalletLogEntity {
    private int logType;
    private String logTypeZH;
    private double money;
    private String date;
    private String status;
    private String avatar;

    public int getLogType() {
        return logType;
    }

    public String getLogTypeZH() {
        return logTypeZH;
    }

    public double getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getAvatar() {
        return avatar;
    }
}
