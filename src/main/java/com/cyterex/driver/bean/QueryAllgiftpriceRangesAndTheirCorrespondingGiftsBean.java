/*
 * Holds the parsed JSON answer of the gift section query: errorCode, msg and a body listing
 * deposit ranges, each with min, max and its own list of gifts holding a picture and a name. The
 * fields are filled only by reflective parsing.
 */
package com.cyterex.driver.bean;

import java.util.List;

/**
 * Answer of the gift section query: each deposit range with its gifts.
 */
public class QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean {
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
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
            /**
             * min and max are text, so parse them before comparing amounts; as strings, "100"
             * sorts before "50".
             */
            private String min;
            private String max;
            /**
             * This inner list is null when a range has no gifts key; the outer and inner lists are
             * both in JSON order.
             */
            private List<ListBean> list;

            public String getMin() {
                return min;
            }

            public String getMax() {
                return max;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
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
}
