/*
 * Reads the update answer fields: versionCode, versionName, downloadUrl and content, all kept as
 * the strings the server sent.
 */
package com.qx.model;

import java.util.Map;

/**
 * 升级信息
 */
public class UpdateInfoModel {
	private Map<String, String> fields;

	public UpdateInfoModel(Map<String, String> fields) {
		// Kept as given; a missing field reads as null, so versionCode must be checked before any
		// numeric use.
		this.fields = fields;
	}

	public String getVersionCode() {
		return fields.get("versionCode");
	}

	public String getDownloadUrl() {
		return fields.get("downloadUrl");
	}

	public String getVersionName() {
		return fields.get("versionName");
	}

	public String getContent() {
		return fields.get("content");
	}
}
