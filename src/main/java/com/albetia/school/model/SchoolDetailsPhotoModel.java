/*
 * Holds one gallery photo of a user. The three image getters URL-decode their stored value on each
 * read, while the ids come back as stored; Serializable lets an instance go through Java
 * serialization.
 */
package com.albetia.school.model;

import java.io.Serializable;
import java.net.URLDecoder;

public class SchoolDetailsPhotoModel implements Serializable {

	private String user_id;
	private String gallery_id;
	private String gallery_big_img;
	private String gallery_thumb_img;
	private String gallery_source_img;

	
	

	/**
	 * No initializer sets these fields, so each image field must be set before its getter runs,
	 * since decoding a null string throws NullPointerException.
	 */
	public String getGallery_source_img() {
		return URLDecoder.decode(gallery_source_img);
	}

	public void setGallery_source_img(String gallery_source_img) {
		this.gallery_source_img = gallery_source_img;
	}

	public String getGallery_thumb_img() {
		return URLDecoder.decode(gallery_thumb_img);
	}

	public void setGallery_thumb_img(String gallery_thumb_img) {
		this.gallery_thumb_img = gallery_thumb_img;

	}

	public String getGallery_big_img() {
		return URLDecoder.decode(gallery_big_img);
	}

	public void setGallery_big_img(String gallery_big_img) {
		this.gallery_big_img = gallery_big_img;

	}


	public String getGallery_id() {
		return gallery_id;
	}

	public void setGallery_id(String gallery_id) {
		this.gallery_id = gallery_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
