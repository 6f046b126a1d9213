/*
 * Instrumentation test that fires the same keyword search through SearchTask, using the test's
 * Context, and logs a successful result under the shared tag. It contains no assertions, so the
 * outcome shows only in the log. The start, loading and failure callbacks are empty.
 */
package com.torrelor.mobile.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.task.SearchTask;
import com.lidroid.xutils.exception.HttpException;

/**
 * 数据相关测试
 */
public class HentanTest extends AndroidTestCase {
    public void testPost() throws Exception {
        Log.d("MMMMM", "begin  execute.............");
        SearchTask.getInstanece(this.getContext()).searchlx("企业", new HttpRequestCallBack() {
            @Override
            public void onStartCallBack() {

            }

            @Override
            public void onLoadingCallBack(long timestamp, long current, boolean isUploading) {

            }

            @Override
            public void onSuccessCallBack(String result) {
                Log.d("MMMMM", result);
            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {

            }
        });
    }

}
