/*
 * Holds source, big and thumbnail image URLs for a profile picture, stored and returned without
 * any decoding.
 */
package com.albetia.school.model;

/**
 * 个人资料头像类
 * 
 * @category model
 * 
 */
public class PersonalEditImageModel {

	private String source_img_url;
	private String big_img_url;
	private String thumb_img_url;

	public String getSource_img_url() {
		return source_img_url;
	}

	public void setSource_img_url(String source_img_url) {
		this.source_img_url = source_img_url;
	}

	public String getBig_img_url() {
		return big_img_url;
	}

	public void setBig_img_url(String big_img_url) {
		this.big_img_url = big_img_url;
	}

	public String getThumb_img_url() {
		return thumb_img_url;
	}

	public void setThumb_img_url(String thumb_img_url) {
		this.thumb_img_url = thumb_img_url;
	}
	@Override
	public String toString() {
		// Joins the three URLs in fixed order with commas; an unset field prints as "null", for
		// example "a,null,null".
		return source_img_url+","+big_img_url+","+thumb_img_url;
	}
}
