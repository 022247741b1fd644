/*
 * Holds one alumni list row with eight text fields, each returned exactly as stored and starting
 * as an empty string. None of its getters decode, so any URL decoding has to happen where the
 * values are shown. Distance and age are text too, so sorting or comparing them needs parsing
 * first.
 */
package com.albetia.school.model;

/**
 * 校友列表项。所有字段原样返回，由适配器解码。
 */
public class SchoolFriendListModel {

	private String user_id = "";
	private String nick_name = "";
	private String distance = "";
	private String age = "";
	private String user_rose_num = "";
	private String user_cp = "";
	private String university_name = "";
	/**
	 * Passed through untouched, in whatever form the server sends.
	 */
	private String head_photo = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getUser_rose_num() {
		return user_rose_num;
	}

	public void setUser_rose_num(String user_rose_num) {
		this.user_rose_num = user_rose_num;
	}

	public String getUser_cp() {
		return user_cp;
	}

	public void setUser_cp(String user_cp) {
		this.user_cp = user_cp;
	}

	public String getUniversity_name() {
		return university_name;
	}

	public void setUniversity_name(String university_name) {
		this.university_name = university_name;
	}

	public String getHead_photo() {
		return head_photo;
	}

	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}
}
