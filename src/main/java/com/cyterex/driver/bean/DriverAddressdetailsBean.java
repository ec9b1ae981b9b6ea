/*
 * A single delivery address, read through body and then consumeAward, with the consignee, phone,
 * region, location and a yesNo value.
 */
package com.cyterex.driver.bean;

/**
 * Answer of a delivery address query (by id or the default one).
 */
public class DriverAddressdetailsBean {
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
         * The address sits one level below body, so a caller reads getBody().getConsumeAward() and
         * must handle a null at either step.
         */
        private ConsumeAwardBean consumeAward;

        public ConsumeAwardBean getConsumeAward() {
            return consumeAward;
        }

        public static class ConsumeAwardBean {
            private String consignee;
            private String phone;
            private String region;
            private String location;
            /**
             * Kept as a raw String; this class does not interpret its value.
             */
            private String yesNo;

            public String getConsignee() {
                return consignee;
            }

            public String getPhone() {
                return phone;
            }

            public String getRegion() {
                return region;
            }

            public String getLocation() {
                return location;
            }

            public String getYesNo() {
                return yesNo;
            }
        }
    }
}
