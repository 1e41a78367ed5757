/*
 * Gson fills the msg_id, msg_index and rval keys of a device JSON reply into these fields, and the
 * reply types that extend this class inherit them. isSuccess treats an rval of 0 as success.
 * getErrorCode then returns an empty string; otherwise it passes rval through errorCodeFor to get
 * the app's error code string.
 */
package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("msg_id")
    public int msgId;

    @SerializedName("msg_index")
    public long msgIndex;

    @SerializedName("rval")
    public int resultCode;

    /** Maps a device result code to the error code string used by the app. */
    public static String errorCodeFor(int code) {
        String result;
        switch (code) {
            case -39:
                result = "-19";
                break;

            case -37:
            case -36:
                result = "-9";
                break;

            case -35:
                result = "-14";
                break;

            case -31:
                result = "-8";
                break;

            case -30:
                result = "-18";
                break;

            case -360:
                result = "-17";
                break;

            case -10001:
                result = "-10001";
                break;

            default:
                result = "-10003";
                break;

            case -55:
                result = "-55";
                break;

            case -54:
                result = "-54";
                break;

            case -53:
                result = "-53";
                break;

            case -52:
                result = "-52";
                break;

            case -51:
                result = "-51";
                break;

            case -42:
                result = "-10008";
                break;

            case -43:
                result = "-10006";
                break;

            case -17:
                result = "-10007";
                break;
        }

        return result;
    }

    /** Checks success. */
    public final boolean isSuccess() {
        return resultCode == 0;
    }

    /** Gets error code. */
    public final String getErrorCode() {
        if (isSuccess()) {
            return "";
        } else {
            return errorCodeFor(resultCode);
        }
    }
}
