/*
 * Wraps the Umeng social SDK to share content to QQ, WeChat friends, WeChat Moments and Sina
 * Weibo, and to record analytics events. The constructor fetches the shared social service and
 * registers each platform's handler, so it must run before any other call. Callers then set
 * content for one platform with setShareMsg and start sharing through openShare or directShare.
 * All instance methods act on the one UMSocialService in mController, and most use the context
 * given at construction.
 */
package com.torrelor.mobile.wxapi;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.torrelor.mobile.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareUtil {

    public static final String url = "http://www.shareapp.example/";

    private Context ctx;
    private UMSocialService mController;


    public UmengShareUtil(Context ctx, Activity act) {
        this.ctx = ctx;
        // The service is looked up by this descriptor string, and getUmentService uses the same
        // one, so both paths reach the same service.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        initSocialSDK(act);
        // Turns on the SDK's internal logging for the whole process, not just this instance.
        Log.LOG = true;
    }

    /**
     * Returns the service and re-fetches it with the same descriptor only if the field is null,
     * which the constructor already prevents.
     */
    public UMSocialService getUmentService() {
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        }
        return mController;
    }

    /**
     * Registers one handler per platform with the SDK; QQ and both WeChat handlers take the
     * Activity, while the Sina handler takes only the context.
     */
    private void initSocialSDK(Activity act) {
        // 腾讯
        UMQQSsoHandler qqHander = new UMQQSsoHandler(act, ctx.getString(R.string.QQKey),
                ctx.getString(R.string.QQSecret));
        qqHander.addToSocialSDK();
        // 新浪微博
        SinaSsoHandler sinaHandler = new SinaSsoHandler(ctx);
        sinaHandler.addToSocialSDK();
        // 微信
        UMWXHandler wxHandler = new UMWXHandler(act, ctx.getString(R.string.WxAndWxCircleKey),
                ctx.getString(R.string.WxAndWxCircleSecret));
        wxHandler.addToSocialSDK();
        // 微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(act, ctx.getString(R.string.WxAndWxCircleKey),
                ctx.getString(R.string.WxAndWxCircleSecret));
        // Both WeChat handlers share one key and secret; this flag is the only thing that makes
        // this second handler target Moments instead of friends.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // Drops Qzone and Tencent Weibo from the share panel, then fixes the order in which the
        // four remaining platforms appear.
        mController.getConfig().removePlatform(SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA);
    }

    // 未授权或授权已过期时重新授权
    public void auth(SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        // Verification starts only when there is no valid token; if one exists, nothing happens
        // and the listener is never called.
        boolean isAuthAndNotExprie = OauthHelper.isAuthenticatedAndTokenNotExpired(ctx, platform);
        if (!isAuthAndNotExprie) {
            mController.doOauthVerify(ctx, platform, listener);
        }
    }

    // 打开分享
    public void openShare(Activity act) {
        mController.openShare(act, false);
    }

    public void setShareMsg(SHARE_MEDIA platform, String title, String content, String url, UMImage image) {
        // Sina is checked outside the else-if chain, but the cases cannot overlap; a platform
        // other than these four sets no content at all.
        if (platform == SHARE_MEDIA.SINA) {
            setSinaMessage(title, content, url, image);
        }

        if (platform == SHARE_MEDIA.QQ) {
            // 分享到QQ
            setQQShareMeeage(title, content, url, image);
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // 分享到微信朋友圈
            setWeiXinCicleMessage(title, content, url, image);
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            // 分享到微信好友
            setWeiXinFirendMessage(title, content, url, image);
        }
    }

    /**
     * Each builder copies the same four inputs into that platform's content type and hands it to
     * the shared controller, so it must run before the share call for that platform.
     */
    private void setQQShareMeeage(String title, String content, String url, UMImage image) {
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(image);
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);
    }

    private void setWeiXinFirendMessage(String title, String content, String url, UMImage image) {
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareImage(image);
        mController.setShareMedia(weixinContent);
    }

    private void setWeiXinCicleMessage(String title, String content, String url, UMImage image) {
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(image);
        circleMedia.setTargetUrl(url);
        mController.setShareMedia(circleMedia);
    }

    private void setSinaMessage(String title, String content, String url, UMImage image) {
        // 新浪微博
        SinaShareContent ssc = new SinaShareContent();
        ssc.setShareContent(content);
        ssc.setShareImage(image);
        ssc.setTitle(title);
        ssc.setTargetUrl(url);
        mController.setShareMedia(ssc);
    }

    /**
     * Shows a toast when a post finishes: code 200 counts as success, and any other code is shown
     * after the failure text.
     */
    SocializeListeners.SnsPostListener listner = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            if (eCode == 200) {
                Toast.makeText(ctx, "分享成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ctx, "分享失败 error code :" + eCode, Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 执行分享
    public void directShare(Context ctx, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        // Uses the context passed in here, not the one stored at construction.
        mController.directShare(ctx, platform, listener);
    }

    // 解除授权
    public void deleteAuth(SHARE_MEDIA paltform, SocializeListeners.SocializeClientListener listener) {
        mController.deleteOauth(ctx, paltform, listener);
    }

    // 统计事件
    public static void registUmentOnEvent(Context ctx, int resid) {
        // The string resource's text, not its numeric id, is sent as the event id.
        MobclickAgent.onEvent(ctx, ctx.getString(resid));
    }

}
