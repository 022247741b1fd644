/*
 * Bundles the title, text, link and optional bitmap for one share action; fields start as null
 * rather than empty, so readers must handle unset values.
 */
package com.albetia.school.model;

import android.graphics.Bitmap;

/**
 * 分享内容
 */
public class ShareModel {

	private String title;
	private String content;
	private String linkUrl;
	/**
	 * The bitmap is held by reference, so recycling it elsewhere affects this model.
	 */
	private Bitmap image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
