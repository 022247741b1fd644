/*
 * Holds a user profile with every field defaulting to an empty string. The getters for signature,
 * university name, nick name, login name and head photo URL-decode on each read, and the rest
 * return the stored text. Besides the UserInfoModel fields, it carries a university name, an
 * address id and a signature.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class UserModel {

	/**
	 * Field initializers stand in for an initializer block: each field is "" until set, so the
	 * decoding getters see null only if a setter passed one.
	 */
	private String user_id = ""; // 用户的id
	private String from_university_id = ""; // 毕业的学校ID
	private String from_university_name = ""; // 毕业学校的名称
	private String user_login_name = ""; // 用户登录的帐号
	private String user_fees = ""; // 用户的余额
	private String user_point = "";// 用户的积分
	private String user_rosr_num = "";
	/**
	 * Stored as text, not a boolean; callers compare the string themselves.
	 */
	private String is_business = ""; // 是否为商家
	private String head_photo = ""; // 用户头像
	private String nick_name = "";// 用户昵称
	private String birthday = ""; // 生日
	private String user_sex = ""; // 性别
	private String user_tel = ""; // 手机号码
	private String address_id = ""; // 用户的地址ID
	private String signatrue = "";

	public String getSignatrue() {
		// The one-argument decode uses the platform default charset, so multi-byte text decodes
		// correctly only when that charset matches the one used to encode it.
		return URLDecoder.decode(signatrue);
	}

	public void setSignatrue(String signatrue) {
		this.signatrue = signatrue;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}



	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getFrom_university_name() {
		// Decoded on each read rather than once in the setter, so the stored value keeps its
		// encoded form, and "A%20B" reads back as "A B".
		return URLDecoder.decode(from_university_name);
	}

	public void setFrom_university_name(String from_university_name) {
		this.from_university_name = from_university_name;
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
		return URLDecoder.decode(user_login_name);
	}

	public void setUser_login_name(String user_login_name) {
		this.user_login_name = user_login_name;
	}

	public String getUser_fees() {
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
