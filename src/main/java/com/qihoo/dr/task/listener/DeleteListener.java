/*
 * Callbacks for a delete request: onSuccess with no data, or onError with a code string.
 */
package com.qihoo.dr.task.listener;

public interface DeleteListener {

    void onSuccess();

    void onError(String errorCode);
}
