/*
 * Holds a classmate's profile as strings plus a list of their gallery photos. The getters for
 * signature, head photo and nick name URL-decode on each read and the rest return the stored text.
 * isEmpty decides whether a profile was filled in by looking at user_id alone.
 */
package com.albetia.school.model;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 同学录
 * 
 */
public class SchoolFriendDetailsModel {

	/**
	 * Fields with no initializer start as null; only the four record, phone and signature fields
	 * below start as empty strings.
	 */
	private String user_id;
	private String from_university_id;
	private String from_university_name;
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
	private String qq;
	private String weixin;
	private String has_give_record = "";
	private String has_receive_record = "";
	private String user_phone = "";
	private String signatrue = "";

	/**
	 * Stays null until setUser_photos is called, and the getter hands back the stored list itself,
	 * so changes made through it show up in this model.
	 */
	private ArrayList<SchoolDetailsPhotoModel> user_photos;

	public ArrayList<SchoolDetailsPhotoModel> getUser_photos() {
		return user_photos;
	}

	public String getSignatrue() {
		// The default is empty, so this reads as an empty string when never set; a malformed %
		// escape makes URLDecoder throw IllegalArgumentException.
		return URLDecoder.decode(signatrue);
	}

	public void setSignatrue(String signatrue) {
		this.signatrue = signatrue;
	}

	public void setUser_photos(ArrayList<SchoolDetailsPhotoModel> user_photos) {
		this.user_photos = user_photos;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getHas_give_record() {
		return has_give_record;
	}

	public void setHas_give_record(String has_give_record) {
		this.has_give_record = has_give_record;
	}

	public String getHas_receive_record() {
		return has_receive_record;
	}

	public void setHas_receive_record(String has_receive_record) {
		this.has_receive_record = has_receive_record;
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

	public String getFrom_university_name() {
		return from_university_name;
	}

	public void setFrom_university_name(String from_university_name) {
		this.from_university_name = from_university_name;
	}

	public String getUser_login_name() {
		return user_login_name;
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
		// head_photo has no default, so this throws NullPointerException if read before
		// setHead_photo; the same holds for getNick_name.
		return URLDecoder.decode(head_photo);
	}

	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}

	public String getNick_name() {
		return URLDecoder.decode(nick_name);
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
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

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	/**
	 * 是否为空
	 * 
	 * @return 是否为空
	 */
	public boolean isEmpty() {
		// Only user_id counts: a profile with a name and photo but a null or empty user_id is
		// still empty, and one holding only a user_id is not.
		return TextUtils.isEmpty(user_id);
	}

}
