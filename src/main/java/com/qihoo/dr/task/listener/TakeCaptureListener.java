/*
 * Callbacks for taking a capture: onSuccess with no data, or onError with a code.
 */
package com.qihoo.dr.task.listener;

public interface TakeCaptureListener {

    void onSuccess();

    void onError(String errorCode);
}
