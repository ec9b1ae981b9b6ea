/*
 * Holds the parsed JSON answer for one received gift: errorCode, msg and a body whose giftDetails
 * carries the picture, name, both addresses, the order id and its creation date. The fields have
 * no setters and are filled only by reflective parsing.
 */
package com.cyterex.driver.bean;

/**
 * Answer of a received gift's details: the gift and its order.
 */
public class MyGiftDetailsBean {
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
         * giftDetails is null when the JSON lacks it, so check it before reading any detail.
         */
        private GiftDetailsBean giftDetails;

        public GiftDetailsBean getGiftDetails() {
            return giftDetails;
        }

        public static class GiftDetailsBean {
            private String pic;
            private String prize;
            private String startAddress;
            private String endAddress;
            /**
             * ordersId and createDate are plain text; createDate must be parsed before any date
             * arithmetic.
             */
            private String ordersId;
            private String createDate;

            public String getPic() {
                return pic;
            }

            public String getPrize() {
                return prize;
            }

            public String getStartAddress() {
                return startAddress;
            }

            public String getEndAddress() {
                return endAddress;
            }

            public String getOrdersId() {
                return ordersId;
            }

            public String getCreateDate() {
                return createDate;
            }
        }
    }
}
