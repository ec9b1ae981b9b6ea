package com.cyterex.driver.bean;

/**
 * Answer of the gift and delivery address actions: error code and message only.
 */
public class DriverPicksUpGiftsBean {
    /**
     * No body is mapped; callers learn the outcome from errorCode and msg alone.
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
