/*
 * Reports a clicked window item by position, and the window's dismissal.
 */
package com.albetia.school.imp;

/**
 * 弹窗回调接口
 * @category imp
 *
 */
public interface OnWindowItemClickListener {
	public void onWindowItemClick(int position);
	public void onWindowDismiss();
}
