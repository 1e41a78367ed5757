/*
 * Static helpers that turn camera values into app values: error codes into string resource ids or
 * text, model names into software ids and display names, and SSIDs into a J501 check. The helpers
 * keep no state and take plain strings; only errorCode2StrRes reaches outside, reading its context
 * from the camera service held by DrSdk. ApType gives two access point kinds readable labels.
 */
package com.qihoo.dr;

import android.text.TextUtils;

import com.qihoo.dr.connector.base.R;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.utils.DRLog;

public class DrConstants {

	public static String errorCode2StrRes(String errorCode) {
		// Resolves the id first and loads the text through the camera service's context, so an
		// unmapped code still yields the unknown-error text.
		int activityRes = errorCode2StrResID(errorCode);
		return DrSdk.getCameraService().context.getString(activityRes);
	}

	/**
	 * @return the resource id of the string, related to the error code
	 */
	public static int errorCode2StrResID(String errorCode) {
		if (errorCode == null) {
			return R.string.error_unknown;
		}
		// Codes match only as exact strings, so "-1" and " -1" differ; each code has one branch,
		// so the order of checks does not change the result.
		if(errorCode.equals("-51")) {
			return R.string.error_camera_emergency_video;
		}

		if(errorCode.equals("-52")) {
			return R.string.error_code_netctrl_no_imei;
		}
		if(errorCode.equals("-53")) {
			return R.string.error_code_netctrl_no_random;
		}
		if(errorCode.equals("-54")) {
			return R.string.error_code_netctrl_calc;
		}
		if(errorCode.equals("-10000")) {
			return R.string.error_code_not_support_feature;
		}
		if(errorCode.equals("-10001")) {
			return R.string.error_code_busy;
		}

		if(errorCode.equals("-19")) {
			return R.string.error_code_camera_need_conform_select_no;
		}
		
		if(errorCode.equals("-55")){
			return R.string.error_code_no_wifi_mac;
		}

		if (errorCode.equals("-1"))
			return R.string.error_password_error;
		if (errorCode.equals("-2"))
			return R.string.error_lost_wifi;
		if (errorCode.equals("-3"))
			return R.string.error_invalid_package;
		if (errorCode.equals("-4"))
			return R.string.error_invalid_data;
		if (errorCode.equals("-5"))
			return R.string.error_sdcard_locked;
		if (errorCode.equals("-6"))
			return R.string.error_sdcard_no_freespace;
		if (errorCode.equals("-7"))
			return R.string.error_battey_low;
		if (errorCode.equals("-8"))
			return R.string.error_no_sdcard;
		if (errorCode.equals("-9"))
			return R.string.error_camera_occupied;
		if (errorCode.equals("-10"))
			return R.string.error_camera_recoding;
		if (errorCode.equals("-11"))
			return R.string.error_can_not_save;
		if (errorCode.equals("-12"))
			return R.string.error_no_camera_find;
		// -13 maps to the same no-free-space text as -6.
		if (errorCode.equals("-13"))
			return R.string.error_sdcard_no_freespace;
		if (errorCode.equals("-14"))
			return R.string.error_camera_busy;
		if (errorCode.equals("-15"))
			return R.string.error_emergency_recording;
		if (errorCode.equals("-16"))
			return R.string.error_camera_updating;
		if (errorCode.equals("-17"))
			return R.string.error_camera_need_conform;
		if (errorCode.equals("-18"))
			return R.string.error_camera_sd_error;
		if (errorCode.equals("-10007"))
			return R.string.error_camera_sd_full;
		// These two codes return the same id as the fallback below.
		if (errorCode.equals("-10005") || errorCode.equals("-10004"))
			return R.string.error_unknown;

		if (errorCode.equals("-10008"))
			return R.string.error_cant_connect_when_parkingmode;
		
		if (errorCode.equals("-10002"))
			return R.string.ID_dr_Disconnecting;

		return R.string.error_unknown;
	}

	public static int modelToSoftwareId(String modelName) {
		// 12 J501 (default); 11 R50; 900511 J511; 900521 J521
		int software_id = 12;
		if (modelName == null || modelName.isEmpty()) {
			return software_id;
		}

		if (modelName.equalsIgnoreCase("R50")) {
			// Names match ignoring case, so "j511" gives 900511, while any unlisted name such as
			// "J701" keeps the default 12.
			software_id = 11;
		} else if (modelName.equalsIgnoreCase("J501")) {
			software_id = 12;
		} else if (modelName.equalsIgnoreCase("J511")) {
			software_id = 900511;
		} else if (modelName.equalsIgnoreCase("J521")) {
			software_id = 900521;
		}

		return software_id;
	}

	public static String getDisplayModel(String modelName) {
		if (TextUtils.isEmpty(modelName)) {
			return modelName;
		}
		// Only an exact, case-sensitive "J701" is renamed; null or empty input comes back
		// unchanged.
		if (modelName.equals("J701")) {
			return "S900";
		}

		return modelName;
	}

	public static boolean isJ501Ssid(String ssid) {
		DRLog.d("DrConstants", "isJ501Ssid start ssid = " + ssid);
		if (TextUtils.isEmpty(ssid)) {
			return false;
		}
		int numbIndex = -1;
		// Only the segment after the first dash is checked: "ABC-12" splits to ["ABC", "12"] and
		// passes, "ABC-123" fails on length, and "ABC" or "ABC-" fail because split drops trailing
		// empty parts and leaves one segment.
		String[] strArray = ssid.split("-");
		if (null != strArray && strArray.length > 1) {
			numbIndex = 1;
		} else {
			return false;
		}
		String numb = strArray[numbIndex];
		if (TextUtils.isEmpty(numb)) {
			return false;
		}
		DRLog.d("DrConstants", "isJ501Ssid numb = " + numb);
		if (numb.length() == 2) {
			return true;
		}
		return false;
	}

	/**
	 * toString gives each kind a display label, while name() still returns the constant name such
	 * as U2_AP.
	 */
	public enum ApType {
		EXTERNAL_AP {
			public String toString() {
				return "External AP";
			}
		},

		U2_AP {
			public String toString() {
				return "U2-AP";
			}
		}
	}
}
