package com.cyterex.driver.bean;

/**
 * Answer of the login: the session token and the user id.
 */
public class LoginBean {
    /**
     * There is no msg field, so Gson drops any message in the answer.
     */
    private String errorCode;
    private BodyBean body;

    public String getErrorCode() {
        return errorCode;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String token;
        private String id;

        public String getToken() {
            return token;
        }

        public String getId() {
            return id;
        }
    }
}
