/*
 * Same construction as RXClientGenerator but with /app/v2/ in the URL given to HttpAPI.server, so
 * relative paths such as course/category are appended after v2. Its static retrofit and rxApi
 * fields belong to this class, so the two generators keep separate clients and proxies.
 */
package com.torrelor.mobile.rx;

import com.torrelor.mobile.framework.http.HttpAPI;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RXClientGeneratorV2 {
  //是否需要https连接
  private static final boolean USE_SSL = false;

  private String getScheme() {
    return USE_SSL ? "https://" : "http://";
  }

  private String getBaseUrl() {
    String routeAddress = "www.course-app.example";
    return HttpAPI.server(getScheme() + routeAddress + "/app/v2/");
  }

  private static Retrofit retrofit;

  /**
   * Requests pass through NetInterceptor before they are sent, and replies are parsed with Gson
   * into Observables of the bean types.
   */
  private RXClientGeneratorV2() {
    OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .addInterceptor(new NetInterceptor());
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
    static final RXClientGeneratorV2 INSTANCE = new RXClientGeneratorV2();
  }

  public static RXClientGeneratorV2 getInstance() {
    return Helper.INSTANCE;
  }

  private static volatile RXApi rxApi;

  /**
   * Built once under the lock and then reused for every caller.
   */
  public synchronized RXApi createClient() {
    if (rxApi == null) {
      rxApi = retrofit.create(RXApi.class);
    }
    return rxApi;
  }
}
