/*
 * Holds the parsed JSON answer of the help topic list: errorCode, msg and a body with a list of
 * topics, each with an id and a title. The fields are filled only by reflective parsing.
 */
package com.cyterex.driver.bean;

import java.util.List;

/**
 * Answer of the help topic list: titles and ids.
 */
public class HelpCenterListBean {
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
         * list is null, not empty, when the key is absent; it keeps the JSON order.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
