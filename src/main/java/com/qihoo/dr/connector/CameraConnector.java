/*
 * Declares what a camera transport must offer: a state query with a callback, device, status and
 * file queries, downloads that take a Cancellable, remote control and batch commands, firmware
 * upload with event reporting, and disconnect. A family of VideoInfo lookups is keyed by a method
 * string and a result code.
 */
package com.qihoo.dr.connector;

import com.qihoo.dr.pojo.Camera;
import com.qihoo.dr.pojo.CameraFileInfo;
import com.qihoo.dr.pojo.CameraSettingList;
import com.qihoo.dr.pojo.CameraSettingSupport;
import com.qihoo.dr.pojo.DeviceInfo;
import com.qihoo.dr.pojo.LoginResponse;
import com.qihoo.dr.pojo.PhotoInfo;
import com.qihoo.dr.pojo.RecordingInfo;
import com.qihoo.dr.pojo.RemoteControlAction;
import com.qihoo.dr.pojo.RemoteControlResponse;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.pojo.SignInfo;
import com.qihoo.dr.pojo.VideoInfo;

import java.util.Calendar;
import java.util.List;

import okhttp3.OkHttpClient;

public interface CameraConnector {

	/**
	 * Returns a LoginResponse and also takes a ResultCallback that receives one; when the callback
	 * runs is up to the implementation.
	 */
	LoginResponse queryState(Camera camera, ResultCallback resultCallback);
	
	DeviceInfo getDeviceState(Camera camera);

    ResponseBase getCameraInfo(Camera camera);

    RemoteControlResponse sendRemoteControl(RemoteControlAction action);
    
    RemoteControlResponse sendBatchCommand(List<String> commands);

	ResponseBase getDeviceStatus();

	PhotoInfo getDeviceInfo(String state, int resultCode);

	CameraFileInfo getCameraService();

	ResponseBase getFileInfo(String path);

	ResponseBase getFileDetail(String path, String appVersion);

	/**
	 * The Cancellable lets the caller flag that the transfer should stop, through its isCancelled.
	 */
	ResponseBase downloadFile(String storage, String path, Cancellable cancellable);

	ResponseBase getFileAttributes(String filePath, boolean isSupportCropname);
	
	ResponseBase getFilesByDate(Calendar calendar);

	ResponseBase getFileInfos(List<String> thumbnails);

	SignInfo getNetworkState();

	String getFirmwareVersion();
	
	IFirmwareUpdate getFirmwareUpdater();

	void disconnect();

	/**
	 * Gets an OkHttpClient for the transfer and a listener for events, and reports the outcome as
	 * a boolean.
	 */
	boolean uploadFirmware(OkHttpClient httpClientFactory,
                           CameraEventListener eventListener);

    RecordingInfo getRecordingInfo();
    
    CameraSettingSupport getCameraSettingSupport();

    CameraSettingList getSdCardInfo();
    
    /**
     * The nine VideoInfo methods from here on share one shape: a method name and a result code in,
     * a VideoInfo out.
     */
    VideoInfo getRemoteConfig(String method, int resultCode);
    
    VideoInfo getSetting(String method, int resultCode);
    
    VideoInfo getOptionValue(String method, int resultCode);
    
    VideoInfo getCommandResult(String method, int resultCode);
    
    VideoInfo getDeviceValue(String method, int resultCode);
    
    VideoInfo getSettingValue(String method, int resultCode);
    
    VideoInfo getCameraParam(String method, int resultCode);
    
    VideoInfo getCameraOption(String method, int resultCode);
    
    VideoInfo getMediaParam(String method, int resultCode);
}
