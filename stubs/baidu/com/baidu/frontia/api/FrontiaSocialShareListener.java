/*
 * Stand-in for Baidu Frontia (not the vendor's code): the listener of a share, with the methods
 * that the app implements.
 */
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {

	void onSuccess();

	void onFailure(int errorCode, String errorMessage);

	void onCancel();
}
