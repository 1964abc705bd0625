/*
 * Gson target for a pay-order response. Its aliMap object carries the Alipay order fields, filled
 * by reflection and exposed read-only through getters.
 */
package com.ds.scorpio.bean;

/**
 * 支付宝订单
 */
public class AliPay {
    private AliMapEntity aliMap;

    public AliMapEntity getAliMap() {
        return aliMap;
    }

    /**
     * There is no SerializedName here, so each field name, underscores included, must match its
     * JSON key exactly or the value stays null.
     */
    public static class AliMapEntity {
        private String partner;
        private String seller_id;
        private String rsa_private;
        private String it_b_pay;
        private String subject;
        private String body;
        private String out_trade_no;
        private String total_fee;
        private String notifyUrl;

        public String getPartner() {
            return partner;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getRsa_private() {
            return rsa_private;
        }

        public String getIt_b_pay() {
            return it_b_pay;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }
    }
}
