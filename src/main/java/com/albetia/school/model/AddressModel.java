/*
 * Holds one delivery address; the getters for address, consignee and phone URL-decode the stored
 * text on each call, while the setters and getAddress_id keep text unchanged. Fields start empty,
 * so an unset field reads as an empty string. Being Serializable lets it travel in an Intent
 * extra.
 */
package com.albetia.school.model;

import java.io.Serializable;
import java.net.URLDecoder;

/**
 * 收货地址。地址、收货人和电话在读取时解码。
 */
public class AddressModel implements Serializable {

	private String address_id = "";
	private String address_name = "";
	private String consigee = "";
	private String tel = "";

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getAddress_name() {
		// The one-argument decode turns "+" into a space and %XX escapes into characters, e.g.
		// "a+b" reads as "a b".
		return URLDecoder.decode(address_name);
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public String getConsigee() {
		return URLDecoder.decode(consigee);
	}

	public void setConsigee(String consigee) {
		this.consigee = consigee;
	}

	public String getTel() {
		return URLDecoder.decode(tel);
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
