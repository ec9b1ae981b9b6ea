/*
 * Holds the parsed JSON answer of the received gifts query: errorCode, msg and a body with a list
 * of gifts, each with its id, picture, name, shipping state, delivery time and both addresses. The
 * fields are filled only by reflective parsing.
 */
package com.cyterex.driver.bean;

import java.util.List;

/**
 * Answer of the received gifts query: the driver's gifts with delivery state.
 */
public class MyGiftListBean {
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
         * list is null, not empty, when the key is absent, so check it before iterating; its order
         * is the JSON order.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String pic;
            private String prize;
            /**
             * shippingStatus and deliveryTime are kept as text; compare status with equals and
             * parse the time before using it as a date.
             */
            private String shippingStatus;
            private String deliveryTime;
            private String startAddress;
            private String endAddress;

            public String getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getPrize() {
                return prize;
            }

            public String getShippingStatus() {
                return shippingStatus;
            }

            public String getDeliveryTime() {
                return deliveryTime;
            }

            public String getStartAddress() {
                return startAddress;
            }

            public String getEndAddress() {
                return endAddress;
            }
        }
    }
}
