/*
 * Plain serializable holder for the signed-in user, made of private fields with getter and setter
 * pairs and no logic. Most values are Strings even when they hold numbers or flags, so a check
 * compares text, such as "1".equals(getTip()), or parses first. Besides the key, buyLevel and
 * studyTime are the only ints.
 */
package com.torrelor.mobile.login.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * The logged-in user, as the server sends it (UserInfoRes.data) and as UserDB keeps it in the
 * default table com_torrelor_mobile_login_bean_UserInfoEntity, one column per field.
 */
public class UserInfoEntity implements Serializable {

	/**
	 * Fixed, so a serialized copy still reads back after fields are added, as long as this value
	 * stays the same.
	 */
	private static final long serialVersionUID = 1L;

	@Id(column = "_id")
	private int _id;
	// columns of the older tables that UserDB copies on upgrade
	private String total, imageUrl, userid, parentid, projectType, type, realCwid, parentType, ccid, id, outlineType, quUrl,
			feedbackCount, usn, choiceType, isbindWb, isbindQQ;

	private String uid; // 用户id
	/**
	 * Text, not a number: compare with "0", "1" or "2".
	 */
	private String level; // 0 普通用户，1 VIP，2 企业VIP
	private String expireTime; // VIP到期时间
	private String selected;
	private String tip; // 1 显示首次提示
	/**
	 * Null until set, so "1".equals(isbindphone) is the check that does not fail on null.
	 */
	private String isbindphone; // 1 已绑定手机
	private String openid;
	private String thirdType; // 第三方类型 3 QQ，4 微博，5 微信
	private String thirdNickName;
	private String thirdicon;
	private String nickname;
	private String imgUrl; // 头像
	private String qrUrl; // 邀请二维码地址
	private String msgCount; // 未读消息数
	/**
	 * lm and xj are balances kept as text, so convert them before any arithmetic.
	 * ParamsUtil.getInt turns " 30 " into 30 and any non-integer, such as "12.5", into 0.
	 */
	private String lm; // 点卡余额
	private String xj; // 现金余额
	private String integral; // 积分
	private String isSign; // 1 今日已签到
	private String signJf; // 签到积分
	private String isBuy;
	private String sxh;
	/**
	 * Unlike level, this is held as an int, so it defaults to 0 rather than null.
	 */
	private int buyLevel;
	/**
	 * Counted in seconds, so 5400 means 90 minutes; ParamsUtil.millsecondsToStr expects
	 * milliseconds, so multiply by 1000 first.
	 */
	private int studyTime; // 学习时长，秒
	private String askCount; // 提问数

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getIsbindphone() {
		return isbindphone;
	}

	public void setIsbindphone(String isbindphone) {
		this.isbindphone = isbindphone;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getThirdType() {
		return thirdType;
	}

	public void setThirdType(String thirdType) {
		this.thirdType = thirdType;
	}

	public String getThirdNickName() {
		return thirdNickName;
	}

	public void setThirdNickName(String thirdNickName) {
		this.thirdNickName = thirdNickName;
	}

	public String getThirdicon() {
		return thirdicon;
	}

	public void setThirdicon(String thirdicon) {
		this.thirdicon = thirdicon;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getQrUrl() {
		return qrUrl;
	}

	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	public String getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}

	public String getLm() {
		return lm;
	}

	public void setLm(String lm) {
		this.lm = lm;
	}

	public String getXj() {
		return xj;
	}

	public void setXj(String xj) {
		this.xj = xj;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getSignJf() {
		return signJf;
	}

	public void setSignJf(String signJf) {
		this.signJf = signJf;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}

	public String getSxh() {
		return sxh;
	}

	public void setSxh(String sxh) {
		this.sxh = sxh;
	}

	public int getBuyLevel() {
		return buyLevel;
	}

	public void setBuyLevel(int buyLevel) {
		this.buyLevel = buyLevel;
	}

	public int getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(int studyTime) {
		this.studyTime = studyTime;
	}

	public String getAskCount() {
		return askCount;
	}

	public void setAskCount(String askCount) {
		this.askCount = askCount;
	}
}
