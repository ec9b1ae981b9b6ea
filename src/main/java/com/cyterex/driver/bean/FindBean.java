package com.cyterex.driver.bean;

/**
 * Answer of the single saved route query: error code and message only.
 */
public class FindBean {
    /**
     * Any body in the answer is dropped; only the outcome fields are kept.
     */
    private String errorCode;
    private String msg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
