/*
 * One give record: the giving user's id, nickname and head photo, plus give_num and give_time.
 * Every field starts empty. Nickname, head photo and time are URL-decoded on read. user_id and
 * give_num are returned raw, with give_num kept as text rather than a number.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class GiveListModel {
	private String user_id = "";
	private String user_nick_name = "";
	private String user_head_photo = "";
	private String give_num = "";
	private String give_time = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_nick_name() {
		return URLDecoder.decode(user_nick_name);
	}

	public void setUser_nick_name(String user_nick_name) {
		this.user_nick_name = user_nick_name;
	}

	public String getUser_head_photo() {
		return URLDecoder.decode(user_head_photo);
	}

	public void setUser_head_photo(String user_head_photo) {
		this.user_head_photo = user_head_photo;
	}

	public String getGive_num() {
		return give_num;
	}

	public void setGive_num(String give_num) {
		this.give_num = give_num;
	}

	public String getGive_time() {
		return URLDecoder.decode(give_time);
	}

	public void setGive_time(String give_time) {
		this.give_time = give_time;
	}

}
