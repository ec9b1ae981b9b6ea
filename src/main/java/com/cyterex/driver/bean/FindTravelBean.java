/*
 * Holds the parsed JSON answer of the vehicle licence query: msg, then a body whose data carries
 * the review status, four picture paths and the owner and vehicle details. The fields have no
 * setters and are filled only by reflective parsing.
 */
package com.cyterex.driver.bean;

/**
 * Answer of the vehicle licence query: review status, photo paths and vehicle data.
 */
public class FindTravelBean {
    /**
     * This answer declares no errorCode, so an errorCode key in the JSON is dropped while parsing;
     * callers judge the result by msg, body and status alone.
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
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            /**
             * status is kept as text, so compare it with equals. Any of these fields is null when
             * its key is absent.
             */
            private String status;
            private String homeUrl;
            private String auxiliaryUrl;
            private String homeTwoUrl;
            private String auxiliaryTwoUrl;
            private String ascriptionName;
            private String vehicleNumber;
            private String vehicleModel;
            private String brand;

            public String getStatus() {
                return status;
            }

            public String getHomeUrl() {
                return homeUrl;
            }

            public String getAuxiliaryUrl() {
                return auxiliaryUrl;
            }

            public String getHomeTwoUrl() {
                return homeTwoUrl;
            }

            public String getAuxiliaryTwoUrl() {
                return auxiliaryTwoUrl;
            }

            public String getAscriptionName() {
                return ascriptionName;
            }

            public String getVehicleNumber() {
                return vehicleNumber;
            }

            public String getVehicleModel() {
                return vehicleModel;
            }

            public String getBrand() {
                return brand;
            }
        }
    }
}
