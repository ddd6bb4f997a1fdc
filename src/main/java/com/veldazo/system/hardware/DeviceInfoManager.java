/*
 * Wraps native hardware queries and publishes some of their results. The extended ID is stored as
 * a persistent system property, and the model and type properties are copied into global settings.
 */
package com.veldazo.system.hardware;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

public class DeviceInfoManager {
	
	public static final String TAG = "DeviceManager";
	
	public static final int DEFAULT_DATA = 0;
	public static int MODEL_ID = 2;
	public static int TYPE_ID = 1;
	public static int BOARD_ID;
	
	/**
	 * Get extended hardware ID value
	 */
	static public int getExtendID() {
		// The native value is returned as it is, and also saved as its decimal string so that it
		// lasts in a persistent property.
		int extendID = native_get_extendID();
		String strID = String.valueOf(extendID);
		SystemProperties.set("persist.bluebird.hardware.ext", strID);
		return extendID;
	}
	
	/**
	 * Get device information: model and type
	 */
	static public void getDeviceInfo(Context context) {
		// The native call runs before the property reads, and its returned array is discarded. The
		// copied values default to 0 and "" when the properties are absent. Writing
		// Settings.Global needs a caller holding the platform's global-settings write permission.
		native_get_deviceInfo();
		
		int model = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type = SystemProperties.get("ro.bluebird.hardware.type", "");
		
		Settings.Global.putInt(context.getContentResolver(), "hardware_model_id", model);
		Settings.Global.putString(context.getContentResolver(), "hardware_type_id", type);
	}
	
	/**
	 * Get hotswap information
	 */
	static public void getHotswapInfo(Context context) {
		// The native result is discarded and the context is never used.
		native_get_hotswapInfo();
	}
	
	/**
	 * Get device information
	 */
	static private native int[] native_get_deviceInfo();
	
	/**
	 * Get extended ID value
	 */
	static private native int native_get_extendID();
	
	/**
	 * Get hotswap information
	 */
	static private native int native_get_hotswapInfo();
	
	/**
	 * Get hotswap cover state value
	 */
	static private native int native_get_hotswapCoverState();
}
