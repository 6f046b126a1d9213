/*
 * Help screen shown for password-reset problems; its back button closes it, and each resume
 * rebuilds both text blocks from string resources.
 */
package com.torrelor.mobile.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 重置密码出错提示
 */
@ContentView(R.layout.rest_pwd_error)
public class RestPwdErrorActivity extends Activity {
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_left)
    private ImageView back;
    @ViewInject(R.id.contents)
    private TextView contents;

    @ViewInject(R.id.contents2)
    private TextView contents2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        back.setVisibility(View.VISIBLE);
        title.setText("重置密码");

        // Lines one to three are joined with newlines and followed by a blank line, then set as
        // plain text.
        StringBuilder builder = new StringBuilder();

        builder.append(getString(R.string.restpwdErrorLine1)).append("\n");
        builder.append(getString(R.string.restpwdErrorLine2)).append("\n");
        builder.append(getString(R.string.restpwdErrorLine3)).append("\n\n");
        contents.setText(builder.toString());

        // The fourth line is turned into HTML with the green colour resource and a fixed string,
        // then shown as coloured text in contents2.
        String message = StringUtil.convertPlantTxtToHtml(getString(R.string.restpwdErrorLine4),
                getString(R.string.vip_text_green_color),"400-000-0000");

        StringUtil.showColorText(contents2,message);

    }

    @OnClick(R.id.iv_left)
    public void onBackClick(View view) {
        this.finish();
    }
}
