/*
 * Stand-in for the Baidu search SDK (not the vendor's code): the answer to a driving route search,
 * which the stand-in never makes.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
