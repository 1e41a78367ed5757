/*
 * Callbacks for setting a password: onSuccess with no data, or onError with a code.
 */
package com.qihoo.dr.task.listener;

public interface SetPasswordListener {

    void onSuccess();

    void onError(String errorCode);
}
