/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method maps one server path to a
 * request, and Retrofit builds the implementation at runtime. Three methods (SMS code,
 * registration and password reset) return a raw Call<ResponseBody>; the caller must execute or
 * enqueue it and parse the body itself. All other methods return an RxJava Observable that is
 * already converted to a response bean, so the Retrofit instance must have an RxJava 2 call
 * adapter and a converter that can produce those bean types. POST methods send a form-encoded body
 * from single @Field values or from a @FieldMap, and GET methods send no parameters.
 */
package com.cyterex.driver.net;

import com.cyterex.driver.bean.ApiBean;
import com.cyterex.driver.bean.CountdownBean;
import com.cyterex.driver.bean.DriverAddressListBean;
import com.cyterex.driver.bean.DriverAddressdetailsBean;
import com.cyterex.driver.bean.DriverPicksUpGiftsBean;
import com.cyterex.driver.bean.FindBean;
import com.cyterex.driver.bean.FindConsumeBean;
import com.cyterex.driver.bean.FindDriveBean;
import com.cyterex.driver.bean.FindListBean;
import com.cyterex.driver.bean.FindListSourceBean;
import com.cyterex.driver.bean.FindOrderListSource;
import com.cyterex.driver.bean.FindRealNameBean;
import com.cyterex.driver.bean.FindTravelBean;
import com.cyterex.driver.bean.FindUserBean;
import com.cyterex.driver.bean.MyGiftDetailsBean;
import com.cyterex.driver.bean.GiftIdDetailsBean;
import com.cyterex.driver.bean.HelpCenterBean;
import com.cyterex.driver.bean.HelpCenterListBean;
import com.cyterex.driver.bean.IterationBean;
import com.cyterex.driver.bean.LoginBean;
import com.cyterex.driver.bean.MyGiftListBean;
import com.cyterex.driver.bean.OrderAmountSelectGiftListBean;
import com.cyterex.driver.bean.QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.bean.UploadFileBean;
import com.cyterex.driver.bean.WxBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService
{
    
    //发送短信
    @FormUrlEncoded
    @POST("/api/consume/getCode")
    Call<ResponseBody> sendSms(@Field("phone") String phone);
    
    //注册
    @FormUrlEncoded
    @POST("/api/consume/register")
    Call<ResponseBody> register(@Field("phone") String phone,@Field("code") String code,@Field("password") String password,@Field("invitationCode") String invitationCode,@Field("dowloadSource") String source,@Field("imei") String imei,@Field("mac") String mac,@Field("oaid") String oaid);
    //忘记密码
    @FormUrlEncoded
    @POST("/api/consume/forgetPassword")
    Call<ResponseBody> forgetPassword(@Field("phone") String phone,@Field("code") String code,@Field("password") String password);
    
    //登录
    @FormUrlEncoded
    @POST("/api/consume/login")
    Observable<LoginBean> login(@FieldMap Map<String, String> map);
    
    
    
    //设置——获取版本号
    @FormUrlEncoded
    @POST("/api/edition/iteration")
    Observable<IterationBean> iteration(@FieldMap Map<String, String> map);
    
    //修改密码
    @FormUrlEncoded
    @POST("/api/consume/updatePassword")
    Observable<SimpleBean> updatePassword(@FieldMap Map<String, String> map);
    
    //帮助中心
    @FormUrlEncoded
    @POST("/api/helpCenter/findList")
    Observable<HelpCenterListBean> helpCenterList(@FieldMap Map<String, String> map);
    //帮助中心详情
    @FormUrlEncoded
    @POST("/api/helpCenter/get")
    Observable<HelpCenterBean> helpCenter(@FieldMap Map<String, String> map);
    
    //设置——意见建议
    @FormUrlEncoded
    @POST("/api/opinion/saveConsume")
    Observable<SimpleBean> saveConsume(@FieldMap Map<String, String> map);
    
    //获取用户信息
    @GET("/api/consume/findUser")
    Observable<FindUserBean> findUser();
    
    //修改用户信息
    @FormUrlEncoded
    @POST("/api/consume/updateUser")
    Observable<SimpleBean> updateUser(@FieldMap Map<String, String> map);
    
    //查询用户是否是已认证车主
    @GET("/api/consumeRealName/findRealName")
    Observable<FindRealNameBean> findRealName();
    
    //司机端认证车主（不需要再认证）接口
    @FormUrlEncoded
    @POST("/api/consumeRealName/saveRealName")
    Observable<SimpleBean> saveRealName(@FieldMap Map<String, String> map);
    
    //上传文件
    @FormUrlEncoded
    @POST("/api/consumeUpload/uploadFile")
    Observable<UploadFileBean> uploadFile(@FieldMap Map<String, String> map);
    
    //货源
    @FormUrlEncoded
    @POST("/api/provideSource/findListSourceRand")
    Observable<FindListSourceBean> findListSource(@FieldMap Map<String, Object> map);
    
    //指定货源列表
    @FormUrlEncoded
    @POST("/api/provideSource/findOrderListSource")
    Observable<FindOrderListSource> findOrderListSource(@FieldMap Map<String, String> map);
    
    //货源
    @FormUrlEncoded
    @POST("/api/provideSource/findConsume")
    Observable<FindConsumeBean> findConsume(@FieldMap Map<String, String> map);
    
    //获取司机当前车辆
    @GET("/api/drive/findDrive")
    Observable<FindDriveBean> findDrive();
    
    //保存司机当前车辆
    @FormUrlEncoded
    @POST("/api/drive/saveDrive")
    Observable<SimpleBean> saveDrive(@FieldMap Map<String, String> map);
    
    //接口—保存当前行程
    @FormUrlEncoded
    @POST("/api/travel/saveTravel")
    Observable<SimpleBean> saveTravel(@FieldMap Map<String, String> map);
    
    //接口—获取当前行程
    @GET("/api/travel/findTravel")
    Observable<FindTravelBean> findTravel();
    
    //保存设置的物流线路
    @FormUrlEncoded
    @POST("/api/consumeLine/addLine")
    Observable<SimpleBean> addLine(@FieldMap Map<String, Object> map);
    
    //获取物流设置的线路
    @GET("/api/consumeLine/findList")
    Observable<FindListBean> findList();
    
    //删除司机设置线路
    @FormUrlEncoded
    @POST("/api/consumeLine/delete")
    Observable<SimpleBean> delete(@FieldMap Map<String, String> map);
    
    // 司机查询设置的物流线路——单条
    @FormUrlEncoded
    @POST("/api/consumeLine/find")
    Observable<FindBean> find(@FieldMap Map<String, String> map);
    
    
    //礼包倒计时
    @FormUrlEncoded
    @POST("/api/consumePrize/countDown")
    Observable<CountdownBean> countdownBean(@FieldMap Map<String, String> map);
    
    //保存查看货源记录
    @FormUrlEncoded
    @POST("/api/provideSource/saveSeeRecord")
    Observable<SimpleBean> saveSeeRecord(@FieldMap Map<String, String> map);
    
    //订单金额选取礼包
    @FormUrlEncoded
    @POST("/api/consumePrize/receive")
    Observable<OrderAmountSelectGiftListBean> orderAmountSelectGiftList(@FieldMap Map<String, String> map);
    
    //充值接口
    @FormUrlEncoded
    @POST("/api/alipay/appPay")
    Observable<ApiBean> apiPay(@FieldMap Map<String, String> map);
    
    //pay支付接口
    @FormUrlEncoded
    @POST("/api/wxpay/pay")
    Observable<WxBean> wxpay(@FieldMap Map<String, String> map);
    
    
    
    //查询所有礼包价格区间及其对应的礼包
    @FormUrlEncoded
    @POST("/api/gift/findSection")
    Observable<QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean> giftfindSection(@FieldMap Map<String, String> map);
    
    
    //获取司机授权
    @GET("/api/provide/authorization")
    Observable<SimpleBean> authorization();
    
    //领取新人大礼接口
    @FormUrlEncoded
    @POST("/api/consumePrize/getPrize")
    Observable<DriverPicksUpGiftsBean> automaticDeliveryAddress(@FieldMap Map<String, String> map);
    
    
    //我领到的礼包接口--列表
    @FormUrlEncoded
    @POST("/api/consumePrize/myGift")
    Observable<MyGiftListBean> myGiftList(@FieldMap Map<String, String> map);
    
    //获取礼包详情接口
    @FormUrlEncoded
    @POST("/api/consumePrize/giftDetails")
    Observable<MyGiftDetailsBean> giftDetails(@FieldMap Map<String, String> map);
    
    
    //查询地址接口--列表
    @FormUrlEncoded
    @POST("/api/location/findConsumeAwardList")
    Observable<DriverAddressListBean> driverAddressList(@FieldMap Map<String, String> map);
    
    //保存地址接口
    @FormUrlEncoded
    @POST("/api/location/saveConsumeAward")
    Observable<DriverPicksUpGiftsBean> driverAddAddressdetails(@FieldMap Map<String, String> map);
    
    //接口—更新地址
    @FormUrlEncoded
    @POST("/api/location/updateConsumeAward")
    Observable<DriverPicksUpGiftsBean> driverChangeAddressdetails(@FieldMap Map<String, String> map);
    
    //接口—删除地址
    @FormUrlEncoded
    @POST("/api/location/deleteConsumeAward")
    Observable<DriverPicksUpGiftsBean> driverdeleteAddressdetails(@FieldMap Map<String, String> map);
    
    //接口—获取地址详情
    @FormUrlEncoded
    @POST("api/location/getConsumeAward")
    Observable<DriverAddressdetailsBean> driverAddressdetails(@FieldMap Map<String, String> map);
    
    
    //司机领取礼包
    @FormUrlEncoded
    @POST("/api/consumePrize/addConsumePrize")
    Observable<DriverPicksUpGiftsBean> driverPicksUpGifts(@FieldMap Map<String, String> map);
    //获取默认地址
    @FormUrlEncoded
    @POST("/api/location/ConsumeYesLocation")
    Observable<DriverAddressdetailsBean> defaultDeliveryAddress(@FieldMap Map<String, String> map);
    
    //查询礼品详情接口
    @FormUrlEncoded
    @POST("/api/gift/findById")
    Observable<GiftIdDetailsBean> giftIdDetails(@FieldMap Map<String, String> map);
    
    //改变货源状态
    @FormUrlEncoded
    @POST("/api/provideSource/saveSourceStatus")
    Observable<SimpleBean> saveSourceStatus(@FieldMap Map<String, String> map);
    
    //查询同城专送接口(无选择礼包金额)
    @FormUrlEncoded
    @POST("/api/provideSource/findSameDayList")
    Observable<FindListSourceBean> findSameDayList(@FieldMap Map<String, Object> map);
}
