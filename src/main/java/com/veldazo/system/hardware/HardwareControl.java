/*
 * Exposes static controls for touch mode, GPS power and hotswap, plus native reads of hotswap
 * state and battery capacity. Touch and GPS requests are turned into fixed integer command codes
 * and passed to native calls. The hotswap mode is written as text to a device node and a backup
 * file through writeValue. That helper logs I/O failures instead of throwing them, so callers get
 * no error signal from those writes.
 */
package com.veldazo.system.hardware;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SyncFailedException;

/**
 * @hide
 */
public class HardwareControl
{
	private final static String TAG = "HardwareControl";
	
	public static final int DEFAULT_DATA = 0;
	
	/* Touch pannel configuration */
	static public final String TYPE_NORMAL = "Normal";
	static public final String TYPE_GLOVE = "Glove";
	static public final String TYPE_PEN = "Pen";
	
	/**
	 * Set touch mode
	 * 
	 * @param type 
	 * <ul>
	 *   <li>{@link #TYPE_NORMAL}</li>
	 *   <li>{@link #TYPE_GLOVE}</li>
	 *   <li>{@link #TYPE_PEN}</li>
	 * </ul>
	 */
	static public int setTouchMode(String type) {
		int ret = 0;
		// "Glove" and "Pen" send their apply codes. "Normal" and any other string send the
		// reset code. A null type throws NullPointerException here, because equals is called on
		// it.
		if(type.equals(TYPE_NORMAL))
			ret = native_ctrl_touch(RESET_TOUCH_CONFIG);
		else if(type.equals(TYPE_GLOVE))
			ret = native_ctrl_touch(APPLY_TOUCH_CONFIG);
		else if(type.equals(TYPE_PEN))
			ret = native_ctrl_touch(APPLY_PEN_CONFIG);
		else 
			ret = native_ctrl_touch(RESET_TOUCH_CONFIG);
		return ret;
	}
	
	/**
	 * GPS Power On/Off
	 * 
	 * @param enable
	 * <ul>
	 *   <li>true: GPS Power On</li>
	 *   <li>false: GPS Power Off</li>
	 * </ul>
	 *  
	 */
	static public int setGPSConfig(boolean enable) {
		int ret = 0;
		// The return value is whatever the native call gives back for the chosen power code.
		if(enable)
			ret = native_ctrl_gps(GPS_POWER_ON_CONFIG);
		else
			ret = native_ctrl_gps(GPS_POWER_OFF_CONFIG);
		return ret;
	}
	
	static private final String HOTSWAP_CONFIG_PATH = "/dev/hotswap";
	static private final String HOTSWAP_BACKUP_FILE_PATH = "/backup/hotswap"; 
	
	static public final int HOTSWAP_NOT_INSTALLED = 0;
	static public final int HOTSWAP_NORMAL_MODE = 1;
	static public final int HOTSWAP_DEVCHECK_MODE = 2;
	
	/**
	 * To set the hotswap mode.
	 * 
	 * @param mode
	 * <ul>
	 *   <li>{@link #HOTSWAP_NOT_INSTALLED}</li>
	 *   <li>{@link #HOTSWAP_NORMAL_MODE}</li>
	 *   <li>{@link #HOTSWAP_DEVCHECK_MODE}</li>
	 * </ul>
	 */
	static public int setHotSwapEnabled(int mode) {
		String enable;
		
		// Any mode other than 1 or 2, including HOTSWAP_NOT_INSTALLED and out-of-range values, is
		// written as "0".
		if(mode == HOTSWAP_NORMAL_MODE)
			enable = "1";
		else if(mode == HOTSWAP_DEVCHECK_MODE)
			enable = "2";
		else
			enable = "0";
		
		writeValue(HOTSWAP_CONFIG_PATH, enable);
		// The backup file keeps only on or off, so device-check mode (2) is stored there as "0",
		// and only normal mode stores "1".
		writeValue(HOTSWAP_BACKUP_FILE_PATH, (mode == HOTSWAP_NORMAL_MODE) ? "1" : "0");
		
		// The method returns -1 on every path whatever the writes did, because write failures are
		// only logged.
		return -1;
	}
	
	/**
	 * Return the current hotswap mode
	 */
	static public int getHotSwapMode() {
		return native_get_hotswap_mode();
	}
	
	/**
	 * Get battery chemical capacity
	 */
	static public int getBatteryChemicalCapacity() {
		return native_get_batt_cap();
	}
	
	/**
	 * Get whether hotswap is running or not 	
	 */
	static public int isHotswapRunning() {
		return native_is_hotswap_running();
	}
	
	/**
	 * Creates the file if it is missing, then overwrites it from the start rather than appending.
	 * Every listed exception is caught and logged, so a failed write never reaches the caller.
	 */
	static private void writeValue(String fileName, String value)
	{
	    File f = new File(fileName);
	    FileOutputStream fOut = null;
	    try {
	        if (!f.exists()) {
	            f.createNewFile();
	        }
	        fOut = new FileOutputStream(f,false);
	        fOut.write(value.getBytes());
	        fOut.flush();
	    } catch (FileNotFoundException ex) {
	        Log.w(TAG, "file " + fileName + " not found: " + ex);
	    } catch (SyncFailedException ex) {
	        Log.w(TAG, "file " + fileName + " sync failed: " + ex);
	    } catch (IOException ex) {
	        Log.w(TAG, "IOException trying to sync " + fileName + ": " + ex);
	    } catch (RuntimeException ex) {
	        Log.w(TAG, "exception while syncing file: ", ex);
	    } finally {
	        // The stream is non-null only if opening succeeded. The value is logged just before
	        // close in that case, even when the write itself failed.
	        if (fOut != null) {
	            try {
	                Log.w(TAG, "file " + fileName + ": " + value);
	                fOut.close();
	            }
	            catch (IOException e) {
	                Log.w(TAG, "IOException while closing synced file: ", e);
	            }
	            catch (RuntimeException ex) {
	                Log.w(TAG, "exception while closing file: ", ex);
	            }
	        }
	    }
	}

	/**
	 * Touch control configuration
	 */
	static private final int APPLY_TOUCH_CONFIG = 0x01f5;	/* Apply touch glove control */
	static private final int RESET_TOUCH_CONFIG = 0x01f7;	/* Reset touch glove config*/ 
	static private final int APPLY_PEN_CONFIG = 0x01f6;		/* Apply pen control */
	
	/**
	 * GPS power configuration
	 */
	static private final int GPS_POWER_ON_CONFIG = 0x0259;	/* Power on gps */
	static private final int GPS_POWER_OFF_CONFIG = 0x025a;	/* Power off gps */
	
	/**
	 * To control touch 
	 * 
	 * @param config touch control
	 */
	static private native int native_ctrl_touch(int config);
	
	/**
	 * To control gps 
	 * 
	 * @param config gps control
	 */
	static private native int native_ctrl_gps(int config);
	
	/**
	 * To check if hotswap is running or not.
	 */
	static private native int native_is_hotswap_running();
	
	/**
	 * To read current hotswap mode.
	 */
	static private native int native_get_hotswap_mode();
	
	/**
	 * To read current battery chemical capacity
	 */
	static private native int native_get_batt_cap();

}
