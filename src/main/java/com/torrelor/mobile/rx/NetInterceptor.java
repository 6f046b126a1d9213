package com.torrelor.mobile.rx;

import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.util.SystemUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the fields every request carries (version, platform, imei), as HttpAPI does and as the
 * RXApiNoInterceptor calls pass by hand.
 */
public class NetInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    HttpUrl url = chain.request().url().newBuilder()
        .addQueryParameter("version", SystemUtils.getSavedVersionName())
        .addQueryParameter("platform", "android")
        .addQueryParameter("imei", SystemUtils.getIMEI(MyApplication.myApplication))
        .build();
    return chain.proceed(chain.request().newBuilder().url(url).build());
  }
}
