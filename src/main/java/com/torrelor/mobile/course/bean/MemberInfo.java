/*
 * Response shape for member info: BaseBean fields plus data, which holds profile strings for
 * nickname, real name, sex code, birthday, email, address, image URL and mobile. Every value is a
 * String stored as received, so the coded fields need comparing or parsing by the caller. data is
 * null until set.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;
import java.io.Serializable;

/**
 * 会员信息
 */
public class MemberInfo extends BaseBean {
	private static final long serialVersionUID = 5806761940868569711L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 6260400947245421046L;

		private String nickName;
		private String realName;
		/**
		 * A string code, so compare with "1".equals(sex); sex.equals(1) compares with an Integer
		 * and is always false.
		 */
		private String sex; // 1 男 2 女 3 保密
		/**
		 * Text in the pattern noted; parse it with that same pattern before treating it as a date.
		 */
		private String birthday; // yyyy-MM-dd
		private String email;
		/**
		 * Province and city share one string joined by a comma: split(",") on "A,B" gives two
		 * parts, while a value with no comma gives one part.
		 */
		private String address; // 省,市
		private String imgUrl;
		/**
		 * Kept as text, so leading zeros and any separators survive unchanged.
		 */
		private String mobile;

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

	}

}
