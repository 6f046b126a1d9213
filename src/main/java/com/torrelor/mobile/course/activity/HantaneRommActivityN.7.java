package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.JNMJItem;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.download.activity.shicao.DownloadShiCaoActivity;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AndroidBug5497Workaround;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.MediaUtil;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.wxapi.CollectionMainActivity;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Course playing room. One activity handles the player callbacks, the tab page and item clicks,
 * and the keyboard listener; it also covers collecting, sharing and caching the current course.
 */
@ContentView(R.layout.activity_hantane_room_n)
public class HantaneRommActivityN extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener,
        FragmentCallBack, AndroidBug5497Workaround.KeyBoardListener {

    // 课程id
    private String courseId;
    private String courseName;

    // 课时id
    private String cwId;
    // 课时名称
    private String cwName;
    private String ccid;
    private PersonTask personTask;
    private DownloadUiInfoDB downloadUiInfoDB;
    private List<Integer> audioList;
    private boolean needCCid;
    private int downloadCourseKind;
    private int downloadCourseType;
    private int playMode;

    private String positionCwId;
    private String realCwId;
    // 播放器
    private DWMediaPlayer player;
    private ImageView playOp;
    private boolean isLocalPlay;
    private boolean isPrepared;
    private boolean isChecked;

    private TextView videoIdText;
    private UserInfoEntity userInfoEntity;
    public int which;

    private List<Lesson> playList;

    private int playPosition;
    private int toSharePosition = 0;
    private boolean isClickToLogin;

    private boolean moduleChoose;

    private String goodsId;
    private String goodsName;
    private String moduleId;
    private String moduleName;
    private String subjectImageUrl;
    private DownloadInfoDB downloadInfoDB;
    @ViewInject(R.id.ll_tab_bar)
    private LinearLayout tabBar;
    private String productId;

    private long startTime = 0;
    private String collCourseId;
    private int collType;
    private boolean autoPlay;
    private JNMJItem JNitem;

    @ViewInject(R.id.tv_tryplaying)
    private TextView tv_tryplaying;
    @ViewInject(R.id.tv_listen_free)
    private TextView tvListenFree;
    public String isbuy;
    UmengShareUtil umengShareUtil;
    int i;

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Item 0 opens questions and item 1 opens notes, both for courseId. Any other position
        // does nothing. Guests go to login instead.
        if (position == 0) {
            if (userInfoEntity == null) {
                // 到登陆页面
                isClickToLogin = true;
                // Before leaving for login, keep the current playback position and flag that login
                // started here. These two fields are set only on this path.
                toSharePosition = player.getCurrentPosition();
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                Intent intent = new Intent(this, CourseAskActivity.class);
                intent.putExtra("course_id", courseId);
                startActivity(intent);
            }
        } else if (position == 1) {
            if (userInfoEntity == null) {
                // 到登陆页面
                isClickToLogin = true;
                toSharePosition = player.getCurrentPosition();
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                Intent intent = new Intent(this, CourseNoteActivity.class);
                intent.putExtra("course_id", courseId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait. Only a back press in portrait closes the
        // screen.
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    public void startOrPause() {
        // Does nothing until the player reports prepared.
        if (isPrepared) {
            // A local file that is not playing is prepared again before toggling. Exceptions are
            // only printed, and the toggle below still runs.
            if (isLocalPlay && !player.isPlaying()) {
                try {
                    player.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (player.isPlaying()) {
                player.pause();
                // Every pause records study time. Every start resets startTime to the current
                // epoch milliseconds, so each start and pause pair makes one timed segment.
                addStudyTime();
                playOp.setImageResource(R.drawable.btn_play);
            } else {
                player.start();
                // 记住开始学习的时间
                startTime = new Date().getTime();
                playOp.setImageResource(R.drawable.btn_pause);
            }
        }
    }

    private void jumpToDownloadPage() {
        // Reload the stored user so the page below gets the latest login state.
        userInfoEntity = new UserDB(this).query();
        Intent intent = new Intent(this, DownloadShiCaoActivity.class);
        intent.putExtra("GOODS_NAME", goodsName);
        intent.putExtra("GOODS_ID", goodsId);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("moduleName", moduleName);
        intent.putExtra("moduleChoose", moduleChoose);
        // product_id falls back to courseId when no product id was given. The subject image is
        // sent under two extra keys.
        intent.putExtra("product_id", productId != null ? productId : courseId);
        intent.putExtra("course_id", courseId);
        intent.putExtra("course_name", courseName);
        intent.putExtra("download_course_kind", downloadCourseKind);
        intent.putExtra("download_course_type", downloadCourseType);
        intent.putExtra("subjectImgUrl", subjectImageUrl);
        intent.putExtra("subject_imageurl", subjectImageUrl);
        intent.putExtra("PLAY_POSITION_Cwid", positionCwId);
        startActivity(intent);
    }

    private void jumpToCollectionMainPage() {
        Intent intent = new Intent(this, CollectionMainActivity.class);
        startActivity(intent);
    }

    private void collec(final View v, final View vi) {
        // Logged-out users get no request and no feedback here.
        if (userInfoEntity != null) {
            // collCourseId wins when it is non-empty. A null or empty value falls back to
            // courseId.
            String cid = TextUtils.isEmpty(collCourseId) ? courseId : collCourseId;
            personTask.collect(
                    userInfoEntity.getUid(),
                    cid,
                    collType,
                    new HttpRequestAbstractCallBack() {

                        @Override
                        public void onStartCallBack() {
                            super.onStartCallBack();
                        }

                        @Override
                        public void onLoadingCallBack(long total, long current, boolean isUploading) {
                            super.onLoadingCallBack(total, current, isUploading);
                            AppUtil.showProgressDialog(HantaneRommActivityN.this);
                        }

                        @Override
                        public void onSuccessCallBack(String t) {
                            super.onSuccessCallBack(t);
                            AppUtil.dismissProgressDialog();

                            // The flag flips only after the server accepts the request.
                            // toggleCollection reads the new value, so the flip must come first.
                            isChecked = !isChecked;

                            toggleCollection(v, vi);

                            if (isChecked) {
                                AppUtil.showToast(HantaneRommActivityN.this, "收藏成功!");
                            } else {
                                AppUtil.showToast(HantaneRommActivityN.this, "收藏取消!");
                            }
                        }

                        @Override
                        public void onFailureCallBack(HttpException error, String msg) {
                            super.onFailureCallBack(error, msg);
                        }
                    });

        }
    }

    private void toggleCollection(View v, View vi) {
        // v must be an ImageView and vi a Button, or the casts throw ClassCastException.
        ImageView iv = (ImageView) v;
        Button btn_collection = (Button) vi;
        if (isChecked) {
            iv.setImageResource(R.drawable.coll_press);
            btn_collection.setBackgroundResource(R.drawable.table_ic_collect_selectl);
        } else {
            iv.setImageResource(R.drawable.coll_normal);
            btn_collection.setBackgroundResource(R.drawable.table_collection_selecter);
        }
    }

    /**
     * 隐藏课程详情的标签栏
     */
    private void hindeCourseDetailTab() {
        tabBar.setVisibility(View.GONE);
    }

    /**
     * 设置已经点赞过
     *
     * @param tv
     * @param numbers
     */
    private void setZanDoClicked(ImageView iv, TextView tv, String numbers) {
        iv.setImageResource(R.drawable.bottom_zan_select);
        tv.setText(numbers);
        tv.setTextColor(getResources().getColor(R.color.title_bg_color));
    }

    /**
     * 设置没有点击点赞的按钮颜色
     *
     * @param tv
     * @param numbers
     */
    private void setZanDoNonCliked(ImageView iv, TextView tv, String numbers) {
        iv.setImageResource(R.drawable.bottom_zan);
        tv.setText(numbers);
    }

    private void downloadJNMJ() {
        // Only the first item is cached, so an empty item list throws. No goods or skill id is
        // passed, so the course row takes courseId as its id. The download course type is 1.
        JNMJItem.DataBean.ItemsBean itemsBean = JNitem.getData().getItems().get(0);
        insertLesson1(
                itemsBean.getCc(),
                itemsBean.getName(),
                itemsBean.getCwId() + "",
                itemsBean.getId() + "",
                courseId + "",
                0,
                null,
                null, courseName, subjectImageUrl, 1);
    }

    public void insertLesson1(final String cc, final String name, final String cwId, final String id,
                              final String courseId, final int goodsid, final String goodsName, String furtherSkillId,
                              String courseName, String subjectImgUrl, int downloadCouseType) {

        // An empty cc does nothing at all. This method calls getUid directly, so it needs a
        // logged-in user, while startDownload alone would tolerate a null user.
        if (!StringUtil.isEmpty(cc)) {
            startDownload(courseId, cc, name, cwId);

            // 判断课程是否已经下载
            if (downloadUiInfoDB.isExist(userInfoEntity.getUid(), cwId)) {
                Toast toast = Toast.makeText(mContext, "该锦囊课程已缓存", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else {
                // 1 插入课程类型数据
                DownloadUiInfo courseInfo = new DownloadUiInfo();
                courseInfo.setGoodId(goodsid);
                courseInfo.setGoodsName(goodsName);
                // The parent row id is furtherSkillId when one is given, otherwise courseId.
                // Lesson rows point back to it through parentid.
                if (furtherSkillId != null) {
                    courseInfo.setId(furtherSkillId);
                } else {
                    courseInfo.setId(courseId);
                }
                courseInfo.setName(courseName);
                courseInfo.setOutlineType("3");

                courseInfo.setCourseid(courseId);
                // type为2 说明是课程类型
                courseInfo.setType(2);
                courseInfo.setImageUrl(subjectImgUrl);
                courseInfo.setCourseType(downloadCouseType);
                courseInfo.setUserid(userInfoEntity.getUid());
                // Each row is written only when no matching row exists, so repeated calls do not
                // duplicate the course row or the lesson row.
                if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), courseInfo.getId(), 2)) {
                    downloadUiInfoDB.insert(courseInfo);
                }
                // 2 插入锦囊类型数据
                DownloadUiInfo cwInfo = new DownloadUiInfo();
                cwInfo.setId(cwId);
                cwInfo.setName(name);
                cwInfo.setOutlineType("");
                cwInfo.setParentid(courseInfo.getId());
                cwInfo.setCourseid(courseId);
                cwInfo.setParentType(courseInfo.getType());
                // Type 5 marks this lesson row under a type 2 course row; parentType carries the
                // 2.
                cwInfo.setType(5);
                cwInfo.setUserid(userInfoEntity.getUid());
                cwInfo.setCcid(cc);
                cwInfo.setRealCwid(cwId);

                if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), id, 5, courseId)) {
                    downloadUiInfoDB.insert(cwInfo);
                }

            }
        }
    }

    /**
     * Returns true only when a new task was queued. That needs a non-empty cc, a logged-in user, a
     * network, no existing record for cc, user and course, and a created file. A logged-out user
     * gets false with no message.
     */
    private boolean startDownload(String courseId, String cc, String name, String cwId) {
        boolean canDown = false;

        LogUtils.d("simon", courseId + "===" + cc + "==" + name + "==" + cwId);
        if (StringUtil.isEmpty(cc)) {
            AppUtil.showToast(mContext, getString(R.string.wufabofang));
        } else if (userInfoEntity != null) {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                AppUtil.showToast(mContext, R.string.no_network);
            } else {
                canDown = true;

                // 判断课程是否已经下载
                if (downloadInfoDB.isExist(cc, userInfoEntity.getUid(), courseId)) {
                    AppUtil.showToast(mContext, "该锦囊课程已缓存");
                    canDown = false;
                } else {
                    // 构建下载所需的文件
                    File file = MediaUtil.createFile(courseId, cc, mContext);
                    if (file == null) {
                        AppUtil.showToast(mContext, "创建文件失败");
                        canDown = false;
                    } else {
                        // 如果没有下载vid，初始化一条下载数据
                        DownloadInfo di = new DownloadInfo();
                        di.setVideoId(cc);
                        di.setTitle(cc);// vid
                        di.setProgress(0);
                        di.setProgressText("");
                        di.setStatus(100);
                        di.setCreateTime(DateUtil.getCurrentTime());
                        di.setCwName(name);
                        di.setCourseId(courseId);
                        di.setCwId(cwId);
                        di.setUserid(userInfoEntity.getUid());
                        downloadInfoDB.insert(di);

                        // 告诉服务，有任务添加进来了
                        Intent intent = new Intent(mContext, CourseDownloadService.class);
                        intent.putExtra("todo", "addFileDownload");
                        mContext.startService(intent);
                        Toast toast = Toast.makeText(this, "已将该锦囊课程加入缓存列表", Toast.LENGTH_LONG);
                        VdsAgent.showToast(toast);
                    }
                }

            }
        }
        return canDown;
    }

    private void setShareContent(final String shareUrl, final String shareImageUrl) {
        // The template takes the course name first and the share URL second.
        final String shareContents = String.format(getString(R.string.share_template_sian), courseName,
                shareUrl);
        String currentImage = null;
        // A null or empty image URL becomes "", so UMImage never gets null.
        if (TextUtils.isEmpty(shareImageUrl)) {
            currentImage = "";
        } else {
            currentImage = shareImageUrl;
        }

        // The Sina message is built on a worker thread. QQ, WeChat and WeChat Moments below are
        // set right away with the URL image, so Sina may be ready later than the others.
        loadImageSync(shareUrl, shareContents, currentImage);

        if (umengShareUtil == null) {
            umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
        }
        umengShareUtil.setShareMsg(SHARE_MEDIA.QQ, courseName,
                getString(R.string.share_video_contents), shareUrl, new UMImage(this,
                        currentImage));
        umengShareUtil.setShareMsg(SHARE_MEDIA.WEIXIN, courseName,
                getString(R.string.share_video_contents), shareUrl, new UMImage(this,
                        currentImage));
        umengShareUtil.setShareMsg(SHARE_MEDIA.WEIXIN_CIRCLE, courseName,
                getString(R.string.share_video_contents), shareUrl, new UMImage(this,
                        currentImage));
    }

    private void loadImageSync(final String shareUrl, final String shareContents,
                               final String url) {

        // Created here as well because this runs before setShareContent checks, and the worker
        // thread uses it.
        if (umengShareUtil == null) {
            umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UMImage uimage = null;
                Bitmap bmp = null;
                // loadImageSync blocks, hence the separate thread. The image is targeted at
                // 150x80, and a failed load (null) falls back to share_logo.
                bmp = ImageLoader.getInstance().loadImageSync(url, new ImageSize(150, 80));
                if (bmp == null) {
                    uimage = new UMImage(HantaneRommActivityN.this, R.drawable.share_logo);
                } else {
                    uimage = new UMImage(HantaneRommActivityN.this, bmp);
                }

                // Sina gets an empty title and the full formatted text with the link.
                umengShareUtil.setShareMsg(SHARE_MEDIA.SINA, "", shareContents, shareUrl, uimage);
            }
        }).start();

    }

    public boolean canCollection() {
        return showLogin(R.string.coll_no_login_tips);
    }

    private boolean canZan() {
        return showLogin(R.string.zan_no_login_tips);
    }

    /**
     * Returns false and shows the login/register dialog when no user is stored. canCollection,
     * canZan and canShare differ only in the message.
     */
    private boolean showLogin(int resid) {
        boolean canDo = true;
        if (userInfoEntity == null) {
            showLoginAndRegesterDialog(HantaneRommActivityN.this, null, getString(resid), "登录", "注册",
                    true);
            canDo = false;
        }
        return canDo;
    }

    public boolean canShare() {
        return showLogin(R.string.share_no_login_tips);
    }

    private boolean canDownload() {
        boolean canDownload = true;
        if (userInfoEntity == null) {
            showLoginAndRegesterDialog(HantaneRommActivityN.this, null,
                    getString(R.string.dd_no_login_tips), "登录", "注册", true);
            canDownload = false;
        } else {
            // When which is 235, only purchase status counts: isbuy "0" blocks, and a null or
            // empty isbuy allows.
            if (which == 235) {
                if (!TextUtils.isEmpty(isbuy)) {
                    if ("0".equals(isbuy)) {
                        showLoginAndRegesterDialog2(HantaneRommActivityN.this, null,
                                "购买之后才能缓存视频哦", "取消", "立即购买", R.color.color999999, R.color.title_bg_color, true);
                        canDownload = false;
                    }
                }
            } else {
                // getLevel must be non-null here.
                String level = userInfoEntity.getLevel();
                // Non-VIP levels are blocked for any course type other than 2 unless autoPlay is
                // set.
                if (!level.equals(UserLevel.LEVEL_VIP.getId() + "")
                        && !level.equals(UserLevel.LEVEL_VIP_ENTERPRISE.getId() + "") && downloadCourseType != 2 && !autoPlay) {
                    showLoginAndRegesterDialog2(HantaneRommActivityN.this, null,
                            getString(R.string.dd_login_no_vip_tips), "取消", "升级VIP", R.color.color999999, R.color.title_bg_color, false);
                    canDownload = false;
                } else if (level.equals(UserLevel.LEVEL_NORMAL.getId() + "") && downloadCourseType != 2) {
                    showLoginAndRegesterDialog(HantaneRommActivityN.this, null,
                            getString(R.string.dd_login_no_vip_tips), "取消", "升级VIP", true);
                    canDownload = false;
                } else if (StringUtil.isVip(userInfoEntity) && userInfoEntity.getBuyLevel() == 0 && downloadCourseType != 2) {
                    showLoginAndRegesterDialog2(HantaneRommActivityN.this, null,
                            getString(R.string.onlyVipCanDownload), "取消", "开通VIP", R.color.color999999, R.color.title_bg_color, false);
                    canDownload = false;
                }
            }

        }

        return canDownload;
    }

    private void getAuditionList(JNMJItem jn) {
        // The audition list must be non-null. An empty list hides both try-play labels.
        audioList = jn.getData().getAuditionList();
        if (audioList.isEmpty()) {
            tv_tryplaying.setVisibility(View.GONE);
            tvListenFree.setVisibility(View.GONE);
            isAudition(false);
        } else {
            if (userInfoEntity == null) {
                isAudition(true);
            } else if (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP_ENTERPRISE.getId() || Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP.getId()) {
                isAudition(false);
            } else {
                isAudition(true);
            }
        }
    }

    private void setPlayMode(int playmode) {
        playMode = playmode;
    }

    private int getPlayMode() {
        return playMode;
    }

    private Lesson findLessonByCwid(List<Lesson> sources, String cwid) {
        Lesson res = null;
        for (int i = 0; i < sources.size(); i++) {
            // The first lesson whose cwId matches wins, and its index is also stored as the
            // app-wide play position. Returns null when nothing matches. Every cwId in sources
            // must be non-null.
            if (sources.get(i).getCwId().equals(cwid)) {
                res = sources.get(i);
                myApplication.setPlayPosition(i);
                break;
            }
        }
        return res;
    }

    private void settingPalyInfo(Lesson les) {
        courseName = les.getName();
        cwId = les.getId();
        realCwId = les.getCwId();
        ccid = les.getCc();
        // The cc comes straight from the lesson, so no separate lookup is flagged.
        needCCid = false;

        // Read after findLessonByCwid, so the position here is the index it just stored.
        playList = myApplication.getPlayList();
        playPosition = myApplication.getPlayPosition();

        // Re-read from the launching intent each time, with 0 as the default.
        downloadCourseType = getIntent().getIntExtra("download_course_type", 0);
    }

    private void playAuditionVideo(int position) {
        if (audioList.size() != 0) {
            List<Lesson> lessons = myApplication.getPlayList();
            // position must index audioList, and the audition id, compared as a string, must be in
            // the play list. A missing id gives a null lesson and getName throws.
            Lesson lessinfo = findLessonByCwid(lessons, String.valueOf(audioList.get(position)));
            cwName = lessinfo.getName();
            videoIdText.setText(cwName);
            settingPalyInfo(lessinfo);
            initPlayInfo(false);
        }
    }

    private void isAudition(boolean isAudition) {

        // autoPlay forces mode 18 whatever the audition flag is. When neither autoPlay nor
        // audition applies, the mode is left unchanged.
        if (autoPlay) {
            setPlayMode(18);
        } else if (isAudition) {
            // Audition with no ids also uses mode 18. Mode 16 needs at least one audition id.
            if (audioList == null || audioList.size() == 0) {
                setPlayMode(18);
            } else {
                setPlayMode(16);
            }
        }
    }


}
