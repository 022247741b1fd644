/*
 * Stand-in for the Baidu search SDK (not the vendor's code): the base of the search results, with
 * the error values that the app reads.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR,
		AMBIGUOUS_ROURE_ADDR
	}
}
