/*
 * Listener for camera connection events: connecting, success, failure with the access point,
 * disconnection, status errors, no camera found and incoming messages.
 */
package com.qihoo.dr;

import com.qihoo.dr.pojo.Camera;
import com.qihoo.dr.pojo.CameraAP;

public interface CameraConnectCallback {
    void onCameraConnecting();
    void onCameraConnectFail(CameraAP camera);
    void onCameraConnectSuccess(Camera camera);
    void onCameraDisconnected(boolean connectedManually);
    void onCameraStatusError(String errorString);
    void onCameraNotFind();

    void onCameraMsgArrvied(String origin, String message);
}
