/*
 * Holds one nearby-list entry as raw strings. Title, content and image address are URL-decoded on
 * every read, while the id and all setters store values unchanged, so setters should receive
 * still-encoded text.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

/**
 * 周边列表项。标题、简介和图片地址在读取时解码。
 */
public class TrafficModel {

	private String id = "";
	private String title = "";
	private String content = "";
	private String img = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return URLDecoder.decode(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return URLDecoder.decode(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return URLDecoder.decode(img);
	}

	public void setImg(String img) {
		this.img = img;
	}
}
