/*
 * Offers two ways to pick a new avatar image, the camera or the gallery, in a full-width sheet at
 * the bottom of the screen, plus a cancel button. Each choice builds an intent whose output is the
 * file tmpcon.jpg in external storage. It starts that intent through the host activity with
 * request code 50001 for the camera or 50003 for the gallery, then closes the dialog. The host
 * activity therefore receives the result and reads the image from that file.
 */
package com.torrelor.mobile.course.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.util.LayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class ModifyIconDialog extends DialogFragment implements
		View.OnClickListener {
	@ViewInject(R.id.tv_camera)
	private TextView tv_camera;
	@ViewInject(R.id.tv_pic)
	private TextView tv_pic;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	private LoginTask loginTask;
	private UserInfoEntity userInfoEntity;
	private UserDB userDB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.dialog_modify_icon, null);
		ViewUtils.inject(this, view);
		initView();
		initData();
		return view;

	}

	@Override
	public void onStart() {
		super.onStart();
		// The width is the full display width in pixels, so the sheet spans the screen edge to
		// edge; the height is 207 dp converted to pixels.
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.width = width;
		params.height = LayoutManager.dip2px(getActivity(), 207);
		params.gravity = Gravity.BOTTOM;
		getDialog().getWindow().setAttributes(params);

	}

	private void initData() {
		userDB = new UserDB(getActivity());
		userInfoEntity = userDB.query();
		loginTask = new LoginTask(getActivity());

	}

	private void initView() {

		tv_camera.setOnClickListener(this);
		tv_pic.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);

		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_camera:
			// The intent is started before dismiss, and because it goes through the activity the
			// result still arrives after this fragment is gone.
			openCamera();
			dismiss();
			break;
		case R.id.tv_pic:
			openPic();
			dismiss();
			break;

		}

	}

	private void openPic() {
		// ACTION_PICK with an image MIME type lets the user choose from installed gallery apps.
		final Intent intent = new Intent(Intent.ACTION_PICK, null);
		String filename = Environment.getExternalStorageDirectory() + "/"
				+ "tmpcon.jpg";
		Uri outUri = Uri.fromFile(new File(filename));

		intent.setType("image/*");

		// Crop extras read by pickers that support them: a square 1:1 crop scaled to 150 by 150
		// pixels, written as JPEG to outUri rather than returned as data in the result intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		// 50003 tells the host's onActivityResult that the result came from the gallery.
		getActivity().startActivityForResult(intent, 50003);
	}

	private void openCamera() {

		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的存储路径
		String path = Environment.getExternalStorageDirectory() + "/"
				+ "tmpcon.jpg";
		// This is the same path as openPic uses, so each new photo or pick overwrites the previous
		// file.
		Uri outputFileUri = Uri.fromFile(new File(path));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

		// 50001 marks a camera capture for the host's result handler.
		getActivity().startActivityForResult(intent, 50001);
	}

}
