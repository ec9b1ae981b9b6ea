/*
 * Holds the parsed JSON answer of the version check: errorCode, msg and a body with the latest
 * version code and name.
 */
package com.cyterex.driver.bean;

/**
 * Answer of the version check: the latest version code and name.
 */
public class IterationBean {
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
         * versionCode is an int, so a missing key leaves 0 instead of null, unlike the String
         * fields.
         */
        private int versionCode;
        private String versionName;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
