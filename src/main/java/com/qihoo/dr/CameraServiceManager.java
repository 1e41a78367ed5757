/*
 * Connects the app to a camera and holds the one shared connection state: `connector`,
 * `cameraSsid`, `camera` and `loginCancelled`. `loginCamera` swaps in a fresh connector, probes
 * the camera, copies the device details into the caller's `CameraStatus`, and finishes with
 * `connector.queryState`. `setCamera(null)` and `clearCamera` tear the connector down, so
 * `isConnected` turns false. The listener callbacks `onEvent` and `onDisconnected` are relayed as
 * `Message`s to the handler from `DrSdk.getCameraConnectorHandler()`. They are dropped when that
 * handler is null.
 */
package com.qihoo.dr;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.dr.camera.CameraStatus;
import com.qihoo.dr.connector.CameraConnector;
import com.qihoo.dr.connector.CameraEventListener;
import com.qihoo.dr.connector.ResultCallback;
import com.qihoo.dr.connector.camera511.ConnectorService;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.Camera;
import com.qihoo.dr.pojo.CameraAP;
import com.qihoo.dr.pojo.DeviceInfo;
import com.qihoo.dr.pojo.LoginResponse;
import com.qihoo.dr.pojo.RemoteControlAction;
import com.qihoo.dr.pojo.RemoteControlResponse;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.utils.DRLog;

public class CameraServiceManager implements CameraEventListener {
	private static CameraServiceManager instance = null;
	
	/**
	 * Creates the shared instance on the first call, checking for null again under the class lock
	 * before constructing it.
	 */
	public static CameraServiceManager getInstance() {
	    if (instance == null) {
            synchronized (CameraServiceManager.class) {
                if(instance == null) {
                    instance = new CameraServiceManager();
                }
            }
        }
		return instance;
	}
	
	/**
	 * Must be set before any login, because each new `ConnectorService` is built with this
	 * context.
	 */
	public Context context;
	public String cameraSsid;
	public Camera camera;
	public CloudCameraStore cloudStore;
	
	/**
	 * Cleared at the start of every `loginCamera`. While true, `isConnected` reports false and
	 * `onDisconnected` posts nothing.
	 */
	boolean loginCancelled = false;
	public CameraConnector connector;
	private long lastConnectTime = 0;
	private long lastRetryTime = 0;
	/**
	 * The single in-progress connect attempt, replaced by `connectCamera`.
	 */
	private com.qihoo.dr.CameraConnector pendingLogin = null;
	
	/**
	 * Disconnects and replaces the current connector. Any `Throwable` from the old connector's
	 * disconnect is logged and swallowed, so a broken connection cannot stop the new one from
	 * being created.
	 */
	private void initConnector() {
//		 先释放连接器
		try {
			if(this.connector != null) {
				this.connector.disconnect();
			}
		} catch (Throwable e) {
			DRLog.e("CameraServiceMgr", "uninit", e);
		}
//		 创建新连接器
		this.connector = new ConnectorService(this.context);
		this.connector.uploadFirmware(DrSdk.getHttpClient(), this);
	}
	
	/**
	 * For IDs not matched by `isJ501Ssid`, two probes run, each on a fresh connector, before the
	 * state query. If `getCameraInfo` fails with `"-10005"`, login continues; any other failure
	 * returns that status and code. If the device-state probe returns null, a non-OK status, or an
	 * empty `imei`, the result is `Result_Fail` with code `"-10005"`.
	 */
	public final LoginResponse loginCamera(CameraStatus status, CameraAP cameraAP, ResultCallback callback) {
		this.loginCancelled = false;
		DRLog.d("CameraServiceMgr", "loginCamera start BuildConfig.SUPPORT_J511 = " + true + " currentThread = " + Thread.currentThread());
		if(!DrConstants.isJ501Ssid(status.getCameraID())) {
			DRLog.d("CameraServiceMgr", "loginCamera !DrConstants.isJ501Ssid(camera.getCameraID())");
//			 exclude 360cam 501
			// fetch device info 
			this.initConnector();
			ResponseBase respBase = this.connector.getCameraInfo(status);
			if(respBase.getResultStatus() != Result.Result_OK && !respBase.errorCode.equals("-10005")) {
				LoginResponse resp = new LoginResponse();
				resp.setResultStatus(respBase.getResultStatus());
				resp.errorCode = respBase.errorCode;
				return resp;
			}
			this.initConnector();
			DeviceInfo deviceInfo = this.connector.getDeviceState(status);
			if(deviceInfo == null || !deviceInfo.getResultStatus().equals(Result.Result_OK) || TextUtils.isEmpty(deviceInfo.imei)) {
				LoginResponse resp = new LoginResponse();
				resp.setResultStatus(Result.Result_Fail);
				resp.errorCode = "-10005";
				return resp;
			}
			
			// The string fields overwrite `status` only when non-empty, so values already held are
			// kept. The fields after `imei` are copied as they come.
			if(!TextUtils.isEmpty(deviceInfo.mac))
				status.setMAC(deviceInfo.mac);
			if(!TextUtils.isEmpty(deviceInfo.sn))
				status.setSn(deviceInfo.sn);
			if(!TextUtils.isEmpty(deviceInfo.btStatus))
				status.setBluetoothStatus(deviceInfo.btStatus);
			if(!TextUtils.isEmpty(deviceInfo.imei))
				status.setImei(deviceInfo.imei);
			status.setBluetoothOn(deviceInfo.rearTips);
			status.gpsState = deviceInfo.gpsStatus;
			status.edogState = deviceInfo.edogStatus;
			status.edogVer = deviceInfo.edogVersion;
			status.edogType = deviceInfo.edogType;
            status.protocolVer = deviceInfo.protocolVer;

			status.needBind = deviceInfo.needBind;
			status.captureVideo = deviceInfo.captureVideo;
			status.capturePhoto = deviceInfo.capturePhoto;
			status.peccancyVideo = deviceInfo.peccancyVideo;
			status.guardVideo = deviceInfo.guardVideo;
			status.productType = deviceInfo.productType;
			status.rearVideo = deviceInfo.rearVideo;
			status.iccid = deviceInfo.iccid;
			status.simStatus = deviceInfo.simStatus;
			status.timelapse = deviceInfo.timelapse;
			status.gyroGps = deviceInfo.gyroGps;
			status.rtspData = deviceInfo.rtData;
			
			status.setVerCode(deviceInfo.versionCode);
			status.setModel(deviceInfo.productVer);
			// `cameraAP` may be null; the model is mirrored onto it only when one is given.
			if(cameraAP != null)
				cameraAP.setModel(deviceInfo.productVer);
			
			return this.connector.queryState(status, callback);
		}
		
		// IDs matching `isJ501Ssid` skip both probes and query state directly on a new connector.
		if(this.connector != null) {
			this.connector.disconnect();
		}
		this.connector = new ConnectorService(this.context);
		this.connector.uploadFirmware(DrSdk.getHttpClient(), this);
		
		return this.connector.queryState(status, callback);
	}
	
	/**
	 * Returns null when no connector exists. A LOGOUT that returns `Result_OK` also clears the
	 * SSID and camera, which disconnects and drops the connector.
	 */
	public final RemoteControlResponse sendRemoteAction(RemoteControlAction action) {
		if(this.connector == null)
			return null;
		RemoteControlResponse resp = connector.sendRemoteControl(action);
		if(action == RemoteControlAction.LOGOUT && resp != null && resp.getResultStatus() == Result.Result_OK)
			clearCamera();
		return resp;
	}
	
	public final void setCamera(Camera camera) {
		this.camera = camera;
		if(this.camera != null) {
			DRLog.d("CameraServiceMgr", "setCamera camera = " + this.camera.toString());
			DRLog.d("CameraServiceMgr", "setCamera camera model = " + this.camera.getModel());
		}
		// Passing null ends the connection: the connector is disconnected and released, so later
		// `sendRemoteAction` calls return null.
		if(camera == null && this.connector != null) {
			this.connector.disconnect();
			this.connector = null;
		}
	}
	
    @Override
	public final void onEvent(String ssId, Bundle extra) {
	 	Handler handler = DrSdk.getCameraConnectorHandler();
    	if(handler != null) 
    	{
    	    Message msg = handler.obtainMessage();
    	    msg.what = 4102;
    	    msg.obj = ssId;
    	    msg.setData(extra);
    	    handler.sendMessage(msg);
    	}	
	}
	
	/**
	 * Stops any earlier attempt before starting a new one, so this manager drives at most one
	 * `com.qihoo.dr.CameraConnector` at a time; returns `manualConnect`'s result.
	 */
	public final boolean connectCamera(Handler handler, CameraAP ap, Runnable logoutcallback) {
		if(this.pendingLogin != null)
		{
			this.pendingLogin.stopConnecting();
			this.pendingLogin = null;
		}
		this.pendingLogin = new com.qihoo.dr.CameraConnector(this, logoutcallback);
		return this.pendingLogin.manualConnect(handler, ap);
	}
	
	/**
	 * Saves in the background and returns true at once; the store's own result is not passed back.
	 * `cloudStore` must be set by the time the task runs.
	 */
	public final boolean saveCloudCamera(final String id, final String name, final String pass) {
		new AsyncTask() {

			@Override
			public final Object doInBackground(Object[] params) {
				return cloudStore.saveCloudCamera(id, name, pass);
			}
			
		}.execute();
		return true;
	}
	
	public final boolean isConnected() {
		if(loginCancelled)
			return false;
		if(this.connector == null)
			return false;
		// Connected means: not cancelled, a connector exists, a non-empty SSID is set, and a
		// camera is set.
		return this.cameraSsid != null && !this.cameraSsid.equals("") && this.camera != null;
	}
	
	public final void clearCamera() {
		this.cameraSsid = null;
		setCamera(null);
	}
	
	@Override
	public final void onDisconnected() {
		DRLog.d("CameraServiceMgr", "onDisconnected");
		if(loginCancelled)
			return;
		// Posts message 4100 with `obj` `"-2"` to the connector handler.
		Handler handler = DrSdk.getCameraConnectorHandler();
        if(handler != null) {
        	Message msg = handler.obtainMessage();
        	msg.what = 4100;
			msg.obj = "-2";
			handler.sendMessage(msg);
        }
	}
	
	/**
	 * Reports a disconnect only when a camera is set and the phone is no longer on the AP named by
	 * that camera's name.
	 */
	public final void onNetConnectException() {
		DRLog.d("CameraServiceMgr", "onNetConnectException");
		Camera camera = this.camera;
		if(camera == null) return;
		new CameraAPMonitor(this.context);
		String ssid = camera.getName();
		boolean connected = CameraAPMonitor.isCurrentConnectedAP(this.context, ssid);
		if(connected) return;
		onDisconnected();
	}

}
