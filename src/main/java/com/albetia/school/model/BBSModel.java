/*
 * Serializable row of a forum post list. No field has an initial value, so each starts as null.
 * Photo, publish time and title are URL-decoded in their getters. The post id, section id and
 * reply count are passed through unchanged.
 */
package com.albetia.school.model;

import java.io.Serializable;
import java.net.URLDecoder;

/**
 * 帖子列表的model
 * 
 */
@SuppressWarnings("serial")
public class BBSModel implements Serializable {

	/**
	 * 帖子标题
	 */
	private String forum_post_title;
	/**
	 * 列表图片
	 */
	private String photo;
	/**
	 * 列表回复数
	 */
	private String thread_count;
	/**
	 * 帖子id
	 */
	private String forum_post_id;
	/**
	 * 时间
	 */
	private String publish_time;
	// 贴子分类的id
	private String forum_section_id;

	

	public String getForum_section_id() {
		return forum_section_id;
	}

	public void setForum_section_id(String forum_section_id) {
		this.forum_section_id = forum_section_id;
	}

	public String getPhoto() {
		// Decoding a null throws NullPointerException, so setPhoto, like the time and title
		// setters, must be given a value before its getter is used.
		return URLDecoder.decode(photo);
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getThread_count() {
		return thread_count;
	}

	public void setThread_count(String thread_count) {
		this.thread_count = thread_count;
	}

	public String getForum_post_id() {
		return forum_post_id;
	}

	public void setForum_post_id(String forum_post_id) {
		this.forum_post_id = forum_post_id;
	}

	public String getPublish_time() {
		return URLDecoder.decode(publish_time);
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getForum_post_title() {
		return URLDecoder.decode(forum_post_title);
	}

	public void setForum_post_title(String forum_post_title) {
		this.forum_post_title = forum_post_title;
	}
}
