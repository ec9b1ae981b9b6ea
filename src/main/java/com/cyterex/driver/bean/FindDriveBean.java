/*
 * A driving licence record, read as body, then data, then a status and two photo paths.
 */
package com.cyterex.driver.bean;

/**
 * Answer of the driving licence query: review status and photo paths.
 */
public class FindDriveBean {
    /**
     * Unlike the other answers this one has no errorCode field, so only msg and body can be read.
     */
    private String msg;
    private BodyBean body;

    public String getMsg() {
        return msg;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * Data is one level below body, so a caller reads getBody().getData() and must handle a
         * null at either step.
         */
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String status;
            private String homeUrl;
            private String auxiliaryUrl;

            public String getStatus() {
                return status;
            }

            public String getHomeUrl() {
                return homeUrl;
            }

            public String getAuxiliaryUrl() {
                return auxiliaryUrl;
            }
        }
    }
}
