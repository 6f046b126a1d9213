/*
 * Builds a single Retrofit client on a plain OkHttpClient for the /app/ base path and caches one
 * RXApiNoInterceptor proxy from it. The holder class creates the instance on the first getInstance
 * call, and the constructor sets the static retrofit that createClient uses.
 */
package com.torrelor.mobile.rx;

import com.torrelor.mobile.framework.http.HttpAPI;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RXNoIntercepterGenerator {

  //是否需要https连接
  private static final boolean USE_SSL = false;

  private String getScheme() {
    return USE_SSL ? "https://" : "http://";
  }

  private String getBaseUrl() {
    return HttpAPI.server(getScheme() + "www.course-app.example/app/");
  }

  private static Retrofit retrofit;

  private RXNoIntercepterGenerator() {
    // No interceptor is added, so requests from this client skip the NetInterceptor that
    // RXClientGenerator installs.
    OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    OkHttpClient client = httpClient.build();

    CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
    Converter.Factory gsonConverterFactory = GsonConverterFactory.create();

    retrofit = new Retrofit.Builder().baseUrl(getBaseUrl())
        .addCallAdapterFactory(rxJavaCallAdapterFactory)
        .addConverterFactory(gsonConverterFactory)
        .client(client)
        .build();
  }

  private static class Helper {
    static final RXNoIntercepterGenerator INSTANCE = new RXNoIntercepterGenerator();
  }

  public static RXNoIntercepterGenerator getInstance() {
    return Helper.INSTANCE;
  }

  private static volatile RXApiNoInterceptor rxApi;

  /**
   * Synchronized lazy creation; later calls return the same proxy.
   */
  public synchronized RXApiNoInterceptor createClient() {
    if (rxApi == null) {
      rxApi = retrofit.create(RXApiNoInterceptor.class);
    }
    return rxApi;
  }
}
