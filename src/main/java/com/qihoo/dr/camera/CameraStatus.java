/*
 * Extends the Camera record with a Bluetooth flag, parsed from a text state so that only a
 * non-empty value equal to "on", ignoring case, sets it true.
 */
package com.qihoo.dr.camera;

import android.text.TextUtils;

import com.qihoo.dr.pojo.Camera;

public final class CameraStatus extends Camera {

    private boolean bluetoothOn;
    
    public boolean timelapseSupported = false;

    public String powerState;
    

	public final void setBluetoothOn(String bluetoothState) {
		bluetoothOn = !TextUtils.isEmpty(bluetoothState)
				&& bluetoothState.equalsIgnoreCase("on");
	}
}
