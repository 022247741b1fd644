/*
 * Holds one news registration as string fields. Each setter stores its value as given, and the
 * getters for title, intro, thumbnail and registration time URL-decode it on every read, so
 * callers get decoded text while the stored form stays encoded.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class RegistListModel {

	private String news_regist_id;
	private String news_regist_time;
	private String user_id;
	private String news_id;
	private String news_title;
	private String news_intro;
	private String news_class_id;
	private String new_thumb_img;
	
	public String getNews_class_id() {
		return news_class_id;
	}
	public void setNews_class_id(String news_class_id) {
		this.news_class_id = news_class_id;
	}
	public String getNew_thumb_img() {
		// URLDecoder turns "+" into a space and each %XX escape into a character, so a stored
		// "a%20b+c" reads back as "a b c".
		return URLDecoder.decode(new_thumb_img);
	}
	public void setNew_thumb_img(String new_thumb_img) {
		this.new_thumb_img = new_thumb_img;
	}
	{
		// The initializer block runs before any constructor body, so every field starts as an
		// empty string and the decoding getters have a non-null value even if no setter is ever
		// called.
		news_regist_id = "";
		news_regist_time = "";
		user_id = "";
		news_id = "";
		news_class_id = "";
		news_title = "";
		news_intro = "";
		new_thumb_img = "";
	}
	public String getNews_regist_id() {
		return news_regist_id;
	}
	public void setNews_regist_id(String news_regist_id) {
		this.news_regist_id = news_regist_id;
	}
	public String getNews_regist_time() {
		return URLDecoder.decode(news_regist_time);
	}
	public void setNews_regist_time(String news_regist_time) {
		this.news_regist_time = news_regist_time;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getNews_id() {
		return news_id;
	}
	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}
	public String getNews_title() {
		return URLDecoder.decode(news_title);
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public String getNews_intro() {
		return URLDecoder.decode(news_intro);
		
	}
	public void setNews_intro(String news_intro) {
		this.news_intro = news_intro;
	}
}
