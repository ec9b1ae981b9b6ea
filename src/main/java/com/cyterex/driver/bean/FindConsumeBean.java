/*
 * The full record of one cargo source together with two values beside it, status and orderTime.
 * The record, under body as page, holds the addresses, price, vehicle needs, weight and volume
 * ranges, loading details and remarks, plus a nested provider profile and four counts. The class
 * has getters only, so nothing here changes a value once it is filled. Every text and number
 * except id is a String, and a field left unfilled is null.
 */
package com.cyterex.driver.bean;

/**
 * Answer of the cargo source detail query: the source, its gift status and order time.
 */
public class FindConsumeBean {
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
         * status and orderTime belong to body, not to page, so they are read as
         * getBody().getStatus() rather than from the source record.
         */
        private String status;
        private String orderTime;
        private PageBean page;

        public String getStatus() {
            return status;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public PageBean getPage() {
            return page;
        }

        public static class PageBean {
            /**
             * The only primitive field: if it is never filled it reads 0, not null.
             */
            private int id;
            private String orderNum;
            /**
             * The price is kept as text, so a caller must parse it before doing arithmetic.
             */
            private String money;
            private String startAddress;
            private String endAddress;
            private String createDate;
            private String vehicleLength;
            private String vehicleModel;
            /**
             * Weight and volume each come as a start and end pair of Strings; nothing here checks
             * that the start is not above the end.
             */
            private String weightStart;
            private String weightEnd;
            private String volumeStart;
            private String volumeEnd;
            private String title;
            private String loadingType;
            private String loadingTime;
            private String pretendNumber;
            private String dischargeNumber;
            /**
             * Two separate description texts are kept side by side, each read through its own
             * getter.
             */
            private String pretendDescribe;
            private String dpretendDescribe;
            private String remarks;
            /**
             * Despite the name this is an object holding the provider's profile (picture url,
             * nickname, phone, company name and address), not a bare id.
             */
            private ProvideUserIdBean provideUserId;
            /**
             * Each count is wrapped in its own single-field object, so reading one takes two
             * calls, as in getOrderCount().getOrderCount(); the outer object may be null and the
             * inner String must be parsed to compare it.
             */
            private OrderCountBean orderCount;
            private MaxCountBean maxCount;
            private MaxLookBean maxLook;
            private RecordCountBean recordCount;

            public int getId() {
                return id;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public String getMoney() {
                return money;
            }

            public String getStartAddress() {
                return startAddress;
            }

            public String getEndAddress() {
                return endAddress;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getVehicleLength() {
                return vehicleLength;
            }

            public String getVehicleModel() {
                return vehicleModel;
            }

            public String getWeightStart() {
                return weightStart;
            }

            public String getWeightEnd() {
                return weightEnd;
            }

            public String getVolumeStart() {
                return volumeStart;
            }

            public String getVolumeEnd() {
                return volumeEnd;
            }

            public String getTitle() {
                return title;
            }

            public String getLoadingType() {
                return loadingType;
            }

            public String getLoadingTime() {
                return loadingTime;
            }

            public String getPretendNumber() {
                return pretendNumber;
            }

            public String getDischargeNumber() {
                return dischargeNumber;
            }

            public String getPretendDescribe() {
                return pretendDescribe;
            }

            public String getDpretendDescribe() {
                return dpretendDescribe;
            }

            public String getRemarks() {
                return remarks;
            }

            public ProvideUserIdBean getProvideUserId() {
                return provideUserId;
            }

            public OrderCountBean getOrderCount() {
                return orderCount;
            }

            public MaxCountBean getMaxCount() {
                return maxCount;
            }

            public MaxLookBean getMaxLook() {
                return maxLook;
            }

            public RecordCountBean getRecordCount() {
                return recordCount;
            }

            /**
             * A wider profile than the list answers carry, adding company name and address to the
             * url, nickname and phone.
             */
            public static class ProvideUserIdBean {
                private String url;
                private String nickName;
                private String phone;
                private String companyName;
                private String companyAddress;

                public String getUrl() {
                    return url;
                }

                public String getNickName() {
                    return nickName;
                }

                public String getPhone() {
                    return phone;
                }

                public String getCompanyName() {
                    return companyName;
                }

                public String getCompanyAddress() {
                    return companyAddress;
                }
            }

            public static class OrderCountBean {
                private String orderCount;

                public String getOrderCount() {
                    return orderCount;
                }
            }

            public static class MaxCountBean {
                private String maxCount;

                public String getMaxCount() {
                    return maxCount;
                }
            }

            public static class MaxLookBean {
                private String maxLook;

                public String getMaxLook() {
                    return maxLook;
                }
            }

            public static class RecordCountBean {
                private String recordCount;

                public String getRecordCount() {
                    return recordCount;
                }
            }
        }
    }
}
