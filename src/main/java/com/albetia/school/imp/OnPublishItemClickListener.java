/*
 * Single callback that reports a clicked item by its position.
 */
package com.albetia.school.imp;

/**
 * 发表贴子统一接口
 * @category imp
 *
 */
public interface OnPublishItemClickListener {
	public void onPublishItemClick(int position);
}
