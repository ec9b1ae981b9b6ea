/*
 * One page of the driver's taken cargo sources, read as body, then page, then list. Each item
 * holds the addresses, the money and creation date as text, a sourceStatus, a small provider
 * profile, a wrapped order count and the consuming user's nickname.
 */
package com.cyterex.driver.bean;

import java.util.List;

/**
 * Answer of the taken orders query: one page of the driver's cargo sources.
 */
public class FindOrderListSource {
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
         * The list is three levels below the root, so getBody().getPage().getList() needs a null
         * check at each step.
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
                 * The one int field; it reads 0 when never filled, while every other field reads
                 * null.
                 */
                private int id;
                private String startAddress;
                private String endAddress;
                private String money;
                private String createDate;
                /**
                 * Kept as a raw String; this class does not interpret its value.
                 */
                private String sourceStatus;
                /**
                 * The provider's profile, not a bare id, carrying only a picture url and a
                 * nickname.
                 */
                private ProvideUserIdBean provideUserId;
                /**
                 * The count is nested one level deeper and comes back as a String that callers
                 * must parse to compare it.
                 */
                private OrderCountBean orderCount;
                /**
                 * The consuming user appears only as a nickname inside its own object, so a
                 * missing user makes getConsumeUser() return null.
                 */
                private ConsumeUserBean consumeUser;

                public int getId() {
                    return id;
                }

                public String getStartAddress() {
                    return startAddress;
                }

                public String getEndAddress() {
                    return endAddress;
                }

                public String getMoney() {
                    return money;
                }

                public String getCreateDate() {
                    return createDate;
                }

                public String getSourceStatus() {
                    return sourceStatus;
                }

                public ProvideUserIdBean getProvideUserId() {
                    return provideUserId;
                }

                public OrderCountBean getOrderCount() {
                    return orderCount;
                }

                public ConsumeUserBean getConsumeUser() {
                    return consumeUser;
                }

                public static class ProvideUserIdBean {
                    private String url;
                    private String nickName;

                    public String getUrl() {
                        return url;
                    }

                    public String getNickName() {
                        return nickName;
                    }
                }

                public static class OrderCountBean {
                    private String orderCount;

                    public String getOrderCount() {
                        return orderCount;
                    }
                }

                public static class ConsumeUserBean {
                    private String nickName;

                    public String getNickName() {
                        return nickName;
                    }
                }
            }
        }
    }
}
