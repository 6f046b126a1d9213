/*
 * Declares HTTP endpoints as a Retrofit interface that the client generator classes turn into a
 * working proxy bound to their base URL. Each method returns an RxJava Observable that sends its
 * request when subscribed, and the generators' Gson converter maps the JSON reply into the named
 * bean.
 */
package com.torrelor.mobile.rx;

import com.torrelor.mobile.course.bean.MemberInfo;
import com.torrelor.mobile.discover.bean.Category;
import com.torrelor.mobile.discover.bean.CourseListBean;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.pay.bean.GoodsInfo;
import com.torrelor.mobile.person.bean.MyScoreBean;
import com.torrelor.mobile.person.bean.ScoreShopBean;
import com.torrelor.mobile.person.bean.TaskBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;


/**
 * Paths are relative, so with a base ending in /app/, getCategoryInfo calls /app/course/category.
 * Every argument is a query parameter, including on the two POST methods, which carry their data
 * in the URL.
 */
public interface RXApi {

  //分类信息
  @GET("course/category")
  Observable<Category> getCategoryInfo();


  //课程列表
  @GET("course/jingpin")
  Observable<CourseListBean> getExcellentInfo(@Query("uid")String uid, @Query("categoryId") String categoryId,  @Query("flag")String flag,  @Query("currentPage") int currentPage,@Query("pageSize") int pageSize);

  //会员信息
  @GET("member/info")
  Observable<MemberInfo> getMemberInfo(@Query("uid")String uid);

  //获取商品支付信息
  @GET("goods/info")
  Observable<GoodsInfo> getGoodsPayInfo(@Query("goodsId") String goodsId);

  //提交反馈建议
  @POST("feedback/save")
  Observable<BaseBean> submitFeedback(@Query("uid")String uid,@Query("content") String content);

  //获取我的积分信息
  @GET("jf/my")
  Observable<MyScoreBean> getMyScoreInfo(@Query("uid")String uid,@Query("type") String type,@Query("currentPage") int currentPage,@Query("pageSize") int pageSize);

  //签到
  @GET("jf/sign")
  Observable<BaseBean> signIn(@Query("uid")String uid);

  //积分商城
  @GET("jf/mall")
  Observable<ScoreShopBean> getScoreShopInfo(@Query("uid")String uid);

  //兑换
  @POST("jf/conversion")
  Observable<BaseBean> exchangeGoods(@Query("uid")String uid, @Query("gid")String gid, @Query("name")String name, @Query("phone") String phone, @Query("address") String address);

  //积分任务
  @GET("jf/task")
  Observable<TaskBean> getScoreTask(@Query("uid")String uid);

  //分享
  @GET("jf/share")
  Observable<BaseBean> share(@Query("uid")String uid,  @Query("type")String type);

}
