/*
 * Builds the account requests, covering login, a user-info refresh, profile edits, avatar upload
 * and identity submission, and passes each to the shared HttpAPI instance with the caller's
 * callback. The six text-field edits all go through updateMember, which posts uid plus one named
 * field to member/update-info, while the avatar uses doUploadFileRequest with a separate file map.
 */
package com.torrelor.mobile.task;

import android.content.Context;

import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LoginTask {

	/**
	 * Passed to HttpAPI.getInstance on every call; the task holds no other state.
	 */
	private Context context;

	public LoginTask(Context context) {
		this.context = context;
	}

	// 登录：type 1 手机号或Email+密码；3 QQ、4 微博、5 微信，username 为 openId
	public void doLogin(String username, String password, String type,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("type", type);
		// Login, the field edits and the identity update use doPostRequest; refreshIndex is the
		// only GET here and the only call with a random value.
		HttpAPI.getInstance(context).doPostRequest("login", params,
				httpRequestCallBack);
	}

	// 刷新用户信息
	public void refreshIndex(String uid, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("refresh-index", params,
				httpRequestCallBack);
	}

	// 更新个人信息的一项
	private void updateMember(String uid, String key, String value,
			HttpRequestCallBack httpRequestCallBack) {
		// One request per field: for example updateMemberSex(uid, "2", cb) posts uid and sex=2,
		// and other profile fields are left out of the request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// The map key is the field name fixed by the public wrapper, such as nickname or realName.
		params.put(key, value);
		HttpAPI.getInstance(context).doPostRequest("member/update-info",
				params, httpRequestCallBack);
	}

	public void updateMemberAddress(String uid, String address,
			HttpRequestCallBack httpRequestCallBack) {
		updateMember(uid, "address", address, httpRequestCallBack);
	}

	public void updateMemberBirthday(String uid, String birthday,
			HttpRequestCallBack httpRequestCallBack) {
		updateMember(uid, "birthday", birthday, httpRequestCallBack);
	}

	public void updateMemberEmail(String uid, String email,
			HttpRequestCallBack httpRequestCallBack) {
		updateMember(uid, "email", email, httpRequestCallBack);
	}

	public void updateMemberNickName(String uid, String nickname,
			HttpRequestCallBack httpRequestCallBack) {
		updateMember(uid, "nickname", nickname, httpRequestCallBack);
	}

	public void updateMemberRealName(String uid, String realName,
			HttpRequestCallBack httpRequestCallBack) {
		updateMember(uid, "realName", realName, httpRequestCallBack);
	}

	// 性别：1 男，2 女，3 保密
	public void updateMemberSex(String uid, String sex,
			HttpRequestCallBack httpRequestCallBack) {
		updateMember(uid, "sex", sex, httpRequestCallBack);
	}

	// 上传头像
	public void updateMemberIcon(String uid, File file,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// Files go in a separate map from the text fields; the avatar is registered under the key
		// img.
		Map<String, File> files = new HashMap<String, File>();
		files.put("img", file);
		HttpAPI.getInstance(context).doUploadFileRequest("member/upload-img",
				params, files, httpRequestCallBack);
	}

	// 身份提交与修改
	public void updateUserIdentify(String uid, String type, String positionId,
			String industryId, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// The identity request sends type, positionId and industryId together with uid in one
		// POST.
		params.put("type", type);
		params.put("positionId", positionId);
		params.put("industryId", industryId);
		HttpAPI.getInstance(context).doPostRequest("update-identity", params,
				httpRequestCallBack);
	}

}
