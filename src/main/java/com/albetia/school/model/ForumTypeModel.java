/*
 * Serializable forum section record holding an id, a name, a moderator value and is_can_to_mall,
 * all as text that starts empty. Only the section name is URL-decoded on read. The other three
 * come back exactly as set.
 */
package com.albetia.school.model;

import java.io.Serializable;
import java.net.URLDecoder;

/**
 * 发表的类
 */
@SuppressWarnings("serial")
public class ForumTypeModel implements Serializable {
	// 贴子分类的id
	private String forum_section_id = "";
	// 贴子分类名称
	private String forum_section_name = "";
	
	/**
	 * Held as a string, with no conversion to boolean here.
	 */
	private String is_can_to_mall = "";
	
	private String moderator = "";
	

	//moderator,getter,setter方法
	
	public String getModerator() {
		return moderator;
	}

	public void setModerator(String moderator) {
		this.moderator = moderator;
	}

		
	public String getForum_section_id() {
		return forum_section_id;
	}

	public void setForum_section_id(String forum_section_id) {
		this.forum_section_id = forum_section_id;
	}

	

	public String getForum_section_name() {
		return URLDecoder.decode(forum_section_name);
	}

	public void setForum_section_name(String forum_section_name) {
		this.forum_section_name = forum_section_name;
	}

	public String getIs_can_to_mall() {
		return is_can_to_mall;
	}

	public void setIs_can_to_mall(String is_can_to_mall) {
		this.is_can_to_mall = is_can_to_mall;
	}

	

}
