/*
 * Holds the parsed JSON answer of the identity query in three levels: the envelope with errorCode
 * and msg, the body, and the data with the two card picture paths, the name and the number. No
 * setter or constructor writes any field, so only reflective parsing, such as the Gson converter
 * NetWorkManager installs, fills them.
 */
package com.cyterex.driver.bean;

/**
 * Answer of the identity query: ID card photos, name and number.
 */
public class FindRealNameBean {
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

    /**
     * When the JSON lacks body or data, the matching getter returns null, so callers check each
     * level before they read a card field.
     */
    public static class BodyBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String cardJustUrl;
            private String cardBackUrl;
            private String cardName;
            private String cardNumber;

            public String getCardJustUrl() {
                return cardJustUrl;
            }

            public String getCardBackUrl() {
                return cardBackUrl;
            }

            public String getCardName() {
                return cardName;
            }

            public String getCardNumber() {
                return cardNumber;
            }
        }
    }
}
