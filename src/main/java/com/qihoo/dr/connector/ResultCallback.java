package com.qihoo.dr.connector;

import com.qihoo.dr.pojo.LoginResponse;

/**
 * Receives a LoginResponse; CameraConnector.queryState takes one alongside its own return value.
 */
public interface ResultCallback {
	public void onResult(LoginResponse response);
}
