/*
 * Holds one news entry with time, id, title, class id and thumbnail as strings; the getters
 * URL-decode time, title and thumbnail on each read and return the ids as stored.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class TicketListModel {


	private String add_time;
	private String news_id;// 新闻编号
	private String news_title; // 新闻标题
	private String news_class_id;


	public String getNews_class_id() {
		return news_class_id;
	}

	public void setNews_class_id(String news_class_id) {
		this.news_class_id = news_class_id;
	}

	public String getNew_thumb_img() {
		return URLDecoder.decode(new_thumb_img);
	}

	public void setNew_thumb_img(String new_thumb_img) {
		this.new_thumb_img = new_thumb_img;
	}

	private String new_thumb_img;

		{
			// Sets every field, new_thumb_img included, to empty at construction, so the decoding
			// getters never start from null.
			add_time = "";
			news_id = "";
			news_title = "";
			news_class_id = "";
			new_thumb_img = "";
		}

		public String getAdd_time() {
			return URLDecoder.decode(add_time);
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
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

	}
