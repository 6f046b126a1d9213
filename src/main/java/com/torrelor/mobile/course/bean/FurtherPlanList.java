/*
 * Serializable payload pairing a list of FurtherPlan entries and a VipCourse under lastcourse with
 * product fields: price, name, explanation text, image and rebate. Prices are kept as Strings, so
 * any arithmetic on them must parse them first. The class has only getters and setters.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

public class FurtherPlanList implements Serializable {

	/**
	 * Its serialVersionUID equals the one in CourseType2; the value is checked per class, so the
	 * two do not conflict.
	 */
	private static final long serialVersionUID = 2998261183587832146L;
	private List<FurtherPlan> items;
	private VipCourse lastcourse;
	private String goodsPrice;// 进阶计划价格
	private String goodsExplain;
	private String goodsName;// 进阶计划商品名称
	private String advanPlanImg;//进阶广告图片
	/**
	 * Stored as text like goodsPrice, so code comparing the rebate with the price must convert
	 * both values.
	 */
	private String goodsRebatePrice;// 进阶计划返现

	public List<FurtherPlan> getItems() {
		return items;
	}

	public void setItems(List<FurtherPlan> items) {
		this.items = items;
	}

	public VipCourse getLastcourse() {
		return lastcourse;
	}

	public void setLastcourse(VipCourse lastcourse) {
		this.lastcourse = lastcourse;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsExplain() {
		return goodsExplain;
	}

	public void setGoodsExplain(String goodsExplain) {
		this.goodsExplain = goodsExplain;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getAdvanPlanImg() {
		return advanPlanImg;
	}

	public void setAdvanPlanImg(String advanPlanImg) {
		this.advanPlanImg = advanPlanImg;
	}

	public String getGoodsRebatePrice() {
		return goodsRebatePrice;
	}

	public void setGoodsRebatePrice(String goodsRebatePrice) {
		this.goodsRebatePrice = goodsRebatePrice;
	}

}
