/*
 * Holds the parsed JSON answer of the user query: an envelope with errorCode and msg, and a body
 * with four is* flags plus four nested summaries for the profile, identity, driving licence and
 * vehicle. The fields have no setters and are filled only by reflective parsing.
 */
package com.cyterex.driver.bean;

/**
 * Answer of the user query: verification states, profile and licence/vehicle summaries.
 */
public class FindUserBean {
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
         * The four flags are Strings, not booleans, so callers compare their text with equals; an
         * absent key leaves null rather than false.
         */
        private String isRealName;
        private String isTravel;
        private String isDrive;
        private String isMember;
        /**
         * Each nested summary is null when its object is missing from the JSON, so check it before
         * calling its getters.
         */
        private ConsumeUserBean consumeUser;
        private RealNameBean realName;
        private DriveBean drive;
        private TravelBean travel;

        public String getIsRealName() {
            return isRealName;
        }

        public String getIsTravel() {
            return isTravel;
        }

        public String getIsDrive() {
            return isDrive;
        }

        public String getIsMember() {
            return isMember;
        }

        public ConsumeUserBean getConsumeUser() {
            return consumeUser;
        }

        public RealNameBean getRealName() {
            return realName;
        }

        public DriveBean getDrive() {
            return drive;
        }

        public TravelBean getTravel() {
            return travel;
        }

        public static class ConsumeUserBean {
            private String url;
            private String phone;
            private String nickName;

            public String getUrl() {
                return url;
            }

            public String getPhone() {
                return phone;
            }

            public String getNickName() {
                return nickName;
            }
        }

        /**
         * RealNameBean and DriveBean carry only a messages text; TravelBean adds the vehicle
         * fields.
         */
        public static class RealNameBean {
            private String messages;

            public String getMessages() {
                return messages;
            }
        }

        public static class DriveBean {
            private String messages;

            public String getMessages() {
                return messages;
            }
        }

        public static class TravelBean {
            private String messages;
            /**
             * vehicleLength is text, so it must be parsed before any numeric comparison or
             * arithmetic.
             */
            private String vehicleLength;
            private String vehicleNumber;
            private String vehicleModel;

            public String getMessages() {
                return messages;
            }

            public String getVehicleLength() {
                return vehicleLength;
            }

            public String getVehicleNumber() {
                return vehicleNumber;
            }

            public String getVehicleModel() {
                return vehicleModel;
            }
        }
    }
}
