/*
 * Holds one university entry for an indexed list. getIndex returns the stored first-letter
 * spelling as the index key, while getIndexName and getUniversity_name return the name, decoded.
 */
package com.albetia.school.model;

import android.text.TextUtils;

import com.albetia.utils.imp.Indexable;

import java.net.URLDecoder;

/**
 * 学校列表
 * 
 */
public class SchoolListModel implements Indexable {

	private String university_id = ""; // 学校ID
	private String university_name = ""; // 学校名称
	private String university_first_spell = "";

	public SchoolListModel() {
	}

	/**
	 * Either argument may be null; a null name passes through the getters undecoded, and
	 * university_first_spell keeps its empty default.
	 */
	public SchoolListModel(String university_id, String university_name) {
		this.university_id = university_id;
		this.university_name = university_name;
	}

	public String getUniversity_first_spell() {
		return university_first_spell;
	}

	public void setUniversity_first_spell(String university_first_spell) {
		this.university_first_spell = university_first_spell;
	}

	/**
	 * Always reports equality, so sorting by this comparison leaves entries in their incoming
	 * order under a stable sort.
	 */
	public int compareTo(Indexable another) {
		return 0;
	}

	public String getUniversity_id() {
		return university_id;
	}

	public void setUniversity_id(String university_id) {
		this.university_id = university_id;
	}

	public String getUniversity_name() {
		// Null or empty names skip decoding and come back as they are; any other value is
		// URL-decoded on each read.
		return TextUtils.isEmpty(university_name) ? university_name : URLDecoder.decode(university_name);
	}

	public void setUniversity_name(String university_name) {
		this.university_name = university_name;
	}

	/**
	 * 获取索引
	 */
	public String getIndex() {
		// Neither constructor fills this; it stays empty until setUniversity_first_spell is
		// called.
		return university_first_spell;
	}

	/**
	 * 获取索引名称
	 */
	public String getIndexName() {
		return TextUtils.isEmpty(university_name) ? university_name : URLDecoder.decode(university_name);
	}
}
