/*
 * Callbacks for a denied request: onSuccess with no data, or onError with a code string.
 */
package com.qihoo.dr.task.listener;

public interface DeniedListener {

    void onSuccess();

    void onError(String errorCode);
}
