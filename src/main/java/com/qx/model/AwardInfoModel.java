/*
 * Reads the award answer's resultCode and content from the parsed fields.
 */
package com.qx.model;

import java.util.Map;

/**
 * 首次使用设备的奖励信息
 */
public class AwardInfoModel {
	private Map<String, String> fields;

	public AwardInfoModel(Map<String, String> fields) {
		// Kept as given; each getter returns null for a field the answer lacked.
		this.fields = fields;
	}

	public String getResultCode() {
		return fields.get("resultCode");
	}

	public String getContent() {
		return fields.get("content");
	}
}
