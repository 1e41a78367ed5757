/*
 * Callbacks for setting a camera value: onSuccess with no data, or onError with a code.
 */
package com.qihoo.dr.task.listener;

public interface SetCameraValueListener {

    void onSuccess();

    void onError(String errorCode);
}
