/*
 * A goods category that can be listed in a WindowName-based selection window. The WindowName
 * select state and isSelectIgnore are the same boolean, so setting either accessor pair changes
 * both. The display name is the URL-decoded category name, the same value getGoods_class_name
 * returns.
 */
package com.albetia.school.model;

import com.albetia.school.imp.WindowName;

import java.net.URLDecoder;

public class GoodsClassModel extends WindowName {
	private boolean isSelectIgnore;
	private String goods_class_id = "";
	private String goods_class_name = "";

	public boolean isSelectIgnore() {
		return isSelectIgnore;
	}

	public void setSelectIgnore(boolean isSelectIgnore) {
		this.isSelectIgnore = isSelectIgnore;
	}

	public String getGoods_class_id() {
		return goods_class_id;
	}

	public void setGoods_class_id(String goods_class_id) {
		this.goods_class_id = goods_class_id;
	}

	public String getGoods_class_name() {
		return URLDecoder.decode(goods_class_name);
	}

	public void setGoods_class_name(String goods_class_name) {
		this.goods_class_name = goods_class_name;
	}

	@Override
	public boolean getSelectState() {
		return isSelectIgnore;
	}

	@Override
	public void setSelectState(boolean isSelect) {
		isSelectIgnore = isSelect;
	}

	@Override
	public String getWindowShowName() {
		return URLDecoder.decode(goods_class_name);
	}
}
