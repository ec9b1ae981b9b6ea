/*
 * One list of delivery addresses, read as body, then list, then each item's id, consignee, region
 * and location.
 */
package com.cyterex.driver.bean;

import java.util.List;

/**
 * Answer of the delivery address list.
 */
public class DriverAddressListBean {
    private String errorCode;
    private String msg;
    /**
     * All three fields have only getters; a key absent from the answer leaves its field null, so
     * check body and list before reading them.
     */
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * The id is held as a String, not a number, so pass it on as it stands.
             */
            private String id;
            private String consignee;
            private String region;
            private String location;

            public String getId() {
                return id;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getRegion() {
                return region;
            }

            public String getLocation() {
                return location;
            }
        }
    }
}
