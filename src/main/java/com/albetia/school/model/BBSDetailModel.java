/*
 * Holds one forum post's detail as filled in by DataManage.bbsDetail. Every field starts as the
 * empty string, so a parse that fails partway still yields readable values. Setters keep the raw
 * URL-encoded text. The nickname, title, publish time and content getters decode it on each call,
 * and the ids and thread count are returned untouched. thread_count is kept as text, so a caller
 * that needs a number must parse it.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

/**
 * 帖子详情页面的model
 * 
 */
public class BBSDetailModel {
	private String forum_post_id = "";
	private String forum_post_title = "";
	private String publish_time = "";
	private String user_id = "";
	private String thread_count = "";
	private String forum_post_content = "";
	private String section_id = "";
	
	//用户昵称
	private String user_nick_name = "";
	
	

	public String getUser_nick_name() {
		// A stored '%' not followed by two hex digits makes this throw IllegalArgumentException.
		return URLDecoder.decode(user_nick_name);
	}

	public void setUser_nick_name(String user_nick_name) {
		this.user_nick_name = user_nick_name;
	}

	public String getForum_post_id() {
		return forum_post_id;
	}

	public void setForum_post_id(String forum_post_id) {
		this.forum_post_id = forum_post_id;
	}

	public String getForum_post_title() {
		return URLDecoder.decode(forum_post_title);
	}

	public void setForum_post_title(String forum_post_title) {
		this.forum_post_title = forum_post_title;
	}

	public String getPublish_time() {
		return URLDecoder.decode(publish_time);
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getThread_count() {
		return thread_count;
	}

	public void setThread_count(String thread_count) {
		this.thread_count = thread_count;
	}

	public String getForum_post_content() {
		return URLDecoder.decode(forum_post_content);
	}

	public void setForum_post_content(String forum_post_content) {
		this.forum_post_content = forum_post_content;
	}

	public String getSection_id() {
		return section_id;
	}

	public void setSection_id(String section_id) {
		this.section_id = section_id;
	}
}
