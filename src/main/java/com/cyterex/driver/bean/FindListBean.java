/*
 * A list of saved routes, each with an id, start and end address, a conductor value and an int
 * count named news.
 */
package com.cyterex.driver.bean;

import java.util.List;

/**
 * Answer of the saved routes query: the routes with their unread source counts.
 */
public class FindListBean {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String startAddress;
            private String endAddress;
            /**
             * Kept as a raw String and not interpreted here.
             */
            private String conductor;
            /**
             * An int, so if it is never filled it reads 0 rather than null.
             */
            private int news;

            public String getId() {
                return id;
            }

            public String getStartAddress() {
                return startAddress;
            }

            public String getEndAddress() {
                return endAddress;
            }

            public String getConductor() {
                return conductor;
            }

            public int getNews() {
                return news;
            }

            /**
             * The only setter in this class, so news is the one field a caller can change after
             * the answer is filled, for example setting it to 0 locally.
             */
            public void setNews(int news) {
                this.news = news;
            }
        }
    }
}
