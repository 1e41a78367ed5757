package com.qihoo.dr.utils;

/**
 * Wi-Fi reports an SSID in double quotes when it is valid UTF-8; these helpers strip them.
 */
public final class SsidUtils {

    /**
     * Returns the SSID without surrounding quotes, or null for null, empty or the platform's
     * "<unknown ssid>".
     */
    public static String normalizeSsid(String ssid) {
        if (ssid == null) {
            return null;
        }
        String s = normalize(ssid);
        if (s.isEmpty() || "<unknown ssid>".equals(s)) {
            return null;
        }
        return s;
    }

    /**
     * Strips one pair of surrounding quotes and surrounding blanks; never returns null.
     */
    public static String normalize(String ssid) {
        if (ssid == null) {
            return "";
        }
        String s = ssid.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }
}
