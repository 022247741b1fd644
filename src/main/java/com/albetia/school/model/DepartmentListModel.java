/*
 * Holds a department's id and name, with the name URL-decoded on every read, so a stored "a+b"
 * comes back as "a b".
 */
package com.albetia.school.model;

import java.net.URLDecoder;

/**
 * 院系。名称在读取时解码。
 */
public class DepartmentListModel {

	private String department_id = "";
	private String department_name = "";

	public String getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public String getDepartment_name() {
		return URLDecoder.decode(department_name);
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}
}
