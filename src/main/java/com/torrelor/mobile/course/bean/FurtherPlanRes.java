/*
 * Response wrapper extending BaseBean whose data is one FurtherPlanList, set and read through
 * setData and getData.
 */
package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class FurtherPlanRes extends BaseBean {

	private static final long serialVersionUID = 2998261183587832143L;
	private FurtherPlanList data;

	public FurtherPlanList getData() {
		return data;
	}

	public void setData(FurtherPlanList data) {
		this.data = data;
	}

}
