/*
 * Holds constants shared across the app: a log tag, two server base URLs, the string keys behind
 * KEY_LOGIN through KEY_A, and the integer codes RESULT_REFRESH through RESULT_CARMODEL that its
 * own comment labels as refresh callback codes. Everything is static and final, so values are
 * fixed at compile time.
 */
package com.cyterex.driver.util;

/**
 * BASE_URl and BASE_URlImage differ only by the trailing slash, so a path appended to each has to
 * match that form. All string key values are distinct, and the four result codes run 0 to 3.
 */
public class AppConstant {
    /**
     * Log tag constant; its value is a fixed Chinese label.
     */
    public static final String TAG = "日常打log";
    /**
     * Keys are matched by their string values; KEY_ISREALNAME, for example, has the value
     * "KEY_ISREALNAMEMG".
     */
    public static final String
            BASE_URl = "http://www.cargo-service.example/",
            BASE_URlImage = "http://www.cargo-service.example",
            REGISTER_TYPE = "",//注册类型
            KEY_LOGIN = "KEY_LOGIN",//登录
            KEY_ID = "KEY_ID",//用户id
            KEY_IMG = "KEY_IMG",
            KEY_TOKEN = "KEY_TOKEN",//token
            KEY_LOGINID = "KEY_LOGINID",
            KEY_ISREALNAME = "KEY_ISREALNAMEMG",
            KEY_ISITERATION = "KEY_ISITERATION",
            KEY_ISMEMBER = "KEY_ISMEMBER",//会员
            KEY_ISTRAVEL = "KEY_ISTRAVEL",
            KEY_VEHICLELENGTH = "KEY_VEHICLELENGTH",
            KEY_TIME = "KEY_TIME",//时间
            KEY_PHONE = "KEY_PHONE",//手机号
            KEY_NAME = "KEY_NAME",//名字
            KEY_PAYID = "KEY_PAYID",
            KEY_OAID = "KEY_OAID",
            KEY_ISDRIVE = "KEY_ISDRIVE",
            ADDRESS_CENTER_ID = "ADDRESS_CENTER_ID",
            Consignor_PAYID = "Consignor_PAYID",
            GIFT_MONEY_ID = "GIFT_MONEY_ID",
            GIFT_DETAILS_ID = "GIFT_DETAILS_ID",
            INTENT_ID = "INTENT_ID",
            INTENT_HOMEID = "INTENT_HOMEID",
            HELP_CENTER_ID = "Help_CENTER_ID",
            PAYMENT_AMOUNT = "PAYMENT_AMOUNT",
            INTENT_CAR_MODEL = "INTENT_CAR_MODEL",
            INTENT_CAR_LENGTH = "INTENT_CAR_LENGTH",
            ORDER_PAYID = "ORDER_PAYID",
            KEY_A = "KEY_A";


    /**
     * 关闭 刷新 回调code
     */
    public static final int
            RESULT_REFRESH = 0,
            RESULT_SHAIXUAN = 1,
            RESULT_CARLENGTH = 2,
            RESULT_CARMODEL = 3;
}
