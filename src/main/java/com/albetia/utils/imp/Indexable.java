package com.albetia.utils.imp;

/**
 * 可以按字母索引的数据
 */
public interface Indexable extends Comparable<Indexable> {
	/**
	 * 索引（首字母或拼音）
	 */
	String getIndex();

	/**
	 * 显示的名称
	 */
	String getIndexName();
}
