/*
 * One entry in a news list, with id, title, thumbnail, publish time, class and university ids, and
 * intro text. All fields start empty. Title, thumbnail, publish time and intro are URL-decoded on
 * each read, while the three ids are returned as stored.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

/**
 * 新闻列表model层
 * 
 * 
 */
public class InformationListModel {

	// 新闻id
	private String NewsID = "";
	// 新闻标题
	private String NewsTitle = "";
	// 简介图片
	private String NewsThumbImg = "";
	// 发表时间
	private String PublishTime = "";

	// 所属新闻分类id
	private String NewsClassID = "";
	// 所属大学id
	private String UniversityID = "";
	
	//内容简介
	private String news_intro = "";

	public String getNews_intro() {
		// A '+' in the stored text comes back as a space, as with the other decoded getters.
		return URLDecoder.decode(news_intro);
	}

	public void setNews_intro(String news_intro) {
		this.news_intro = news_intro;
	}

	public String getNewsID() {
		return NewsID;
	}

	public void setNewsID(String newsID) {
		// Fields have capitalised names, so setters assign to them directly without this.
		NewsID = newsID;
	}

	public String getNewsTitle() {
		return URLDecoder.decode(NewsTitle);
	}

	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}

	public String getNewsThumbImg() {
		return URLDecoder.decode(NewsThumbImg);
	}

	public void setNewsThumbImg(String newsThumbImg) {
		NewsThumbImg = newsThumbImg;
	}

	public String getPublishTime() {
		return URLDecoder.decode(PublishTime);
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public String getNewsClassID() {
		return NewsClassID;
	}

	public void setNewsClassID(String newsClassID) {
		NewsClassID = newsClassID;
	}

	public String getUniversityID() {
		return UniversityID;
	}

	public void setUniversityID(String universityID) {
		UniversityID = universityID;
	}

}
