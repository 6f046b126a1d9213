/*
 * Shows one course note passed in the launching Intent under "courseNote". onCreate injects the
 * annotated views, builds image options that fall back to the default head drawable for empty,
 * failed or loading images, and reads the stored user before init fills the screen. The avatar
 * comes from the note's image, but the name shown comes from the locally stored user, not from the
 * note. The back arrow closes the screen, and each resume sends a "笔记详情" screen hit to
 * GATrackerUtil with the user read again from the database.
 */
package com.torrelor.mobile.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNote;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.widget.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@ContentView(R.layout.activity_course_note_detail)
public class CourseNoteDetailActivity extends BaseFragmentActivity {
    // 用户基本信息
    private UserInfoEntity userInfoEntity;
    private CourseNote courseNote;
    private DisplayImageOptions options;
    @ViewInject(R.id.iv_head)
    private CircleImageView iv_head;//用户头像
    @ViewInject(R.id.tv_person)
    private TextView tv_person;//用户名称
    @ViewInject(R.id.tv_time)
    private TextView tv_time; //笔记时间
    @ViewInject(R.id.tv_title)
    private TextView tv_title; //标题
    @ViewInject(R.id.iv_left)
    private ImageView iv_left; //返回
    @ViewInject(R.id.tv_content)
    private TextView tv_content;//笔记内容


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewInject fields stay null until this runs, so it must come before init touches
        // any view.
        ViewUtils.inject(this);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head)
                .showStubImage(R.drawable.default_head).build();
        // Can be null when no user is stored; init then leaves the name text as the layout set it.
        userInfoEntity = new UserDB(this).query();
        init();

    }


    private void init() {
        courseNote = (CourseNote) getIntent().getSerializableExtra("courseNote");
        iv_left.setVisibility(View.VISIBLE);
        // The back arrow is the only view given this listener here, so onClickEvent can finish
        // without checking which view was clicked.
        iv_left.setOnClickListener(this);
        tv_title.setText("记笔记");
        // If the extra is missing, only the title and the back arrow are set.
        if (courseNote != null) {
            ImageLoader.getInstance().displayImage(courseNote
                    .getImg(), iv_head, options, null);
            if (userInfoEntity != null) {
                tv_person.setText(userInfoEntity.getNickname());
            }
            tv_content.setText(courseNote.getContent());
            tv_time.setText(courseNote.getDate());
        }
    }


    @Override
    public void onClickEvent(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(new UserDB(this).query());
        GATrackerUtil.getInstance().send("笔记详情");
    }
}
