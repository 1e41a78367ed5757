/*
 * Callbacks for a remote action: onSuccess with no data, or onError with a code string.
 */
package com.qihoo.dr.task.listener;

public interface RemoteControlListener {

    void onSuccess();

    void onError(String errorCode);
}
