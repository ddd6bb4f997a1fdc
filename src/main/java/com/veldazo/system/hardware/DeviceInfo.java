/*
 * Answers device-variant and feature questions by reading read-only system properties, with a zero
 * or empty default when a property is absent. The carrier and numbered type checks share one rule
 * over the model and type properties, and isKorea builds on three of them. The feature checks each
 * compare one integer property with 1. Each call reads the properties again, and the class keeps
 * no state of its own.
 */
package com.veldazo.system.hardware;

import android.os.SystemProperties;

public class DeviceInfo {
	
	
	/**
	 * to check whether device is SKT type
	 */
	public static boolean isSKT(){
		boolean result = false;
		// A missing model property reads as 0, and a missing type property reads as the empty
		// string, which no check below matches.
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		// A nonzero model only passes when it is exactly 1. For example, model 2 with type "a"
		// gives false, while model 0 with type "a" gives true through the else branch.
		if(model_id != 0)
		{
			// The type match ignores case, so "A" and "a" both count as this variant.
			if(model_id == 1 && type_id.equalsIgnoreCase("a"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("a"))
				result = true;
		}
		
		return result;
	}
	
	/**
	 * to check whether device is LGU type
	 */
	public static boolean isLGU(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("b"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("b"))
				result = true;
		}
		
		return result;
	}
	
	/**
	 * to check whether device is KT type
	 */
	public static boolean isKT(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("c"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("c"))
				result = true;
		}
		
		return result;
	}
	
	/**
	 * to check whether device is a Korean carrier type (SKT, KT or LGU)
	 */
	public static boolean isKorea(){
		boolean result;
		// This method makes three separate property lookups. A device can match at most one of
		// them, because each needs a different type letter.
		result = (isSKT() || isKT() || isLGU()) ? true : false;
		return result;
	}
	
	/**
	 * to check if model is wifi only mode(global)
	 */
	public static boolean isWifiOnlySupport(){
		boolean result;
		// The result is true when the modem property is 0 or absent. It is not the plain opposite
		// of isSupportModem: a modem value of 2 makes both methods return false.
		result = (SystemProperties.getInt("ro.bluebird.modem", 0) != 0) ? false : true;
		return result;
	}
	
	/**
	 * to check whether device is EF500L type
	 */
	public static boolean isEF500LModel(){
		boolean result = false;
		String board = SystemProperties.get("ro.bluebird.hardware.board", "");
		// The board letter matches in any case, and only the three listed letters return true. An
		// absent board reads as "" and returns false.
		if(board.equalsIgnoreCase("g") || board.equalsIgnoreCase("h") || board.equalsIgnoreCase("i"))
			result = true;
		return result;
	}
	
	/**
	 * to check whether device is 1 type
	 */
	public static boolean isOneType(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		// This method follows the same model-and-type rule as the carrier checks, but the type is
		// a digit character. The methods for types 2 through 9 differ from this one only in that
		// digit.
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("1"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("1"))
				result = true;
		}
		return result;
	}
	
	/**
	 * to check whether device is 2 type
	 */
	public static boolean isTwoType(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("2"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("2"))
				result = true;
		}
		return result;
	}
	
	/**
	 * to check whether device is 3 type
	 */
	public static boolean isThreeType(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("3"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("3"))
				result = true;
		}
		return result;
	}
	
	/**
	 * to check whether device is 4 type
	 */
	public static boolean isFourType(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("4"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("4"))
				result = true;
		}
		return result;
	}
	
	/**
	 * to check whether device is 5 type
	 */
	public static boolean isFiveType(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("5"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("5"))
				result = true;
		}
		return result;
	}

	/**
	 * to check whether device is 6 type
	 */
	public static boolean isSixType(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("6"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("6"))
				result = true;
		}
		return result;
	}
	
	/**
	 * to check whether device is 7 type
	 */
	public static boolean isSevenType(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("7"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("7"))
				result = true;
		}
		return result;
	}
	
	/**
	 * to check whether device is 8 type
	 */
	public static boolean isEightType(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("8"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("8"))
				result = true;
		}
		return result;
	}
	
	/**
	 * to check whether device is 9 type
	 */
	public static boolean isNineType(){
		boolean result = false;
		int model_id = SystemProperties.getInt("ro.bluebird.hardware.model", 0);
		String type_id = SystemProperties.get("ro.bluebird.hardware.type", "");
		if(model_id != 0)
		{
			if(model_id == 1 && type_id.equalsIgnoreCase("9"))
				result = true;
		}
		else
		{
			if(type_id.equalsIgnoreCase("9"))
				result = true;
		}
		return result;
	}
	
	/**
	 * to check functions of barcode
	 */
	public static boolean isSupportBarcode(){
		boolean result = false;
		int barcode = SystemProperties.getInt("ro.bluebird.barcode", 0);
		// Only the exact value 1 turns the feature on. Values such as 2 or -1 count as
		// unsupported, and so does an absent property.
		if(barcode == 1)
			result = true;
		return result;
	}
	
	/**
	 * to check functions of sam
	 */
	public static boolean isSupportSam(){
		boolean result = false;
		int sam = SystemProperties.getInt("ro.bluebird.sam", 0);
		if(sam == 1)
			result = true;
		return result;
	}
	
	/**
	 * to check functions of nfc
	 */
	public static boolean isSupportNfc(){
		boolean result = false;
		int nfc = SystemProperties.getInt("ro.bluebird.nfc", 0);
		if(nfc == 1)
			result = true;
		return result;
	}
	
	/**
	 * to check functions of gps
	 */
	public static boolean isSupportGps(){
		boolean result = false;
		int gps = SystemProperties.getInt("ro.bluebird.gps", 0);
		if(gps == 1)
			result = true;
		return result;
	}
	
	/**
	 * to check functions of modem
	 */
	public static boolean isSupportModem(){
		boolean result = false;
		int modem = SystemProperties.getInt("ro.bluebird.modem", 0);
		// Unlike isWifiOnlySupport, this method needs the value to be exactly 1 rather than just
		// nonzero.
		if(modem == 1)
			result = true;
		return result;
	}
}
