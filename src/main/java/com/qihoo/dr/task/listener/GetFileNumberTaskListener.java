/*
 * Callback that receives a CameraFileInfo result through its success method.
 */
package com.qihoo.dr.task.listener;

import com.qihoo.dr.pojo.CameraFileInfo;

public interface GetFileNumberTaskListener {

    void onSuccess(CameraFileInfo cameraFileInfo);

}
