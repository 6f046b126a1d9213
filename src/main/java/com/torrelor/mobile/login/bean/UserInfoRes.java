/*
 * Response bean extending BaseBean that holds one UserInfoEntity; getUserInfo and getData, like
 * setUserInfo and setData, read and write the same data field.
 */
package com.torrelor.mobile.login.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class UserInfoRes extends BaseBean {

	private static final long serialVersionUID = -3860878569197842007L;
	
	private UserInfoEntity data;
	
	public UserInfoEntity getUserInfo(){
		return this.data;
	}
	
	
	
	public UserInfoEntity getData() {
		return data;
	}



	public void setData(UserInfoEntity data) {
		this.data = data;
	}



	public void setUserInfo(UserInfoEntity userInfo){
		this.data=userInfo;
	}
}
