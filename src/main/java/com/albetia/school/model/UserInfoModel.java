/*
 * Holds a user's profile strings, all empty at construction. The getters for nick name, login name
 * and head photo URL-decode on each read, and the rest return the stored text. Unlike UserModel,
 * it has no university name, address id or signature.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class UserInfoModel {

	private String user_id;
	private String from_university_id;
	private String user_login_name;
	private String user_fees;
	private String user_point;
	private String user_rosr_num;
	private String is_business;
	private String head_photo;
	private String nick_name;
	private String birthday;
	private String user_sex;
	private String user_tel;

	{
		// Empty defaults keep the three decoding getters from receiving null; a setter passed null
		// undoes that for its own field.
		user_id = "";
		from_university_id = "";
		user_login_name = "";
		user_fees = "";
		user_point = "";
		user_rosr_num = "";
		is_business = "";
		head_photo = "";
		nick_name = "";
		birthday = "";
		user_sex = "";
		user_tel = "";
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getNick_name() {
		// A stored "Tom+Lee" reads back as "Tom Lee", so a literal plus sign must be stored as
		// %2B.
		return URLDecoder.decode(nick_name);
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getFrom_university_id() {
		return from_university_id;
	}

	public void setFrom_university_id(String from_university_id) {
		this.from_university_id = from_university_id;
	}

	public String getUser_login_name() {
		// The login name is decoded as well, while the ids and numbers come back exactly as
		// stored.
		return URLDecoder.decode(user_login_name);
	}

	public void setUser_login_name(String user_login_name) {
		this.user_login_name = user_login_name;
	}

	public String getUser_fees() {
		// Fees, points and the business flag are plain strings; any numeric or yes/no meaning is
		// up to the caller.
		return user_fees;
	}

	public void setUser_fees(String user_fees) {
		this.user_fees = user_fees;
	}

	public String getUser_point() {
		return user_point;
	}

	public void setUser_point(String user_point) {
		this.user_point = user_point;
	}

	public String getUser_rosr_num() {
		return user_rosr_num;
	}

	public void setUser_rosr_num(String user_rosr_num) {
		this.user_rosr_num = user_rosr_num;
	}

	public String getIs_business() {
		return is_business;
	}

	public void setIs_business(String is_business) {
		this.is_business = is_business;
	}

	public String getHead_photo() {
		return URLDecoder.decode(head_photo);
	}

	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}

}
