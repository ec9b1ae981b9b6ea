/*
 * One page of cargo sources, read as body, then page, then list. Each item carries the source's
 * addresses, vehicle needs, weight and volume ranges, title, loading time and creation date, a
 * provider profile, and two counts wrapped in single-field objects. The class has getters only,
 * and every value except id is text.
 */
package com.cyterex.driver.bean;

import java.util.List;

/**
 * Answer of the cargo source list queries: one page of sources.
 */
public class FindListSourceBean {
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
         * The list sits three levels down, so a caller reads getBody().getPage().getList() and
         * must handle a null at each step.
         */
        private PageBean page;

        public PageBean getPage() {
            return page;
        }

        public static class PageBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                /**
                 * An int that reads 0 if it is never filled; every other field here is a String or
                 * an object and reads null instead.
                 */
                private int id;
                private String startAddress;
                private String endAddress;
                /**
                 * Vehicle length and model are held as plain text and are not checked or converted
                 * here.
                 */
                private String vehicleLength;
                private String vehicleModel;
                /**
                 * The ranges come as start and end String pairs; nothing here parses them or
                 * checks their order.
                 */
                private String weightStart;
                private String weightEnd;
                private String volumeStart;
                private String volumeEnd;
                private String title;
                private String loadingTime;
                private String createDate;
                /**
                 * The provider's profile, not a bare id, and smaller than the detail answer's
                 * version: url, nickname and phone only.
                 */
                private ProvideUserIdBean provideUserId;
                /**
                 * Both counts are nested objects, so reading one takes two calls, as in
                 * getOrderCount().getOrderCount(), and the String must be parsed to compare it.
                 */
                private OrderCountBean orderCount;
                private RecordCountBean recordCount;

                public int getId() {
                    return id;
                }

                public String getStartAddress() {
                    return startAddress;
                }

                public String getEndAddress() {
                    return endAddress;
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

                public String getLoadingTime() {
                    return loadingTime;
                }

                public String getCreateDate() {
                    return createDate;
                }

                public ProvideUserIdBean getProvideUserId() {
                    return provideUserId;
                }

                public OrderCountBean getOrderCount() {
                    return orderCount;
                }

                public RecordCountBean getRecordCount() {
                    return recordCount;
                }

                /**
                 * The same three profile fields each list item needs; it has no company fields.
                 */
                public static class ProvideUserIdBean {
                    private String url;
                    private String nickName;
                    private String phone;

                    public String getUrl() {
                        return url;
                    }

                    public String getNickName() {
                        return nickName;
                    }

                    public String getPhone() {
                        return phone;
                    }
                }

                /**
                 * A wrapper whose only content is the count as a String.
                 */
                public static class OrderCountBean {
                    private String orderCount;

                    public String getOrderCount() {
                        return orderCount;
                    }
                }

                /**
                 * Also a single-String wrapper, read the same way as the order count.
                 */
                public static class RecordCountBean {
                    private String recordCount;

                    public String getRecordCount() {
                        return recordCount;
                    }
                }
            }
        }
    }
}
