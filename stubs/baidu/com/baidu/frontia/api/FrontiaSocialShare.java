/*
 * Stand-in for Baidu Frontia (not the vendor's code). There is no share service: a share to a known
 * platform answers onSuccess, to any other onFailure, through the listener given. getLastContent() and
 * getLastMediaType() (test-only) tell what the last share handed over.
 */
package com.baidu.frontia.api;

import android.content.Context;

import java.util.HashMap;

public class FrontiaSocialShare {
	private Context context;
	private HashMap<String, String> clientIds = new HashMap<String, String>();
	private HashMap<String, String> clientNames = new HashMap<String, String>();
	private FrontiaSocialShareContent lastContent;
	private String lastMediaType;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClientId(String mediaType, String clientId) {
		clientIds.put(mediaType, clientId);
	}

	public void setClientName(String mediaType, String clientName) {
		clientNames.put(mediaType, clientName);
	}

	public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener) {
		lastContent = content;
		lastMediaType = mediaType;
		for (FrontiaAuthorization.MediaType type : FrontiaAuthorization.MediaType.values()) {
			if (type.toString().equals(mediaType)) {
				listener.onSuccess();
				return;
			}
		}
		listener.onFailure(-1, "unknown media type: " + mediaType);
	}

	public FrontiaSocialShareContent getLastContent() {
		return lastContent;
	}

	public String getLastMediaType() {
		return lastMediaType;
	}
}
