package com.cyterex.driver.bean;

/**
 * Answer of a file upload: the server path of the stored file.
 */
public class UploadFileBean {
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
         * body and fileUrl are each null when absent. Check both before storing the path.
         */
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
