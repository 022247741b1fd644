/*
 * One comment in a news comment list, with ids for the comment, its user, the news item and the
 * university. Fields start empty. Content, publish time and nickname are stored URL-encoded and
 * decoded on every get, while the four ids are returned as set.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

/**
 * 评论列表model层
 * 
 * 
 */
public class CommentListModel {
	// 评论id
	private String CommentID = "";
	// 评论内容
	private String CommentContent = "";
	// 发表时间
	private String PublishTime = "";
	// 评论用户id
	private String UserID = "";
	// 所属新闻id
	private String NewsID = "";
	// 所属大学id
	private String UniversityID = "";
	
	// 昵称
	private String nike_name = "";
	

	
	public String getNike_name() {
		// Only the decoded form is handed out; no accessor returns the raw stored value.
		return URLDecoder.decode(nike_name);
	}

	public void setNike_name(String nike_name) {
		this.nike_name = nike_name;
	}

	public String getCommentID() {
		return CommentID;
	}

	public void setCommentID(String commentID) {
		// The fields have capitalised names, so setters assign without this.
		CommentID = commentID;
	}

	public String getCommentContent() {
		return URLDecoder.decode(CommentContent);
	}

	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}

	public String getPublishTime() {
		return URLDecoder.decode(PublishTime);
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getNewsID() {
		return NewsID;
	}

	public void setNewsID(String newsID) {
		NewsID = newsID;
	}

	public String getUniversityID() {
		return UniversityID;
	}

	public void setUniversityID(String universityID) {
		UniversityID = universityID;
	}

}
