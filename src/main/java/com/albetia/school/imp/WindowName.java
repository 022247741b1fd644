/*
 * Abstract base giving window list items a selectable flag and a display name.
 */
package com.albetia.school.imp;

/**
 * 弹窗数据（统一接口）
 * @category imp
 *
 */
public abstract class WindowName {
	public abstract boolean getSelectState();
	public abstract void setSelectState(boolean isSelect);
	public abstract String getWindowShowName();
}
