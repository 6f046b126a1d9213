/*
 * Builds request parameters for account, message, collection, study-record and membership
 * endpoints and hands each set, with the caller's callback, to the HttpAPI instance obtained from
 * the stored Context. No method returns data; results reach the caller only through the
 * HttpRequestCallBack. The Context is the only state, so calls need no particular order, and each
 * call builds its own fresh HashMap. Most calls go through doGetRequest, some through
 * doPostRequest, and a few through the separate doPostRequestNotV2 or doGetRequestAndVersion entry
 * points.
 */
package com.torrelor.mobile.task;

import android.content.Context;
import android.util.Log;

import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class PersonTask {

	/**
	 * Used only to look up HttpAPI through getInstance on every request; nothing else reads it.
	 */
	private Context context;

	/**
	 * Keeps the Context exactly as passed, so the task holds that reference for as long as the
	 * task itself lives.
	 */
	public PersonTask(Context context) {
		this.context = context;
	}

	// 消息列表
	public void messageList(String uid, int currentPage, int pageSize,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// Prefixing an empty string turns the int into decimal text, e.g. page 3 with size 20
		// sends "3" and "20".
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		// Math.random gives a new double in [0,1) on each call, e.g. 0.4172..., so two requests
		// for the same page never carry identical parameter sets.
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest(
				"message/load", params, httpRequestCallBack);
	}

	// 删除消息
	public void delMsg(String uid, String messageId,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// messageId is already a String, so the empty-string prefix only changes a null, which
		// becomes the four-letter text null instead of a null map value.
		params.put("messageId", "" + messageId);
		HttpAPI.getInstance(context).doGetRequest("message/del",
				params, httpRequestCallBack);
	}

	// 获取验证码
	public void getVerifyCode(String phone, int type,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// The numeric type is sent as text; its meaning is decided by the server and the caller.
		params.put("type", "" + type);
		HttpAPI.getInstance(context).doGetRequest(
				"captcha", params,
				httpRequestCallBack);
	}

	// 注册新用户
	public void reg(String messageType, String phone, String captcha,
			String password, String ypm, HttpRequestCallBack httpRequestCallBack) {
		// phone and ypm go in without the empty-string prefix, so a null there stays a null entry,
		// which HashMap accepts; captcha and password are prefixed and become the text null
		// instead.
		Map<String, String> params = new HashMap<String, String>();
		params.put("messageType", messageType);
		params.put("phone", phone);
		params.put("captcha", "" + captcha);
		params.put("password", "" + password);
		params.put("ypm", ypm);
		HttpAPI.getInstance(context).doGetRequest(
				"register", params, httpRequestCallBack);
	}

	// 为第三方账户绑定用户
	public void bindUser(String openId, String img, String nickname,
			String type, String phone, String password,
			HttpRequestCallBack httpRequestCallBack) {
		// Sent by POST, unlike reg, and carries no captcha; the phone and password are submitted
		// together with the third-party profile fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put("openId", openId);
		params.put("img", img);
		params.put("nickname", nickname);
		params.put("type", type);
		params.put("phone", phone);
		params.put("password", "" + password);
		HttpAPI.getInstance(context).doPostRequest(
				"binduser", params, httpRequestCallBack);
	}

	// 绑定帐号和手机号 更新 手机、密码、验证码
	public void bindPhone(String messageType, String uid, String captcha,
			String phone, String password,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("messageType", messageType);
		params.put("uid", uid);
		params.put("captcha", captcha);
		params.put("phone", phone);
		params.put("password", "" + password);
		HttpAPI.getInstance(context).doPostRequest(
				"bindphone", params, httpRequestCallBack);
	}
	
	
	  // 解除绑定
    public void unbind(String openId,String type,HttpRequestCallBack httpRequestCallBack){
    	Map<String,String> params=new HashMap<String, String>();
    	// The value passed in as openId is sent under the key uid; no openId key appears in this
    	// request.
    	params.put("uid",openId);
    	params.put("type",type);
    	HttpAPI.getInstance(context).doPostRequest("unbind", params, httpRequestCallBack);
    }

    //绑定第三方账户
    public void bind(String openId,String img,String nickname,String type,String uid,HttpRequestCallBack httpRequestCallBack){
    	// Differs from bindUser by sending an existing uid instead of phone and password, and
    	// targets the binddsf endpoint.
    	Map<String,String> params=new HashMap<String, String>();
    	params.put("openId",openId);
    	params.put("img",img);
    	params.put("nickname",nickname);
    	params.put("type",type);
    	params.put("uid",uid);
    	HttpAPI.getInstance(context).doPostRequest("binddsf", params, httpRequestCallBack);
    }
	
	// 修改密码
	public void modifyPass(String uid, String messageType, String type,
			String code, String newPassword,
			HttpRequestCallBack httpRequestCallBack) {
		// Shares the updatepassword endpoint with updatePwd but takes every value as a String and
		// sends no oldPassword key.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("messageType", messageType);
		params.put("type", "" + type);
		params.put("code", "" + code);
		params.put("newPassword", "" + newPassword);
		HttpAPI.getInstance(context).doGetRequest(
				"updatepassword", params,
				httpRequestCallBack);
	}

	// 消息推送开关
	public void messageSwitch(HttpRequestCallBack httpRequestCallBack) {
		// The map is left empty, so the request carries no user id or other parameters from this
		// class.
		Map<String, String> params = new HashMap<String, String>();
		HttpAPI.getInstance(context).doGetRequest(
				"messageswitch", params, httpRequestCallBack);
	}

	// 提交反馈
	public void submitFeedback(String uid, String content,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("content", "" + content);
		// The only call in this class that uses doPostRequestNotV2.
		HttpAPI.getInstance(context).doPostRequestNotV2(
				"feedback/save", params, httpRequestCallBack);
	}

	// 学习记录
	public void getStudyRecord(String uid, int currentPage, int pageSize,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		// Same cache-varying random value as the other list calls, but sent under the key a rather
		// than random.
		params.put("a", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("studyRecord",
				params, httpRequestCallBack);
	}

	// 获取收藏列表
	public void getCollectionList(String uid, int currentPage, int pageSize,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// String.valueOf gives the same text as the empty-string prefix used in messageList, e.g.
		// 2 becomes "2".
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("collect/my",
				params, httpRequestCallBack);
	}

	// 收藏
	public void collect(String uid, String mainId, int type,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
        Log.d("BBBBB","uid|mainId|type  "+uid+"|"+mainId+"|"+type);
		params.put("uid", uid);
		params.put("mainId", mainId);
		params.put("type", String.valueOf(type));
		params.put("random", "" + Math.random());
		HttpAPI.getInstance(context).doGetRequest("collect",
				params, httpRequestCallBack);
	}

	// 删除收藏
	public void delCollect(String uid, String ids,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// The ids string is passed through untouched, so whatever separator the caller uses for
		// several ids reaches the server as is.
		params.put("ids", ids);
		HttpAPI.getInstance(context).doGetRequest(
				"collect/del", params, httpRequestCallBack);
	}

	/** * 登录用户修改密码 */
	public void updatePwd(int uid,int type,String code,String newPassword,Integer messageType,HttpRequestCallBack httpRequestCallBack){
		
		 Map<String, String> params = new HashMap<String, String>();
		 // Unlike the other methods, uid and type arrive as ints and are converted here.
		 params.put("uid",String.valueOf(uid));
		 params.put("type",String.valueOf(type));
		 params.put("code", code);
		 params.put("newPassword",newPassword);
		 // oldPassword receives the same value as code, so the server gets that value under both
		 // keys.
		 params.put("oldPassword", code);
		 // messageType is an Integer, so String.valueOf takes the Object overload and a null
		 // becomes the text null rather than throwing.
		 params.put("messageType", String.valueOf(messageType));
		 
		 HttpAPI.getInstance(context).doGetRequest("updatepassword",params, httpRequestCallBack);
    }
	
	/**
	 * 重置密码
	 */
	public void resetPwd(String phone,String code,String newPassword,HttpRequestCallBack httpRequestCallBack){
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("phone", phone);
		 params.put("code", code);
		 params.put("newPassword", newPassword);
		 // Keyed by phone instead of uid and sent to retrievePassword, so no signed-in user id is
		 // involved.
		 HttpAPI.getInstance(context).doGetRequest("retrievePassword",params, httpRequestCallBack);
	}
	
	
	/**
	 * 推荐好友方案
	 */
	public void inviteFriends(String uid,int currentPage,int pageSize,HttpRequestCallBack httpRequestCallBack){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		HttpAPI.getInstance(context).doGetRequest("spread-victory", params, httpRequestCallBack);
	}
	
	/**
	 * 获取vip有效期提醒
	 */
	public void getVipTerm(String uid,HttpRequestCallBack httpRequestCallBack){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		HttpAPI.getInstance(context).doGetRequest("expire-remind", params, httpRequestCallBack);
	}
	
	/**
	 * 获取获得现金详情
	 */
	public void cashDetail(String uid,String currentPage,String pageSize,HttpRequestCallBack httpRequestCallBack){
		// Paging values arrive already as strings and are passed through unchanged, with no random
		// value added.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		HttpAPI.getInstance(context).doGetRequest("member/cash-detail",params, httpRequestCallBack);
	}
	
	/**
	 * 获取获得点卡详情
	 */
	public void cardDetail(String uid,String currentPage,String pageSize,HttpRequestCallBack httpRequestCallBack){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		params.put("random", ""+Math.random());
		// Adds a random value and uses doGetRequestAndVersion instead of the plain GET used by
		// cashDetail.
		HttpAPI.getInstance(context).doGetRequestAndVersion("member/card-detail",params, httpRequestCallBack);
	}
	
	/**
	 * 获取身份、年级和等级信息
	 */
	public void getIdentifyUserInfo(HttpRequestCallBack httpRequestCallBack){
		// The random value is the only parameter; no user id is sent from here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("random", ""+Math.random());
		HttpAPI.getInstance(context).doGetRequestAndVersion("user-identity",params, httpRequestCallBack);
	}

}
