/*
 * Holds the constant strings used as action names for hardware key press, release and status
 * requests and callbacks, plus the action names and integer failure codes for update progress.
 * There is no logic here; a sender and its receivers match only when both use exactly these
 * values.
 */
package com.veldazo.system;

/**
 * @hide
 */
public class CustomKeyIntent {

    /************************************************** 
	 * Device callback
	 **************************************************/
	public static final String ACTION_KEY_PTT_PRESS = "kr.co.bluebird.android.barcodeservice.KEY_PTT_PRESS";
	/**
	 * Press and release are separate actions, so a receiver that tracks whether a key is held
	 * needs to handle both of the pair.
	 */
	public static final String ACTION_KEY_PTT_RELEASE = "kr.co.bluebird.android.barcodeservice.KEY_PTT_RELEASE";
	public static final String ACTION_KEY_SCAN_PRESS = "kr.co.bluebird.android.barcodeservice.KEY_SCAN_PRESS";
	public static final String ACTION_KEY_SCAN_RELEASE = "kr.co.bluebird.android.barcodeservice.KEY_SCAN_RELEASE";
	
	/** 
	 * @hide
	 */
	public static final String ACTION_CALLBACK_SCANKEY_STATUS = "kr.co.bluebird.android.action.CALLBACK_SCANKEY_STATUS";
	
	/** 
	 * @hide
	 */
	public static final String ACTION_CALLBACK_PTTKEY_STATUS = "kr.co.bluebird.android.action.CALLBACK_PTTKEY_STATUS";
	
	/** 
	 * @hide
	 */
	public static final String ACTION_GET_SCANKEY_STATUS = "kr.co.bluebird.android.action.GET_SCANKEY_STATUS";
	
	/** 
	 * @hide
	 */
	public static final String ACTION_GET_PTTKEY_STATUS = "kr.co.bluebird.android.action.GET_PTTKEY_STATUS";
	
	/************************************************** 
	 * Update callback
	 **************************************************/
	public static final String BBUPDATE_DOWNLOAD_START =   "kr.co.bluebird.android.bbupdate.downloadstart";
	/**
	 * These update actions follow the order of an update run: download start, complete or fail,
	 * then update start or fail, with two separate wipe actions.
	 */
	public static final String BBUPDATE_DOWNLOAD_COMPLETE =   "kr.co.bluebird.android.bbupdate.downloadcomplete";
	public static final String BBUPDATE_DOWNLOAD_FAIL =   "kr.co.bluebird.android.bbupdate.downloadfail";
	public static final String BBUPDATE_UPDATE_START =   "kr.co.bluebird.android.bbupdate.updatestart";
	public static final String BBUPDATE_UPDATE_FAIL =   "kr.co.bluebird.android.bbupdate.updatefail";
	public static final String BBUPDATE_WIPE_USERDATA =   "kr.co.bluebird.android.bbupdate.wipeuserdata";
	public static final String BBUPDATE_WIPE_ALLDATA =   "kr.co.bluebird.android.bbupdate.wipealldata";
	/**
	 * The failure codes are distinct consecutive integers from 10 to 15. Zero is not among them,
	 * so a reader can treat 0 as no code given.
	 */
	public static final int BBUPDATE_FAIL_WIFIOFF =   10;
	public static final int BBUPDATE_FAIL_HTTP_ERROR =   11;
	public static final int BBUPDATE_FAIL_MD5_MISSMATCH =   12;
	public static final int BBUPDATE_FAIL_NETWORK_ERROR =   13;
	public static final int BBUPDATE_FAIL_FILE_NOT_COMPLETE =   14;
	public static final int BBUPDATE_FAIL_LOW_BATTERY =   15;
}
