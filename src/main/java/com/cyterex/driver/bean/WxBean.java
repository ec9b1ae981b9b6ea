/*
 * Holds the parsed JSON answer of the WeChat pay order request: errorCode, msg and a body with
 * seven text fields for the pay call.
 */
package com.cyterex.driver.bean;

/**
 * Answer of the WeChat pay order request: the fields of the pay request.
 */
public class WxBean {
    private String errorCode;
    private String msg;
    private BodyBean body;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * With the plain Gson converter and no naming annotation, the JSON key must be exactly
         * packageValue for this field to fill.
         */
        private String packageValue;
        private String noncestr;
        /**
         * timestamp is text; it must be parsed before any time arithmetic.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
