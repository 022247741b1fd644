/*
 * Describes one sort option for a WindowName popup. The popup's selection methods read and write
 * the same isSelectIgnore field as the bean accessors, so setSelectState(true) makes
 * isSelectIgnore() return true, and the popup shows name as the row label.
 */
package com.albetia.school.model;

import com.albetia.school.imp.WindowName;

/**
 * 排序方式。与 GoodsClassModel 相同，isSelectIgnore 同时作为弹窗的选中状态。
 */
public class SortModel extends WindowName {
	private boolean isSelectIgnore;
	/**
	 * id and name start empty, so an unset option shows a blank label.
	 */
	private String id = "";
	private String name = "";

	public boolean isSelectIgnore() {
		return isSelectIgnore;
	}

	public void setSelectIgnore(boolean isSelectIgnore) {
		this.isSelectIgnore = isSelectIgnore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
		return name;
	}
}
