/*
 * Turns firmware version strings into comparable numbers. One helper cuts the version out of a
 * dash-delimited label; the other packs a three-part dotted version into a single long, padding
 * each part to two digits.
 */
package com.qihoo.dr;

import android.text.TextUtils;

import com.qihoo.dr.utils.DRLog;

public final class ConnectorUtils {
	
	/**
	 * `"A-1.2.3-B"` gives `"1.2.3"`, `"A-1.2.3"` gives `"1.2.3"`, and a string with no dash comes
	 * back unchanged. A null input is caught and returned as null.
	 */
	public static String extractFirmwareVersion(String vLog) {
        String ver = vLog;
        try {
        	if(vLog.contains("-")) {
        		ver = vLog.substring(vLog.indexOf("-") + 1);
                if(ver.contains("-"))
                	ver = ver.substring(0, ver.lastIndexOf("-"));
        	}
            DRLog.d("Connector.Utils", "takeOutJ511FWVersion vLog = " + vLog + " ver = " + ver);
        } catch(Throwable e) {
        	DRLog.e("Connector.Utils", "takeOutJ511FWVersion", e);
        }
        return ver;
    }

    /**
     * `"1.2.30"` pads to `"01"`, `"02"`, `"30"` and yields 10230. Anything other than exactly
     * three parts, or a non-numeric part, yields -1. Parts longer than two digits are kept whole,
     * so `"1.100.2"` yields 110002.
     */
    public static long buildRomVersionCode(String version) {
    	if(TextUtils.isEmpty(version))
    		return -1;
        String[] vvs = version.split("\\.");
        if(vvs == null || vvs.length != 3) {
            return -1;
        }
        vvs[0] = padTwoDigits(vvs[0]);
        vvs[1] = padTwoDigits(vvs[1]);
        vvs[2] = padTwoDigits(vvs[2]);
        String verCode = "";
        for(int i = 0; i < vvs.length; i++) {
            verCode += vvs[i];
        }
        try {
        	return Long.parseLong(verCode);
        } catch(Throwable e) {
        	DRLog.e("Connector.Utils", "buildJ511RomVersionCode", e);
        	return -1;
        }
    }

    /**
     * Left-pads with zeros to two characters; longer strings are returned as they are.
     */
    private static String padTwoDigits(String digit) {
        if(digit.length() < 2) {
            int cnt = 2 - digit.length();
            for(int i = 0; i < cnt; i++) {
                digit = "0" + digit;
            }
        }
        return digit;
    }
	
}
