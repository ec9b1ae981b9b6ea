/*
 * Holds the parsed JSON answer of the gift choice for a deposit amount: errorCode, msg and a body
 * listing the selectable gifts with id, picture and name.
 */
package com.cyterex.driver.bean;

import java.util.List;

/**
 * Answer of the gift choice for a deposit: the gifts of the matching range.
 */
public class OrderAmountSelectGiftListBean {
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
         * list is null, not empty, when the key is absent; each entry's id is text.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String pic;
            private String prize;

            public String getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getPrize() {
                return prize;
            }
        }
    }
}
