package com.qihoo.dr.utils;

/**
 * Compares dotted firmware versions such as "1.2.11" number by number.
 */
public final class FirmwareVersionUtils {

    /**
     * True when version is newer than base. Anything that is not a digit separates numbers, so
     * "V1.2.11" reads as 1, 2, 11; missing numbers count as 0. A null version is not newer.
     */
    public static boolean isNewerVersion(String base, String version) {
        if (base == null || version == null) {
            return false;
        }
        String[] a = base.replaceAll("^\\D+", "").split("\\D+");
        String[] b = version.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }
}
