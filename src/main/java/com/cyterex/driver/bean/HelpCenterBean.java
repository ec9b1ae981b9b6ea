package com.cyterex.driver.bean;

/**
 * Answer of the help topic detail query: error code and message only.
 */
public class HelpCenterBean {
    /**
     * With no body field, Gson drops any body in the answer.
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
