package com.cyterex.driver.bean;

/**
 * Bare answer envelope: error code ("1" = success) and message.
 */
public class SimpleBean {
    /**
     * Kept as a string, so compare with "1" using equals, not ==.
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
