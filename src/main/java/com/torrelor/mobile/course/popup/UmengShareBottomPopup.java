/*
 * Bottom share sheet: the constructor inflates the popup_share_bottom layout, wires the four share
 * buttons to one click listener and sets the window up as a full-screen, focusable, sliding popup
 * with a translucent backdrop. Button taps and every dismissal are forwarded to the
 * ShareItemClickListener passed in, so the host decides what each platform tap does. The host may
 * then call share, which needs init to have supplied the UmengShareUtil first. share requests
 * authorization and starts a direct share, reporting the authorization outcome with toasts.
 */
package com.torrelor.mobile.course.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * 友盟分享按钮popup
 */
public class UmengShareBottomPopup extends PopupWindow {

    /**
     * The four share buttons all route through the shared listener field, which tells them apart
     * by view id.
     */
    private ImageButton qq;
    private ImageButton weixinCricle;
    private ImageButton weixin;
    private ImageButton sina;
    private View shareView;

    private RelativeLayout ll_share_popup;
    private UmengShareUtil umengutil;
    private Activity mAct;
    private Context mCtx;

    private ShareItemClickListener shareItemClickListener;

    private DWMediaPlayer mPlayer;
    private ImageView mPlayOp;

    public UmengShareBottomPopup(ShareItemClickListener itemClickListener, Activity act, Context ctx,
                                 DWMediaPlayer player, ImageView playOp) {
        // The Activity is kept for directShare, while ctx is used for layout inflation and for
        // every toast.
        this.mAct = act;
        this.mCtx = ctx;
        this.mPlayer = player;
        this.shareItemClickListener = itemClickListener;
        this.mPlayOp = playOp;
        LayoutInflater inflater =
                (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shareView =
                inflater.inflate(R.layout.popup_share_bottom, null);

        qq = (ImageButton) shareView
                .findViewById(R.id.qqShare_buttom);
        weixinCricle = (ImageButton) shareView
                .findViewById(R.id.weiXinCircleShare_bottom);
        weixin = (ImageButton) shareView
                .findViewById(R.id.weiXinShare_bottom);
        sina = (ImageButton) shareView
                .findViewById(R.id.sinaShare_bottom);

        ll_share_popup = (RelativeLayout) shareView
                .findViewById(R.id.ll_share_popup_buttom);


        TextView tvScore = (TextView)shareView.findViewById(R.id.tv_score);;
        String oldString = "登录后分享课程，将获 +5积分奖励（每天一次）";
        AppUtil.setTextScoreRed(tvScore,oldString);

        // The listener field is already set at this point because field initializers run before
        // the constructor body.
        qq.setOnClickListener(listener);
        weixinCricle.setOnClickListener(listener);
        weixin.setOnClickListener(listener);
        sina.setOnClickListener(listener);

        // 设置弹出窗体的View
        this.setContentView(shareView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.slideInFromBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Any released touch whose y lies within the view's height dismisses the popup. Because
        // the content is sized to match the parent, this includes the translucent area around the
        // buttons. Touches consumed by a share button go to its click listener instead. Returning
        // true consumes every event this view receives.
        shareView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = shareView.getHeight();;
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 初始化友盟
     */
    public void init(UmengShareUtil umeng) {
        // Must run before share, which dereferences umengutil with no null check.
        this.umengutil = umeng;
    }

    /**
     * 第三方分享
     */
    public void share(SHARE_MEDIA paltform,
                      SocializeListeners.SnsPostListener listener) {
        // Authorization is requested first, but directShare below is started right away rather
        // than from onComplete, so the share does not wait for the authorization result.
        umengutil.auth(paltform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA shareMedia) {
                // Success needs a non-null bundle carrying a non-empty uid; anything else,
                // including a null bundle, shows the failure toast.
                String uid = bundle != null ? bundle.getString("uid") : null;

                if (bundle != null && !TextUtils.isEmpty(uid)) {
                    Toast toast = Toast.makeText(mCtx, "授权成功", Toast.LENGTH_SHORT);
                    // Toast.makeText returns a Toast, so this test is false and VdsAgent.showToast
                    // is what displays it.
                    if(!(toast instanceof Toast)){
                        toast.show();
                    }else{
                        VdsAgent.showToast(toast);
                    }
                } else {
                    Toast toast =        Toast.makeText(mCtx, "授权失败", Toast.LENGTH_SHORT);
                    if(!(toast instanceof Toast)){
                        toast.show();
                    }else{
                        VdsAgent.showToast(toast);
                    }
                }
            }

            @Override
            public void onError(SocializeException error, SHARE_MEDIA shareMedia) {
                // Only QQ errors with code 40002 produce a message; every other error passes
                // silently.
                if (SHARE_MEDIA.QQ.equals(shareMedia) && error.getErrorCode() == 40002) {
                    Toast toast = Toast.makeText(mCtx, "请安装QQ应用", Toast.LENGTH_LONG);
                    if(!(toast instanceof Toast)){
                        toast.show();
                    }else{
                        VdsAgent.showToast(toast);
                    }
                }
            }
        });

        umengutil.directShare(mAct, paltform, listener);
    }

    /**
     * Every dismissal through this override, including the one from the touch listener, notifies
     * the host before the window closes, so shareItemClickListener must be non-null.
     */
    public void dismiss() {
        shareItemClickListener.sharePopupDismiss();
        super.dismiss();
    }

    // 为弹出窗口实现监听类
    public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // VdsAgent is told of the click first, then the view id picks the host callback; ids
            // other than the four buttons are ignored.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.qqShare_buttom:
                    shareItemClickListener.onQQShareClick();
                    break;
                case R.id.weiXinCircleShare_bottom:
                    shareItemClickListener.onWeixinCircleClick();
                    break;
                case R.id.weiXinShare_bottom:
                    shareItemClickListener.onWeixinClick();
                    break;
                case R.id.sinaShare_bottom:
                    shareItemClickListener.onSinaShareClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Host callbacks: one per share button, plus sharePopupDismiss, which dismiss invokes before
     * the window closes.
     */
    public interface ShareItemClickListener {
        void onQQShareClick();
        void onWeixinCircleClick();
        void onWeixinClick();
        void onSinaShareClick();
        void sharePopupDismiss();
    }

}
