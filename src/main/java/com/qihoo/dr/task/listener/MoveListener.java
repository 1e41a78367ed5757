/*
 * Callbacks for a move request: onSuccess with no data, or onError with a code string.
 */
package com.qihoo.dr.task.listener;

public interface MoveListener {

    void onSuccess();

    void onError(String errorCode);
}
