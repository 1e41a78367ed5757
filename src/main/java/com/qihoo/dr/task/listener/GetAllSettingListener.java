/*
 * Callbacks for reading settings: onSuccess gets a CameraSettingSupport, onError a code string.
 */
package com.qihoo.dr.task.listener;

import com.qihoo.dr.pojo.CameraSettingSupport;

public interface GetAllSettingListener {

    void onSuccess(CameraSettingSupport cameraSetting);

    void onError(String errorCode);
}
