/*
 * Callbacks for a bind key: onSuccess gets sign, imei and timestamp, onError a code.
 */
package com.qihoo.dr.task.listener;

public interface GetBindKeyListener {

    void onSuccess(String sign, String imei, long timestamp);

    void onError(String errorCode);
}
