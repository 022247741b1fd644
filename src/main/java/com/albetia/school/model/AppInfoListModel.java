/*
 * Plain holder for one module, with flags that the home grid changes in place.
 */
package com.albetia.school.model;

/**
 * 模块（应用）信息，由 UserInfoUtils.ALL 中的 "id,img,name,check" 记录生成。
 * img 为图片资源名，name 为字符串资源名；check 表示模块已添加到首页。
 */
public class AppInfoListModel {

	private String id;
	private String img;
	private String name;
	private boolean check;
	/**
	 * Set by a long press on the home grid; tapping a marked tile removes it. It is not saved in
	 * the module string, so rebuilding the list clears it.
	 */
	private boolean delete;
	/**
	 * Set to true for every model the home screen builds.
	 */
	private boolean show;

	public AppInfoListModel(String id, String img, String name) {
		this.id = id;
		this.img = img;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
