/*
 * Holds the logged-in session in static fields shared by every screen and builds request URLs.
 * Each Api constant carries a relative path that returnUrl appends to HOST; the two-argument form
 * also adds "?" and the parameters. Login writes the session fields, and screens such as
 * HomeFragment read USER_ID and USER_TYPE.
 */
package com.ds.scorpio.net;

/**
 * 服务器接口地址与登录信息
 */
public class ServerApi {
    /**
     * Each session field is null until login or session restore sets it.
     */
    public static String USER_ID;
    public static String TOKEN;
    public static String ISFIRSTLOGIN;
    /**
     * "0" 用户, "1" 客服
     */
    public static String USER_TYPE;
    public static String USER_PHONE;
    public static String USER_CODE;

    /**
     * 服务器地址: the stand-in server on this machine by default; the start and the tests point it
     * at the port they started it on.
     */
    public static String HOST = "http://127.0.0.1:8090/";

    public enum Api {
        GET_CODE("user/getCode"),
        LOGIN("user/login"),
        REQUEST("justalk/request"),
        CHECK_VERSION("app/checkVersion"),
        SERVICE_LIST("staff/list"),
        SERVICE_PROBLEM("staff/problems"),
        SERVICE_DETAILS("staff/details"),
        COLLECT("user/collect"),
        LIST_COLLECTION_USER("user/collections"),
        UPLOAD_PICTURE("help/uploadPicture"),
        CONFIRM_HELP("help/confirm"),
        LIST_PICTURE_HELP("help/list"),
        QUESTION_DETAILS("help/details"),
        QUESTION_REPLY("help/reply"),
        EVALUATION("staff/evaluate"),
        MY_HOME_PAGE("user/homePage"),
        MY_HOME_PAGE_USER_CHANGE("user/change"),
        MY_HOME_PAGE_CUSTOMER_CHANGE("staff/change"),
        AUTH("staff/auth"),
        UP_SERVICE_IMG("staff/uploadAvatar"),
        UPLOAD_AUDIO("staff/uploadAudio"),
        CUSTOMER_USER_AVATER("user/avatar"),
        CUSTOMER_CUSTOMER_AVATER("staff/avatar"),
        LIST_CALL_LOG_USER("user/callLog"),
        LIST_CALL_LOG("staff/callLog"),
        FEEDBACK("app/feedback"),
        USER_COUNT("user/wallet"),
        CUSTOMER_COUNT("staff/wallet"),
        DISCOUNT_CODE_EXCHANGE("user/discountCode"),
        WITHDRAW("staff/withdraw"),
        DONATION("staff/donate"),
        PAY_ORDER("pay/order");

        /**
         * For example, GET_CODE gives HOST followed by user/getCode.
         */
        public final String path;

        Api(String path) {
            this.path = path;
        }
    }

    public static String returnUrl(Api api, NetParams params) {
        // params is joined by string concatenation, so its toString must produce the query part.
        return returnUrl(api) + "?" + params;
    }

    public static String returnUrl(Api api) {
        return HOST + api.path;
    }
}
