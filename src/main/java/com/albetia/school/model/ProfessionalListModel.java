/*
 * Pairs a professional id with its name; unlike most models here the id is URL-decoded too, and
 * neither field has a default, so both need setting first.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class ProfessionalListModel {

	private String professional_id;
	private String professional_name;

	public String getProfessional_id() {
		return URLDecoder.decode(professional_id);
	}

	public void setProfessional_id(String professional_id) {
		this.professional_id = professional_id;
	}

	public String getProfessional_name() {
		return URLDecoder.decode(professional_name);
	}

	public void setProfessional_name(String professional_name) {
		this.professional_name = professional_name;
	}

}
