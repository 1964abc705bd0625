/*
 * Holds app-wide settings as static fields: fixed partner and service identifiers used when
 * building signed requests, plus a few non-final statics that other code can reassign at run time.
 */
package com.ds.scorpio;

/**
 * 本类用于配置项目基本信息
 */

public class Constant {
    /**
     * ScorpioApplication reads the saved session from the SharedPreferences file with this name
     * and wipes it in clearLogin.
     */
    public static final String FILE_NAME="com.ds.scorpio";//sp的文件名字,
    /**
     * Sent as the "partner" query parameter on every activity request in this code.
     */
    public final static String PARTNER = "1000001";
    public final static String PARTNER_KEY = "YOUR_PARTNER_KEY";
    public final static int PLATFORM = 0;

    public  final static String REGISTRATIONID ="YOUR_JPUSH_REGISTRATION_ID";//极光推送
    public static final String SMS_APPKEY = "YOUR_SMS_APPKEY";//获取验证码的APPKEY
    public static final String SMS_APPSECRET   = "YOUR_SMS_APPSECRET";//获取验证码的APPSECRET

    public static String UPDATESOFTADDRESS = ""; // 软件更新地址
    public static int ISNEW = 2;
    public static boolean IS_PAY = false;
    public static  String APP_ID="";
    public static  String MY_APP_KEY="YOUR_JUSTALK_APP_KEY";
    public static  String SERVICE_ADDRESS="sudp:ae.justalkcloud.com:9851";
    public static String isAsk = "0";
}
