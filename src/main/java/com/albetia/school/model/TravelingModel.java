/*
 * Holds one tourist listing as strings; the getters URL-decode the title and thumbnail on each
 * read and return the id and ticket price as stored.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class TravelingModel {

	private String tourist_id;
	private String tourist_title;
	private String tourist_thumb_img;
	private String ticket_price;

	{
		// Starts every field empty, so the decoding getters read "" rather than null until a
		// setter runs.
		tourist_id = "";
		tourist_title = "";
		tourist_thumb_img = "";
		ticket_price = "";
	}

	public String getTourist_id() {
		return tourist_id;
	}

	public void setTourist_id(String tourist_id) {
		this.tourist_id = tourist_id;
	}

	public String getTourist_title() {
		return URLDecoder.decode(tourist_title);
	}

	public void setTourist_title(String tourist_title) {
		this.tourist_title = tourist_title;
	}

	public String getTourist_thumb_img() {
		return URLDecoder.decode(tourist_thumb_img);
	}

	public void setTourist_thumb_img(String tourist_thumb_img) {
		this.tourist_thumb_img = tourist_thumb_img;
	}

	/**
	 * Returned as stored text, with no decoding and no numeric parsing.
	 */
	public String getTicket_price() {
		return ticket_price;
	}

	public void setTicket_price(String ticket_price) {
		this.ticket_price = ticket_price;
	}
	
	

}
