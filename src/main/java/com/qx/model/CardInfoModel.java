/*
 * Reads the card answer fields: tgCount, cardDay, todayTg and tomorrowTg, all as strings.
 */
package com.qx.model;

import java.util.Map;

/**
 * 打卡信息
 */
public class CardInfoModel {
	private Map<String, String> fields;

	public CardInfoModel(Map<String, String> fields) {
		// Kept as given; a field missing from the answer reads as null.
		this.fields = fields;
	}

	public String getTgCount() {
		return fields.get("tgCount");
	}

	public String getCardDay() {
		return fields.get("cardDay");
	}

	public String getTodayTg() {
		return fields.get("todayTg");
	}

	public String getTomorrowTg() {
		return fields.get("tomorrowTg");
	}
}
