package com.cyterex.driver.bean;

/**
 * Answer of the gift countdown: the remaining time as a number string.
 */
public class CountdownBean {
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
         * time stays a string, so callers must parse it before counting down. This class fixes no
         * unit.
         */
        private String time;

        public String getTime() {
            return time;
        }
    }
}
