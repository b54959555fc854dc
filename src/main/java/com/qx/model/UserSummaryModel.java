/*
 * Reads the user summary answer fields as strings: name, school, count, tscore, classId, pic and
 * userId.
 */
package com.qx.model;

import java.util.Map;

/**
 * 用户概况
 */
public class UserSummaryModel {
	private Map<String, String> fields;

	public UserSummaryModel(Map<String, String> fields) {
		// Kept as given; any field the answer lacked reads as null, so numbers such as count and
		// tscore must be checked before parsing.
		this.fields = fields;
	}

	public String getUserName() {
		return fields.get("userName");
	}

	public String getSchool() {
		return fields.get("school");
	}

	public String getCount() {
		return fields.get("count");
	}

	public String getTscore() {
		return fields.get("tscore");
	}

	public String getClassId() {
		return fields.get("classId");
	}

	public String getPic() {
		return fields.get("pic");
	}

	public String getUserId() {
		return fields.get("userId");
	}
}
