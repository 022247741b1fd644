/*
 * Serializable holder for one forum comment, with every field starting as the empty string.
 * Setters store text exactly as given. The getters for head photo, nickname, content and publish
 * time URL-decode it on every read, while the three ids come back raw. Because values are kept in
 * encoded form, serializing this object carries the encoded text.
 */
package com.albetia.school.model;

import java.io.Serializable;
import java.net.URLDecoder;

/**
 * 帖子评论的model
 * 
 */
@SuppressWarnings("serial")
public class BBSCommenModel implements Serializable {

	private String forum_thread_id = "";
	private String forum_thread_content = "";
	private String publish_time = "";
	private String user_id = "";
	private String forum_post_id = "";
	private String nick_name = "";
	private String head_photo = "";

	public String getHead_photo() {
		// Setters must receive encoded text: a stored '%' not followed by two hex digits makes
		// this throw IllegalArgumentException, and a '+' reads back as a space.
		return URLDecoder.decode(head_photo);
	}

	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}

	public String getNick_name() {
		return URLDecoder.decode(nick_name);
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getForum_thread_id() {
		return forum_thread_id;
	}

	public void setForum_thread_id(String forum_thread_id) {
		this.forum_thread_id = forum_thread_id;
	}

	public String getForum_thread_content() {
		return URLDecoder.decode(forum_thread_content);
	}

	public void setForum_thread_content(String forum_thread_content) {
		this.forum_thread_content = forum_thread_content;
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

	public String getForum_post_id() {
		return forum_post_id;
	}

	public void setForum_post_id(String forum_post_id) {
		this.forum_post_id = forum_post_id;
	}
}
