/*
 * Gives a stable device UUID: the first call derives it, stores it in the "device" preferences,
 * and later calls return the stored value.
 */
package com.qx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备唯一标识：由 ANDROID_ID 生成，没有时随机生成；第一次生成后保存，之后不变。
 */
public class GetUniqueIdTool {
	private Context context;

	public GetUniqueIdTool(Context context) {
		this.context = context;
	}

	public UUID getDeviceUuid() {
		SharedPreferences shared = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String uuid = shared.getString("uuid", null);
		if (uuid == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The same ANDROID_ID always maps to the same name-based UUID; without one, a random
			// UUID is used.
			uuid = (androidId == null ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes())).toString();
			// Saving it makes later calls, even after ANDROID_ID changes, return this value.
			shared.edit().putString("uuid", uuid).commit();
		}
		return UUID.fromString(uuid);
	}
}
