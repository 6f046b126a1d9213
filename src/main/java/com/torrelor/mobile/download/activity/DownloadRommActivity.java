/*
 * Shows the cached downloads of one course. The course comes as the "parent" DownloadUiInfo in the
 * launching intent, and its name becomes the title. One DownloadingListFragment is built in init
 * and placed in a ViewPager. The activity keeps that same instance, so it can switch the fragment
 * into edit mode, reload it or move its play position when a child screen returns. Public setters
 * and getters let other code update the cached and caching counts and reach the bottom button bar.
 * The "more" button sends users who fail the VIP check to a toast and everyone else to
 * DownloadShiCaoActivity.
 */
package com.torrelor.mobile.download.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.download.activity.shicao.DownloadShiCaoActivity;
import com.torrelor.mobile.download.adapter.DownloadRoomPageAdapter;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.fragment.DownloadingListFragment;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @说明 课程列表
 */
@ContentView(R.layout.activity_download_room)
public class DownloadRommActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_play)
    private TextView tv_downloaded;

    @ViewInject(R.id.tv_download)
    private TextView tv_downloading;

    @ViewInject(R.id.pager)
    private ViewPager pager;

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    // 更多
    @ViewInject(R.id.ll_getmore)
    private LinearLayout getmore;
    // "编辑"
    @ViewInject(R.id.ll_right)
    private LinearLayout ll_right;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    @ViewInject(R.id.line1)
    private View line1;
    @ViewInject(R.id.line2)
    private View line2;

    private UserDB userDB;
    private UserInfoEntity userInfoEntity;

    /**
     * The single list fragment. It is handed to the pager adapter and reused by the edit toggle
     * and onActivityResult, so it must stay the same instance the adapter holds.
     */
    DownloadingListFragment downloadFragment;

    private DownloadRoomPageAdapter pageAdapter;
    private String furtherplanId;
    private String furtherSkillId;
    /**
     * Course passed in under the "parent" extra. Its name is the screen title.
     */
    private DownloadUiInfo parent;

    @ViewInject(R.id.ll_bottom_btn)
    private LinearLayout ll_bottom_btn;

    @ViewInject(R.id.tv_bottom_startall)
    private TextView tv_bottom_startall;

    public LinearLayout getLl_bottom_btn() {
        return ll_bottom_btn;
    }

    public void setLl_bottom_btn(LinearLayout ll_bottom_btn) {
        this.ll_bottom_btn = ll_bottom_btn;
    }

    public TextView getTv_bottom_startall() {
        return tv_bottom_startall;
    }

    public void setTv_bottom_startall(TextView tv_bottom_startall) {
        this.tv_bottom_startall = tv_bottom_startall;
    }

    /**
     * True while the list is in edit mode. It changes only through setEditBtn, so the button label
     * and this flag stay in step.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the inherited field that the click and dialog handlers later use to build
        // intents.
        mContext = this;
        // Injection has to run before init, because init calls methods on the injected views.
        ViewUtils.inject(this);
        userDB = new UserDB(this);
        // May be null when no user is stored. onResume passes it to the tracker as it is.
        userInfoEntity = userDB.query();
        init();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    private void init() {
        downloadFragment = new DownloadingListFragment();
        furtherplanId = getIntent().getStringExtra("furtherplan_id_");
        furtherSkillId = getIntent().getStringExtra("further_skill_id");
        // Callers must put a DownloadUiInfo under "parent". The next lines dereference it with no
        // null check.
        parent = (DownloadUiInfo) getIntent().getSerializableExtra("parent");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_title.setText(parent.getName());
        getmore.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        // The pager has only the one fragment, and item 0 is selected right away, so
        // onPageSelected has no real branches to take.
        pageAdapter = new DownloadRoomPageAdapter(getSupportFragmentManager(),
                downloadFragment);
        pager.setAdapter(pageAdapter);
        pager.setOnPageChangeListener(this);
        pager.setCurrentItem(0);
    }

    /**
     * 当前下载数量完成变化
     *
     * @param num
     */
    public void setDownloadedNum(int num) {
        // The null check lets a count update arrive before view injection without crashing. For
        // example, num 3 shows "已缓存(3)".
        if (tv_downloaded != null) {
            tv_downloaded.setText("已缓存(" + num + ")");
        }
    }

    /**
     * 当前下载数量完成变化
     *
     * @param num
     */
    public void setDownloadingNum(int num) {
        if (tv_downloading != null)
            tv_downloading.setText("缓存中(" + num + ")");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                break;
            case 1:
                break;

            default:
                break;
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_right:
                // The flag decides the direction. When it is true, the click leaves edit mode and
                // relabels the button "编辑". When it is false, the click enters edit mode and
                // relabels it "取消".
                if (isEdit) {// 取消状态，点击完成恢复正常

                    downloadFragment.setEdit(false);
                    setEditBtn("编辑", false);
                } else {// 变成编辑状态，显示编辑栏
                    downloadFragment.setEdit(true);
                    setEditBtn("取消", true);
                }
                break;
            case R.id.ll_getmore:
                // The user is queried again here and the parent extra read afresh, so a login or
                // purchase made after onCreate is seen.
                userInfoEntity = userDB.query();
                DownloadUiInfo parent = (DownloadUiInfo) getIntent().getSerializableExtra("parent");
                // The toast is shown only when isVip returns true and the buy level is 0. Every
                // other case, including a non-zero buy level, opens the download screen.
                if (StringUtil.isVip(userInfoEntity) && userInfoEntity.getBuyLevel() == 0) {// 非会员
                    Toast toast = Toast.makeText(DownloadRommActivity.this, "请开通VIP", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                } else {// 会员
                    Intent intent = new Intent(mContext, DownloadShiCaoActivity.class);
                    intent.putExtra("GOODS_NAME", parent.getGoodsName());
                    // The empty-string concatenation sends the goods id as a String extra whatever
                    // its numeric type.
                    intent.putExtra("GOODS_ID", "" + parent.getGoodId());
                    intent.putExtra("course_id", parent.getCourseid());
                    intent.putExtra("course_name", parent.getName());
                    // The image URL is sent under two keys.
                    intent.putExtra("download_course_type", parent.getType());
                    intent.putExtra("download_course_kind", parent.getType());
                    intent.putExtra("subjectImgUrl", parent.getImageUrl());
                    intent.putExtra("subject_imageurl", parent.getImageUrl());
                    // The request code is 10004. onActivityResult switches on the result code, so
                    // a reload happens only when the child finishes with result code 10004.
                    startActivityForResult(intent, 10004);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the right button label and the edit flag together. The fragment can call this to leave
     * edit mode, and the next click still toggles correctly.
     */
    public void setEditBtn(String text, boolean changeState) {
        tv_right.setText(text);
        isEdit = changeState;
    }

    /**
     * A true argument makes the label VISIBLE and a false one makes it GONE, so the label takes no
     * layout space when false.
     */
    public void showOrHideEditBtn(boolean hide) {
        if (hide) {
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole bottom button bar. No method in this class shows it again. Other code can
     * reach the bar through getLl_bottom_btn.
     */
    public void hide() {
        ll_bottom_btn.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch uses the result code the child returned, not the request code. 10004 turns
        // off modify mode and reloads the list data. 50005 passes the returned "ccid" to the
        // fragment. Any other code does nothing.
        switch (resultCode) {
            case 10004:
                downloadFragment.setModifyModel(false);
                downloadFragment.initData(true);
                break;
            case 50005:
                // 播放页面返回
                if (downloadFragment != null) {
                    // This assumes the returning intent is not null whenever the result code is
                    // 50005.
                    downloadFragment.changePlayPosition(data.getStringExtra("ccid"));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shows a two-button dialog through AppUtil. Each button handler first dismisses the dialog,
     * then compares its own label with "登录", "注册", "升级VIP" or "取消" to pick login, registration,
     * the pay screen with goods id "562", or plain dismissal. The cancel listener exists only when
     * iscancel is true, otherwise null is passed.
     */
    private void showLoginAndRegesterDialog(Context cx, String title, String msg, final String left, final String right, boolean iscancel) {
        View.OnClickListener cancelListener = null;
        if (iscancel) {
            cancelListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    AppUtil.dismissLoginAndRegesterDialog();
                }
            };
        }
        AppUtil.showloginAndRegesterDialog(cx, title, msg, left, R.color.title_bg_color, right, R.color.title_bg_color, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AppUtil.dismissLoginAndRegesterDialog();
                if ("登录".equals(left)) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else if ("注册".equals(left)) {
                    Intent intent = new Intent(mContext, CompleteRegActivity.class);
                    intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
                    startActivity(intent);
                } else if ("升级VIP".equals(left)) {
                    Intent intent = new Intent(mContext, PayActivity.class);
                    intent.putExtra("goodsId", "562");
                    startActivity(intent);
                } else if ("取消".equals(left)) {
                    AppUtil.dismissLoginAndRegesterDialog();
                }
            }
        }, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AppUtil.dismissLoginAndRegesterDialog();
                if ("注册".equals(right)) {
                    Intent intent = new Intent(mContext, CompleteRegActivity.class);
                    intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
                    startActivity(intent);
                } else if ("登录".equals(right)) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else if ("升级VIP".equals(right)) {
                    Intent intent = new Intent(mContext, PayActivity.class);
                    intent.putExtra("goodsId", "562");
                    startActivity(intent);
                } else if ("取消".equals(right)) {
                    AppUtil.dismissLoginAndRegesterDialog();
                }
            }
        }, cancelListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        GATrackerUtil.getInstance();
        // The user info is set on the tracker before the screen name is sent, so the event carries
        // the user from onCreate or the last "more" click.
        GATrackerUtil.setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("缓存详情");
    }

    /**
     * Starts an activity for a result with a request code chosen by the caller. The result then
     * comes back through this activity's onActivityResult, where result code 50005 updates the
     * play position.
     */
    public void startMediaActivity(int requestCode, Intent intent) {
        startActivityForResult(intent,requestCode);
    }
}
