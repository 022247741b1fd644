/*
 * One received-give record naming the user on the other side, with target id, nickname and head
 * photo, plus give_num and give_time. It mirrors GiveListModel, with target_-prefixed user fields.
 * Every field starts empty. Nickname, head photo and time are URL-decoded on read, while the id
 * and give_num are returned as stored.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class ReceiveListModel {
	private String target_user_id = "";
	private String target_user_nick_name = "";
	private String target_user_head_photo = "";
	private String give_num = "";
	private String give_time = "";

	public String getTarget_user_id() {
		return target_user_id;
	}

	public void setTarget_user_id(String target_user_id) {
		this.target_user_id = target_user_id;
	}

	public String getTarget_user_nick_name() {
		return URLDecoder.decode(target_user_nick_name);
	}

	public void setTarget_user_nick_name(String target_user_nick_name) {
		this.target_user_nick_name = target_user_nick_name;
	}

	public String getTarget_user_head_photo() {
		return URLDecoder.decode(target_user_head_photo);
	}

	public void setTarget_user_head_photo(String target_user_head_photo) {
		this.target_user_head_photo = target_user_head_photo;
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
