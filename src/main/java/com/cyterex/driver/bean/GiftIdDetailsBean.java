/*
 * Holds the parsed JSON answer of a gift lookup by id: errorCode, msg and a body whose gift has a
 * picture path and a name. The fields are filled only by reflective parsing.
 */
package com.cyterex.driver.bean;

/**
 * Answer of a gift lookup by id: picture and name.
 */
public class GiftIdDetailsBean {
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
        /**
         * gift is null when the JSON has no gift object, for example when the lookup finds
         * nothing.
         */
        private GiftBean gift;

        public GiftBean getGift() {
            return gift;
        }

        public static class GiftBean {
            private String pic;
            private String prize;

            public String getPic() {
                return pic;
            }

            public String getPrize() {
                return prize;
            }
        }
    }
}
