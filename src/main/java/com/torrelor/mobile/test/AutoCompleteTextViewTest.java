/*
 * Test activity that fills an auto-complete field from a fixed country list and, on a button
 * press, runs a search for a fixed keyword through SearchTask and logs the response. xUtils does
 * the layout and view binding: the ContentView annotation names the layout, and ViewUtils.inject
 * in onCreate fills autoText and btn and binds OnBtnClick. The adapter can therefore only be
 * attached after that call. The search outcome comes back through the HttpRequestCallBack methods,
 * and only success and failure act.
 */
package com.torrelor.mobile.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.task.SearchTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.image_test)
public class AutoCompleteTextViewTest extends Activity{
    /**
     * Fixed suggestion source handed to the ArrayAdapter in onCreate.
     */
    private static final String[] COUNTRIES = new String[] {
            "Belgium", "France", "Italy", "Germany", "Spain"
    };
    @ViewInject(R.id.autoCompleteTextView)
    private AutoCompleteTextView autoText;

    @ViewInject(R.id.button1)
    private Button btn;

    @Override
         protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
        // Must run before autoText is touched, because the ViewInject fields stay null until
        // injection fills them.
        ViewUtils.inject(this);

         ArrayAdapter<String> adapter =
                     new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,COUNTRIES);

         autoText.setAdapter(adapter);
    }

    @OnClick(R.id.button1)
    public void OnBtnClick(View view){
        SearchTask task = SearchTask.getInstanece(this);
        task.searchlx("企业", new HttpRequestCallBack() {
            @Override
            public void onStartCallBack() {

            }

            @Override
            public void onLoadingCallBack(long timestamp, long current, boolean isUploading) {

            }

            // Success and failure both log under the same tag, while the start and loading
            // callbacks are left empty.
            @Override
            public void onSuccessCallBack(String result) {
                Log.d("MMMMM",result);
            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                Log.d("MMMMM",msg);
            }
        });

    }
}
