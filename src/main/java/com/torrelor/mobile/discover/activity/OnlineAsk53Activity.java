/*
 * Shows an online customer-service page in a WebView with a title bar, a loading animation and a
 * no-network overlay. onCreate binds the views, starts the animation and hands a fixed page
 * address to initWebView. The WebViewClient set there hides the animation when a page finishes and
 * switches to the overlay on a load error, and tapping the overlay runs initWebView again. The
 * back arrow and the system back key follow one rule: step back in the WebView's history while it
 * has any, otherwise finish with result code 10002. onResume reports the screen to the tracker
 * each time the activity resumes.
 */
package com.torrelor.mobile.discover.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.widget.ProgressWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

@ContentView(R.layout.activity_webview)
public class OnlineAsk53Activity extends BaseFragmentActivity {

    @ViewInject(R.id.webview)
    private ProgressWebView webView;

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.rl_nonet)
    private RelativeLayout nonet;

    @ViewInject(R.id.iv_loading)
    private ImageView iv_loading;

    @ViewInject(R.id.ll_loading)
    private LinearLayout ll_loading;
    /**
     * Kept so the anonymous WebViewClient can pass the activity to AppUtil.showToast.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; every view field is null until this runs, so it must come
        // before the lines below that touch them.
        ViewUtils.inject(this);
        mContext=this;
        ll_loading.setVisibility(View.VISIBLE);
        // The cast requires the layout's iv_loading image to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        AnimationDrawable ad = (AnimationDrawable) iv_loading.getDrawable();
        ad.start();

        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_title.setText("云帆学堂在线客服");
        initWebView("http://tb.53kf.com/webCompany.php?arg=YOUR_COMPANY_ID&style=1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GATrackerUtil.getInstance();
        // Reads the stored user through UserDB and attaches it to the tracker before the screen
        // view is sent, so each hit carries the user as stored at that resume.
        UserDB db = new UserDB(this);
        GATrackerUtil.setUserInfo(db.query());
        GATrackerUtil.getInstance().send("云帆学堂在线客服");
    }

    private void initWebView(String url) {

        // Setting a client keeps link navigation inside this WebView and routes the load events to
        // the handlers below.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view,
                                        int errorCode, String description, String failingUrl) {
                AppUtil.showToast(mContext, "错误");
                // Stops the failing load and blanks the view before the overlay is shown, so no
                // partial page remains behind it.
                webView.stopLoading();
                webView.clearView();
                nonet.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This is the only place the loading animation is hidden.
                ll_loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

        });
        // JavaScript is switched on before loadUrl, so the first page load already runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        nonet.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each retry calls initWebView again, which replaces the WebViewClient and this
                // click listener rather than adding to them. The retry loads the same page again.
                initWebView(url);
                nonet.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                // Same rule as onBackPressed: go back in the WebView history first, and close only
                // when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Result code 10002 is what the starting activity receives in
                    // onActivityResult.
                    setResult(10002);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {// 监听手机返回键
        if (webView.canGoBack()) { // 判断webview是否可以返回，如果可以，则返回webview上一页，否则关闭页面
            webView.goBack();
        } else {
            setResult(10002);
            finish();
        }

    }

    /**
     * Sends a blocking HEAD request and returns its HTTP status code, or -1 when execute throws an
     * IOException; other exceptions propagate to the caller.
     */
    private int getRespStatus(String url) {
        int status = -1;
        try {
            HttpHead head = new HttpHead(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse resp = client.execute(head);
            status = resp.getStatusLine().getStatusCode();
            return status;
        } catch (IOException e) {

        }
        return status;
    }

}
