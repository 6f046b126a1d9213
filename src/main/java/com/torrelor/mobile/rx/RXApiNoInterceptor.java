package com.torrelor.mobile.rx;

import com.torrelor.mobile.framework.base.BaseBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 说明：
 * <p/>
 * 不做路由拦截，前缀统一
 */
public interface RXApiNoInterceptor {


  //分享
  @GET("jf/share")
  Observable<BaseBean> share(@Query("uid")String uid, @Query("type")String type);

  //兑换
  @FormUrlEncoded
  @POST("jf/conversion")
  Observable<BaseBean> exchangeGoods(@Query("version") String version, @Query("platform") String platform, @Query("imei") String imei, @Query("uid")String uid,@Query("gid")String gid, @Field("name")String name, @Query("phone") String phone, @Field("address") String address);


  //提交反馈建议
  @POST("feedback/save")
  Observable<BaseBean> submitFeedback(@Query("uid")String uid, @Query("content")String content);

}
