/*
 * Decides which kinds of recorded media the connected camera offers for online viewing, and maps
 * each kind to a display string. getOnlineMediaTypes reads the camera held by the shared service
 * from DrSdk and builds the list from that camera's feature flags. If that list is null or empty
 * it falls back to the model and firmware table in getVideoFragmentTypeOldProtocol, then appends
 * photos. The Context overload turns the resulting list into localized names through getMediaName.
 * Front emergency and front normal video head every list returned.
 */
package com.qihoo.dr.camera;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.dr.CameraServiceManager;
import com.qihoo.dr.connector.base.R;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.Camera;
import com.qihoo.dr.utils.FirmwareVersionUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineMediaFactory {

	/**
	 * 获取媒体文件的名称
	 */
	public static String getMediaName(Context context, OnlineMediaType mediaType) {

		// Zero marks that no string resource was picked, so the check at the end returns null
		// instead of calling getString.
		int mediaName = 0;
		switch (mediaType) {
		// The tab variants reuse the strings of their plain front counterparts.
		case front_emergency_video:
		case front_rear_tab_emergency_video:
			mediaName = R.string.emergency_movie;
			break;
		case front_normal_video:
		case front_rear_tab_normal_video:
			mediaName = R.string.loop_movie;
			break;
		case front_bt_video:
			mediaName = R.string.bt_movie;
			break;
		case rear_emergency_video:
			mediaName = R.string.hurg_movie;
			break;
		case rear_normal_video:
			mediaName = R.string.rear_movie;
			break;
		case front_timelapse_video:
			mediaName = R.string.timelapse_movie;
			break;
		case rear_timelapse_video:
			mediaName = R.string.timelapse_movie_rear;
			break;
		case photo:
			mediaName = R.string.bluetooth_photo_title;
			break;
		case peccancy_video:
			mediaName = R.string.illegal_video;
			break;
		case guard_video:
			mediaName = R.string.guard_video;
			break;
		default:
			break;
		}

		if (mediaName > 0) {
			return context.getString(mediaName);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * <p>
	 * 根据连接状态判断支持查看媒体的类型
	 * </p>
	 */
	public static List<OnlineMediaType> getOnlineMediaTypes() {

		List<OnlineMediaType> useMediaTypes = new ArrayList<OnlineMediaType>();

		// Before a connection the service or its camera may be absent; then only the two front
		// video types are returned.
		CameraServiceManager cameraProvider = DrSdk.getCameraService();
		if ((cameraProvider == null) || (cameraProvider.camera == null)) {
			// 无相机信息时使用默认类型
			useMediaTypes.add(OnlineMediaType.front_emergency_video);
			useMediaTypes.add(OnlineMediaType.front_normal_video);
			return useMediaTypes;
		}
		Camera camera = cameraProvider.camera;

		/*
		 * 1.行驶记录默认存在
		 * 2.数据通过对应的返回状态进行判断
		 */
		List<OnlineMediaType> videoTypes = null;
		if (camera != null) {
			// The order of the adds below is the order callers get: front, rear, Bluetooth,
			// timelapse, peccancy, guard, then photo last.
			videoTypes = new ArrayList<OnlineMediaType>();
			//默认前置视频
			videoTypes.add(OnlineMediaType.front_emergency_video);
			videoTypes.add(OnlineMediaType.front_normal_video);

			if (camera.isRearVideoOn()) {
				videoTypes.add(OnlineMediaType.rear_emergency_video);
				videoTypes.add(OnlineMediaType.rear_normal_video);
			}

			//蓝牙--静态数据
			if (camera.isCaptureVideoOn()) {
				videoTypes.add(OnlineMediaType.front_bt_video);
			}

			if (camera.isSupportTimelapse()) {
				videoTypes.add(OnlineMediaType.front_timelapse_video);
				// Rear timelapse needs both timelapse support and rear video to be on.
				if (camera.isRearVideoOn()) {
					videoTypes.add(OnlineMediaType.rear_timelapse_video);
				}
			}

			if (camera.isPeccancyVideoOn()) {
				videoTypes.add(OnlineMediaType.peccancy_video);
			}
			if (camera.isGuardVideoOn()) {
				videoTypes.add(OnlineMediaType.guard_video);
			}
		}

		if (videoTypes == null || videoTypes.isEmpty()) {
			videoTypes = getVideoFragmentTypeOldProtocol(camera);
		}
		if (videoTypes != null && videoTypes.size() > 0) {
			useMediaTypes.addAll(videoTypes);
		}

		List<OnlineMediaType> photoTypes = new ArrayList<OnlineMediaType>();
		// Photos appear when photo capture is on or the Bluetooth status equals "on" ignoring
		// case; a null or empty status counts as off.
		if (camera.isCapturePhotoOn()|| (!TextUtils.isEmpty(camera.getBluetoothStatus())&& camera.getBluetoothStatus().equalsIgnoreCase("on"))) {
			photoTypes.add(OnlineMediaType.photo);
		}
		if (photoTypes.size() > 0) {
			useMediaTypes.addAll(photoTypes);
		}
		
		// Keeps the result from ever being empty by falling back to the two front video types.
		if (useMediaTypes.isEmpty()) {
			useMediaTypes.add(OnlineMediaType.front_emergency_video);
			useMediaTypes.add(OnlineMediaType.front_normal_video);
		}

		return useMediaTypes;
	}
	
	/**
	 * 
	 * <p>
	 * 根据连接状态判断支持查看媒体的类型的名称
	 * </p>
	 */
	public static List<String> getOnlineMediaTypes(Context context) {

		List<OnlineMediaType> typesList = getOnlineMediaTypes();
		List<String> strTypesList = new ArrayList<String>();
		// Yields one name per type in the same order, so list positions match those of
		// getOnlineMediaTypes().
		for (OnlineMediaType onlineMediaType : typesList) {
			strTypesList.add(getMediaName(context, onlineMediaType));
		}
		return strTypesList;
	}
	
	/**
	 * 兼容旧协议的方案--相机没有升级的选择
	 */
	public static List<OnlineMediaType> getVideoFragmentTypeOldProtocol(Camera status) {

		List<OnlineMediaType> useMediaTypes = new ArrayList<OnlineMediaType>();

		// The model checks read the camera from the shared service, not the argument; only the
		// Bluetooth status and the firmware version come from status.
		boolean isOldJ501 = (DrSdk.getCameraService().camera.getMode().equals("J501"));
		boolean isOldJ511C = (DrSdk.getCameraService().camera.getMode().equals("J511")
                || DrSdk.getCameraService().camera.getMode().equals("J511C"));
		if ((isOldJ501 || isOldJ511C) && !TextUtils.isEmpty(status.getBluetoothStatus())
				&& status.getBluetoothStatus().equalsIgnoreCase("on")) {
			// A J511 whose firmware fails isNewerVersion against "1.2.11" gets no Bluetooth video.
			// J501, J511C and a J511 that passes the check all get it.
			if (DrSdk.getCameraService().camera.getMode().equals("J511") 
					&& !FirmwareVersionUtils.isNewerVersion("1.2.11", status.getFwVersion())) {
				useMediaTypes.add(OnlineMediaType.front_emergency_video);
				useMediaTypes.add(OnlineMediaType.front_normal_video);
			} else {
				useMediaTypes.add(OnlineMediaType.front_emergency_video);
				useMediaTypes.add(OnlineMediaType.front_normal_video);
				useMediaTypes.add(OnlineMediaType.front_bt_video);
			}
			// 新机型J521不需要升级固件，也会直接显示蓝牙媒体文件，需要根据版本号
		} else if ((DrSdk.getCameraService().camera.getMode().equals("J521") 
				|| DrSdk.getCameraService().camera.getMode().equals("J521P"))
                && (DrSdk.getCameraService().camera.getMode().equals("J521")
                && FirmwareVersionUtils.isNewerVersion("1.1.2", status.getFwVersion()))
                || DrSdk.getCameraService().camera.getMode().equals("J521P")) {
            useMediaTypes.add(OnlineMediaType.front_emergency_video);
            useMediaTypes.add(OnlineMediaType.front_normal_video);
            useMediaTypes.add(OnlineMediaType.front_bt_video);
            // J631默认会显示后置媒体文件
        } else if (DrSdk.getCameraService().camera.getMode().equals("J631")
                || DrSdk.getCameraService().camera.getMode().equals("J632")
                || DrSdk.getCameraService().camera.getMode().equals("J633")) {
            useMediaTypes.add(OnlineMediaType.front_emergency_video);
            useMediaTypes.add(OnlineMediaType.front_normal_video);
            useMediaTypes.add(OnlineMediaType.rear_emergency_video);
            useMediaTypes.add(OnlineMediaType.rear_normal_video);
        } else {
			useMediaTypes.add(OnlineMediaType.front_emergency_video);
			useMediaTypes.add(OnlineMediaType.front_normal_video);
		}

		return useMediaTypes;

	}

	/**
	 * getMediaName maps each constant to a string resource; lists are built by explicit adds, so
	 * declaration order does not set display order.
	 */
	public enum OnlineMediaType {

		front_normal_video, front_emergency_video, front_bt_video, rear_normal_video, rear_emergency_video, front_timelapse_video, rear_timelapse_video, front_rear_tab_normal_video, front_rear_tab_emergency_video, peccancy_video ,guard_video , photo
	}
}
