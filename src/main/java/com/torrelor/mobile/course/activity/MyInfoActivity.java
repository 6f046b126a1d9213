/*
 * Shows the signed-in user's member profile and opens an edit dialog for whichever field is
 * tapped. onCreate injects the views, reads the stored user from UserDB, registers click handling
 * and starts loadMemberInfo. loadMemberInfo fetches the profile on an IO thread and fills the text
 * views on the main thread. The last good response is kept in info, and onClickEvent reads it to
 * seed each dialog's arguments, so a dialog opens with the values currently on screen.
 */
package com.torrelor.mobile.course.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.MemberInfo;
import com.torrelor.mobile.course.member.ModifyAddressDialog;
import com.torrelor.mobile.course.member.ModifyBirthdayDialog;
import com.torrelor.mobile.course.member.ModifyEMailDialog;
import com.torrelor.mobile.course.member.ModifyNickNameDialog;
import com.torrelor.mobile.course.member.ModifyRealNameDialog;
import com.torrelor.mobile.course.member.ModifySexDialog;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.rx.RXClientGeneratorV2;
import com.torrelor.mobile.util.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 个人信息：显示会员资料(member/info)，每一项点开对应的修改对话框；修改成功后对话框回调
 * getMemberInfo()，重新读取并显示，返回"我的"页面时带结果码 10002 让它刷新。
 */
@ContentView(R.layout.activity_my_info)
public class MyInfoActivity extends BaseFragmentActivity {

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_realname)
	private TextView tv_realname;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.tv_email)
	private TextView tv_email;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	/**
	 * Read once in onCreate; when it is null no request is ever made and every field stays blank.
	 */
	private UserInfoEntity userInfoEntity;
	/**
	 * Starts as an empty bean rather than null, so a tap before the first response still builds
	 * dialog arguments; text() turns its null fields into "".
	 */
	private MemberInfo.DataBean info = new MemberInfo.DataBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any view field is touched, since the injected fields are null until this
		// call.
		ViewUtils.inject(this);
		userInfoEntity = new UserDB(this).query();
		tv_title.setText("个人信息");
		iv_left.setVisibility(View.VISIBLE);
		for (View v : new View[] { iv_left, tv_nickname, tv_realname, tv_sex, tv_birthday, tv_email, tv_address }) {
			// The activity itself is the click listener for the back arrow and all six field
			// views.
			v.setOnClickListener(this);
		}
		loadMemberInfo();
	}

	/**
	 * Called back by the Modify*Dialogs after a change was saved.
	 */
	public void getMemberInfo() {
		// The result code is set before the reload starts, so it is recorded even when the reload
		// fails.
		setResult(10002);
		loadMemberInfo();
	}

	private void loadMemberInfo() {
		// Without a stored user there is no uid to request, so the method does nothing.
		if (userInfoEntity == null) {
			return;
		}
		RXClientGeneratorV2.getInstance().createClient()
				.getMemberInfo(userInfoEntity.getUid())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<MemberInfo>() {
					@Override
					public void call(MemberInfo memberInfo) {
						// A code other than 200, or a missing data object, shows the server's msg
						// and leaves both info and the displayed values unchanged.
						if (memberInfo.getCode() != 200 || memberInfo.getData() == null) {
							AppUtil.showToast(MyInfoActivity.this, memberInfo.getMsg());
							return;
						}
						// Replacing info here changes what the next dialog opened from
						// onClickEvent receives.
						info = memberInfo.getData();
						tv_nickname.setText(text(info.getNickName()));
						tv_realname.setText(text(info.getRealName()));
						tv_sex.setText(sexName(info.getSex()));
						tv_birthday.setText(text(info.getBirthday()));
						tv_email.setText(text(info.getEmail()));
						tv_address.setText(text(info.getAddress()));
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// A network or parsing failure shows only a generic toast; the screen
						// keeps its previous values.
						AppUtil.showToast(MyInfoActivity.this, R.string.load_net_data_failure);
					}
				});
	}

	/**
	 * Maps null to "", so setText and the Bundle arguments never receive null.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * "1" gives 男 and "2" gives 女; any other value, null included, gives 保密. The sex dialog is
	 * passed this label, not the raw code.
	 */
	private static String sexName(String sex) {
		return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "保密";
	}

	@Override
	public void onClickEvent(View v) {
		// Stays null for the back arrow and for any id not listed, so no dialog is shown for them.
		DialogFragment dialog = null;
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			return;
		case R.id.tv_nickname:
			dialog = new ModifyNickNameDialog();
			b.putString("nickName", text(info.getNickName()));
			break;
		case R.id.tv_realname:
			dialog = new ModifyRealNameDialog();
			b.putString("realName", text(info.getRealName()));
			break;
		case R.id.tv_sex:
			dialog = new ModifySexDialog();
			b.putString("sex", sexName(info.getSex()));
			break;
		case R.id.tv_birthday:
			dialog = new ModifyBirthdayDialog();
			// A birthday such as "1990-05-12" splits into year "1990", month "05" and day "12".
			// Any other shape, including an empty string (which splits into one part), leaves all
			// three keys unset.
			String[] ymd = text(info.getBirthday()).split("-");
			if (ymd.length == 3) {
				b.putString("year", ymd[0]);
				b.putString("month", ymd[1]);
				b.putString("day", ymd[2]);
			}
			break;
		case R.id.tv_email:
			dialog = new ModifyEMailDialog();
			b.putString("eMail", text(info.getEmail()));
			break;
		case R.id.tv_address:
			dialog = new ModifyAddressDialog();
			b.putString("address", text(info.getAddress()));
			break;
		}
		if (dialog != null) {
			dialog.setArguments(b);
			// Every dialog is shown under the same tag, "modify".
			dialog.show(getSupportFragmentManager(), "modify");
		}
	}
}
