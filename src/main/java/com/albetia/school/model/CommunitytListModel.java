/*
 * Pairs a community id with its name; both start null and both getters URL-decode, so each must be
 * set before it is read.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class CommunitytListModel {
	private String community_id;
	private String community_name;
	public String getCommunity_id() {
		return URLDecoder.decode(community_id);
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}
	public String getCommunity_name() {
		return URLDecoder.decode(community_name);
	}
	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}
	
}
