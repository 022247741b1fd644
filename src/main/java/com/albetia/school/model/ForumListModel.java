/*
 * Forum post entry of an id and a title, both starting empty; only the title is URL-decoded when
 * read.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class ForumListModel {

	private String forum_post_id = "";
	private String forum_post_title = "";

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

}
