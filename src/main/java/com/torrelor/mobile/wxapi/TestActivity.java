/*
 * Bare activity whose layout, test_main, is set by ViewUtils.inject from the ContentView
 * annotation; the share field has no ViewInject annotation.
 */
package com.torrelor.mobile.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.torrelor.mobile.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.test_main)
public class TestActivity extends Activity {
	
	private static final String TAG =TestActivity.class.getName();
	
	ImageView share ;
     
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
       
    }
    
}
