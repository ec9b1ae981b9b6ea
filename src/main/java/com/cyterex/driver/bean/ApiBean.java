package com.cyterex.driver.bean;

/**
 * Answer of the Alipay order request: the signed order string for the pay SDK.
 */
public class ApiBean {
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

    /**
     * Only orderInfo is kept from the body; any other body keys are dropped.
     */
    public static class BodyBean {
        private String orderInfo;

        public String getOrderInfo() {
            return orderInfo;
        }
    }
}
