/*
 * Static facade over the camera connection. init puts the application context into the
 * CameraServiceManager singleton and creates the CameraHandler, which receives connection messages
 * and passes them on to every registered CameraConnectCallback. Each camera operation wraps one
 * task class, starts it on AsyncTask.THREAD_POOL_EXECUTOR and returns the task so the caller can
 * cancel it; results go to the supplied listener. A CameraStatusRefresher is created on demand
 * after a successful connect and dropped on stop or on a "-2" status error. init must run before
 * connecting, because connectorHandler stays null until then.
 */
package com.qihoo.dr.connector.camera511;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.qihoo.dr.CameraAPMonitor;
import com.qihoo.dr.CameraConnectCallback;
import com.qihoo.dr.CameraServiceManager;
import com.qihoo.dr.CameraStatusRefresher;
import com.qihoo.dr.CameraStatusRefresher.RefreshState;
import com.qihoo.dr.CloudCameraStore;
import com.qihoo.dr.camera.OnlineMediaFactory;
import com.qihoo.dr.connector.IFirmwareUpdate;
import com.qihoo.dr.connector.IFirmwareUpdateListener;
import com.qihoo.dr.connector.j511.command.CommandChannel;
import com.qihoo.dr.pojo.Camera;
import com.qihoo.dr.pojo.CameraAP;
import com.qihoo.dr.pojo.RemoteControlAction;
import com.qihoo.dr.task.DeleteTask;
import com.qihoo.dr.task.GetAllSettingTask;
import com.qihoo.dr.task.GetBindKeyTask;
import com.qihoo.dr.task.GetCarPhotoListTask;
import com.qihoo.dr.task.GetCarVideoListTask;
import com.qihoo.dr.task.GetDeniedListTask;
import com.qihoo.dr.task.GetFileNumberTask;
import com.qihoo.dr.task.MoveTask;
import com.qihoo.dr.task.RemoteControlTask;
import com.qihoo.dr.task.SetCameraValueTask;
import com.qihoo.dr.task.SetPasswordTask;
import com.qihoo.dr.task.TakeCaptureTask;
import com.qihoo.dr.task.UploadFileTaskListener;
import com.qihoo.dr.task.listener.DeleteListener;
import com.qihoo.dr.task.listener.DeniedListener;
import com.qihoo.dr.task.listener.GetAllSettingListener;
import com.qihoo.dr.task.listener.GetBindKeyListener;
import com.qihoo.dr.task.listener.GetCarMediaListListener;
import com.qihoo.dr.task.listener.GetFileNumberTaskListener;
import com.qihoo.dr.task.listener.MoveListener;
import com.qihoo.dr.task.listener.RemoteControlListener;
import com.qihoo.dr.task.listener.SetCameraValueListener;
import com.qihoo.dr.task.listener.SetPasswordListener;
import com.qihoo.dr.task.listener.TakeCaptureListener;
import com.qihoo.dr.task.listener.TestCmdCallBack;
import com.qihoo.dr.utils.DRLog;
import com.qihoo.dr.utils.DirectoryConfig;
import com.qihoo.dr.utils.DrToast;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;

public class DrSdk {
    /**
     * One OkHttp client, handed out through getHttpClient, so all callers share its connection
     * pool.
     */
    private static final OkHttpClient httpClient;
    /**
     * Fixed set of device names, filled once in the static initializer and exposed publicly.
     */
    public static final String[] supportedDeviceNames;
    /**
     * Listeners for connection events. Every notify loop walks the list by index while holding the
     * DrSdk.class lock and skips null entries.
     */
    private static List<CameraConnectCallback> connectCallbacks;
    /**
     * Created by init. Before init it is null, so connect calls and status refresh requests
     * receive a null handler.
     */
    private static Handler connectorHandler;
    private static boolean connecting;
    /**
     * Created on demand by startStatusRefresh and reset to null by stopRefreshCameraStatus, so
     * each start after a stop builds and starts a fresh refresher.
     */
    private static CameraStatusRefresher statusRefresher;

    static {
        httpClient = new OkHttpClient();
        supportedDeviceNames = new String[]{"360CAR-", "360行车记录仪", "360智能云镜", "360CarOS", "HZX-HT01",
                "HZX-HR05"};
        DrSdk.connectorHandler = null;
        DrSdk.connectCallbacks = new ArrayList<CameraConnectCallback>();
    }

    /**
     * Clears the connecting flag before notifying; every callback then receives
     * onCameraDisconnected(true).
     */
    private static void notifyCameraDisconnected() {
        DrSdk.connecting = false;
        synchronized (DrSdk.class) {
            for (int index = 0; index < DrSdk.connectCallbacks.size(); ++index) {
                CameraConnectCallback connectCallback = DrSdk.connectCallbacks
                        .get(index);
                if (connectCallback != null) {
                    connectCallback.onCameraDisconnected(true);
                }
            }
        }

    }

    private static void notifyCameraConnectSuccess(Camera camera) {
        synchronized (DrSdk.class) {
            for (int index = 0; index < DrSdk.connectCallbacks.size(); ++index) {
                CameraConnectCallback connectCallback = DrSdk.connectCallbacks
                        .get(index);
                if (connectCallback != null) {
                    connectCallback.onCameraConnectSuccess(camera);
                }
            }
        }

    }

    private static void notifyCameraConnectFail(CameraAP ap) {
        synchronized (DrSdk.class) {
            for (int index = 0; index < DrSdk.connectCallbacks.size(); ++index) {
                CameraConnectCallback connectCallback = DrSdk.connectCallbacks
                        .get(index);
                if (connectCallback != null) {
                    connectCallback.onCameraConnectFail(ap);
                }
            }
        }

    }


    private static void notifyCameraStatusError(String errorCode) {
        synchronized (DrSdk.class) {
            for (int index2 = 0; index2 < DrSdk.connectCallbacks.size(); ++index2) {
                CameraConnectCallback connectCallback = DrSdk.connectCallbacks
                        .get(index2);
                if (connectCallback != null) {
                    DRLog.d("DrSdk", "3344" + "notifyCameraStatusError callback = " + connectCallback);
                    connectCallback.onCameraStatusError(errorCode);
                }
            }
        }

    }

    /**
     * Reuses the running refresher if there is one; otherwise builds it on the service singleton
     * and starts it before sending the refresh request, which carries connectorHandler along with
     * the state. Both callers in this class ignore the returned boolean.
     */
    private static boolean startStatusRefresh(RefreshState refreshState) {
        if (DrSdk.statusRefresher == null) {
            DrSdk.statusRefresher = new CameraStatusRefresher(getCameraService());
            DrSdk.statusRefresher.start();
        }
        return DrSdk.statusRefresher.requestRefresh(refreshState,
                DrSdk.connectorHandler);
    }

    /**
     * A callback already present (by equals) is not added again, so registering the same instance
     * twice still gives one notification per event.
     */
    public static void addConnectCallbackList(CameraConnectCallback callback) {
        if (!DrSdk.connectCallbacks.contains(callback)) {
            DrSdk.connectCallbacks.add(callback);
        }
    }

    public static AsyncTask deleteFile(DeleteListener listener, List<String> fileList) {
        DeleteTask deleteTask = new DeleteTask(fileList, listener);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return deleteTask;
    }

    public static AsyncTask deniedAnotherConnect(DeniedListener deniedListener) {
        GetDeniedListTask deniedTask = new GetDeniedListTask(deniedListener);
        deniedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return deniedTask;
    }

    /**
     * The callback list is cleared first, so no connection event is delivered after this call.
     * LOGOUT is then sent asynchronously, and its outcome is only logged.
     */
    public static void destroy() {
        connectCallbacks.clear();
        DrSdk.remoteControl(new RemoteControlListener() {
            @Override
            public void onSuccess() {
                DRLog.d("DrSdk", " destroy onSuccess");
            }

            @Override
            public void onError(String errorCode) {
                DRLog.d("DrSdk", " destroy onError");
            }
        }, RemoteControlAction.LOGOUT);
    }

    public static AsyncTask getAllSetting(GetAllSettingListener listener) {
        GetAllSettingTask getAllSettingTask = new GetAllSettingTask(listener);
        getAllSettingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return getAllSettingTask;
    }


    public static AsyncTask getBindKey(GetBindKeyListener listener) {
        GetBindKeyTask bindKeyTask = new GetBindKeyTask();
        bindKeyTask.listener = listener;
        bindKeyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return bindKeyTask;
    }

    public static Camera getCamera() {
        return DrSdk.getCameraService().camera;
    }

    public static Handler getCameraConnectorHandler() {
        return DrSdk.connectorHandler;
    }

    public static CameraServiceManager getCameraService() {
        return CameraServiceManager.getInstance();
    }

    /**
     * Reads the model from the service's current camera, with no null check here, unlike
     * getLiveUrl.
     */
    public static String getCurrentMode() {
        return DrSdk.getCameraService().camera.getModel();
    }

    public static AsyncTask getFileNumber(GetFileNumberTaskListener listener) {
        GetFileNumberTask getFileNumberTask = new GetFileNumberTask();
        getFileNumberTask.listener = listener;
        getFileNumberTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return getFileNumberTask;
    }

    public static OkHttpClient getHttpClient() {
        return DrSdk.httpClient;
    }


    /**
     * Returns null when not connected or when the service has no connector. Otherwise it joins the
     * rtsp scheme, the camera IP and the connector's firmware-version string.
     */
    public static String getLiveUrl() {
        if (!isConnect()) {
            return null;
        }
        final CameraServiceManager instance = DrSdk.getCameraService();
        if (instance.connector == null) {
            return null;
        }
        return "rtsp://" + instance.camera.getIp() + instance.connector.getFirmwareVersion();

    }


    /**
     * Only the photo type gets GetCarPhotoListTask. Every other type goes to GetCarVideoListTask,
     * which also receives the type. next and limit pass unchanged to either task.
     */
    public static AsyncTask getMediaByType(GetCarMediaListListener listener,
                                           OnlineMediaFactory.OnlineMediaType type, String next, int limit) {
        if (type == OnlineMediaFactory.OnlineMediaType.photo) {
            GetCarPhotoListTask getFileNumberTask = new GetCarPhotoListTask(next, limit);
            getFileNumberTask.listener = listener;
            getFileNumberTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return getFileNumberTask;
        } else {
            GetCarVideoListTask getFileNumberTask = new GetCarVideoListTask(type, next, limit);
            getFileNumberTask.listener = listener;
            getFileNumberTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return getFileNumberTask;
        }
    }

    public static String getSdkVersion() {
        return "1.0.10";
    }

    /**
     * Must run before any connect, since it creates the CameraHandler. Handler's no-argument
     * constructor binds to the calling thread's Looper, so init has to be called on a thread that
     * has one, and connection messages are then handled on that thread. Only the application
     * context is stored.
     */
    public static void init(boolean debugable, Context context) {
        DRLog.setDebug(debugable);
        DrToast.setContext(context.getApplicationContext());
        DirectoryConfig.getInstance().init(context.getApplicationContext());
        CameraServiceManager serviceManager = CameraServiceManager.getInstance();
        Context applicationContext = context.getApplicationContext();
        serviceManager.context = applicationContext.getApplicationContext();
        serviceManager.cloudStore = new CloudCameraStore(applicationContext.getApplicationContext());
        DrSdk.connectorHandler = new CameraHandler();
        DRLog.d("DrSdk", "init " + getSdkVersion());
    }

    public static boolean isConnect() {
        return DrSdk.getCameraService().isConnected();
    }

    /**
     * When switching away from a connected camera it returns true at once, before the new
     * connection is attempted. Only the not-connected path returns connectCamera's own result.
     */
    public static boolean manualConnect(final CameraAP ap, final Runnable callback) {
        DRLog.d("connectFW wifi     start", "time:" + System.currentTimeMillis() / 1000L);
        // Already connected: announce the disconnect, and stop refreshing with disconnected=true
        // so the refresher's handler gets message 100. Connecting is then announced before the old
        // link is torn down in the background.
        if (getCameraService().isConnected()) {
            DrSdk.notifyCameraDisconnected();
            stopRefreshCameraStatus(true);
            DrSdk.notifyCameraConnecting();
            // Captured on the calling thread, so the background work forgets the Wi-Fi of the
            // camera being left; the camera is set to null once the task finishes.
            final String cameraName = getCameraService().camera.getCameraName();
            new AsyncTask<Void, Void, Void>() {
                // A LOGOUT failure is printed and swallowed, so the Wi-Fi network is still
                // forgotten.
                private Void logoutAndForgetWifi() {
                    try {
                        getCameraService().sendRemoteAction(RemoteControlAction.LOGOUT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new CameraAPMonitor(getCameraService().context).forgetWifi(cameraName);
                    return null;
                }

                @Override
                protected Void doInBackground(Void... params) {
                    return logoutAndForgetWifi();
                }

                // Runs on the main thread after the background work. The camera and SSID are
                // cleared first, so connectCamera starts from an empty state for the new access
                // point.
                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    getCameraService().setCamera(null);
                    getCameraService().cameraSsid = null;
                    getCameraService().connectCamera(getCameraConnectorHandler(), ap, callback);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            return true;
        } else {
            DrSdk.notifyCameraConnecting();
            return DrSdk.getCameraService().connectCamera(getCameraConnectorHandler(), ap, callback);
        }

    }

    /**
     * msg.obj must be a String and the bundle's "data" entry is passed as the type; a failed cast
     * throws into CameraHandler, which catches and logs it.
     */
    private static void notifyCameraMessage(Message msg) {
        synchronized (DrSdk.class) {
            for (int index = 0; index < DrSdk.connectCallbacks.size(); index++) {
                DRLog.d("DrSdk", "notifyCameraNeedConform nIndex = " + index);
                CameraConnectCallback connectCallback = DrSdk.connectCallbacks
                        .get(index);
                if (connectCallback != null) {
                    String param = (String) msg.obj;
                    String type = msg.getData().getString("data");
                    connectCallback.onCameraMsgArrvied(param, type);
                }
            }
        }
    }

    private static void notifyCameraConnecting() {
        synchronized (DrSdk.class) {
            for (int index = 0; index < DrSdk.connectCallbacks.size(); index++) {
                CameraConnectCallback connectCallback = DrSdk.connectCallbacks
                        .get(index);
                if (connectCallback != null) {
                    connectCallback.onCameraConnecting();
                }
            }
        }

    }

    public static AsyncTask moveFile(MoveListener listener, final List<String> fileList) {
        MoveTask moveTask = new MoveTask(fileList, listener);
        moveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return moveTask;
    }

    /**
     * The action is passed as the task's single execute parameter, not as a constructor argument.
     */
    public static AsyncTask remoteControl(RemoteControlListener listener,
                                          RemoteControlAction action) {
        RemoteControlTask remoteControlTask = new RemoteControlTask();
        remoteControlTask.listener = listener;
        remoteControlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RemoteControlAction[]{action});
        return remoteControlTask;
    }

    /**
     * Removing a callback that is not registered changes nothing.
     */
    public static void removeConnectCallbackList(CameraConnectCallback callback) {
        DrSdk.connectCallbacks.remove(callback);
    }

    public static AsyncTask setCameraValue(String key, String value, SetCameraValueListener listener) {
        SetCameraValueTask cameraValueTask = new SetCameraValueTask(key);
        cameraValueTask.listener = listener;
        cameraValueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, value);
        return cameraValueTask;
    }

    /**
     * Same as the String overload, except the value is boxed to Boolean as the execute parameter.
     */
    public static AsyncTask setCameraValue(String key, boolean value, SetCameraValueListener listener) {
        SetCameraValueTask cameraValueTask = new SetCameraValueTask(key);
        cameraValueTask.listener = listener;
        cameraValueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, value);
        return cameraValueTask;
    }

    public static AsyncTask setPassword(String password, SetPasswordListener listener) {
        SetPasswordTask setPasswordTask = new SetPasswordTask(password, listener);
        setPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return setPasswordTask;
    }

    public static void startRefreshCameraStatus() {
        startStatusRefresh(RefreshState.SETTING);
    }

    public static void stopRefreshCameraStatus() {
        stopRefreshCameraStatus(false);
    }

    /**
     * Puts the refresher into state NONE. When disconnected is true it also sends message 100 to
     * the refresher's handler, if that handler exists. The reference is then dropped in every
     * case, so with no refresher the call only leaves the field null, and it always returns true.
     */
    public static boolean stopRefreshCameraStatus(boolean disconnected) {
        if (DrSdk.statusRefresher != null) {
            DrSdk.statusRefresher.setState(RefreshState.NONE, null);
            if (disconnected && DrSdk.statusRefresher.handler != null) {
                DrSdk.statusRefresher.handler.sendEmptyMessage(100);
            }
        }
        DrSdk.statusRefresher = null;
        return true;
    }

    /**
     * The execute parameters are a mode and a capture kind; a video capture passes an empty mode
     * and "video".
     */
    public static AsyncTask takeCapture(TakeCaptureListener listener) {
        TakeCaptureTask takeCaptureTask = new TakeCaptureTask();
        takeCaptureTask.listener = listener;
        takeCaptureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "video");
        return takeCaptureTask;
    }


    /**
     * Same task as takeCapture, but with the caller's mode and "photo".
     */
    public static AsyncTask takePhoto(TakeCaptureListener listener, String mode) {
        TakeCaptureTask takeCaptureTask = new TakeCaptureTask();
        takeCaptureTask.listener = listener;
        takeCaptureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mode, "photo"});
        return takeCaptureTask;
    }

    /**
     * Runs on a new thread and makes count round-trips over the command channel, with msg_id
     * running from 10009 to 10009+count-1 and a fresh UUID param each time. For count 3 the
     * progress text counts down 2, 1, 0. Callback code 1 carries status text and code 2 carries
     * one request/response pair. A count of zero or less sends nothing and only reports
     * completion.
     */
    public static void testCmd(final int count, final TestCmdCallBack callBack) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CameraServiceManager serviceManager = DrSdk.getCameraService();
                // Assumes the service connector is a ConnectorService; any other type makes this
                // cast throw on the test thread.
                ConnectorService connectorServet = (ConnectorService) serviceManager.connector;
                CommandChannel commandClient = connectorServet.commandClient;

                int msg_id = 10009;
                for (; msg_id < count + 10009; msg_id++) {
                    String text2 = "正在测试，剩余" + (count + 10009 - msg_id - 1) + "次...";
                    callBack.onMessage(text2, 1);

                    String param = UUID.randomUUID().toString();
                    String text = "发送数据：" + "msg_id " + msg_id + " param " + param;
                    // The JSON body is built by hand: the token goes in without quotes and the
                    // UUID in quotes.
                    String body = "{\"token\":" + commandClient.token + ",\"msg_id\":" + msg_id + ",\"param\":" + "\"" + param + "\"}";
                    String s = commandClient.sendAndReceive(body);

                    s = text + "\n" + " 接受数据" + new Date().toString() + "\n" + s;
                    callBack.onMessage(s, 2);
                }

                String text3 = "测试完成...";
                callBack.onMessage(text3, 1);

            }
        }).start();


    }

    /**
     * Builds the updater's parameter map and starts the update. IsEdog is always "false" here, and
     * a null gzipSize or md5 becomes the string "null". The ResultBase returned by updateFirmware
     * is not kept. The updater is returned so the caller can cancel it.
     */
    public static IFirmwareUpdate uploadFile(final IFirmwareUpdateListener iFirmwareUpdateListener,
                                             Long gzipSize, String md5, String model, FileInputStream inputStream) {

        Handler handler = connectorHandler;
        IFirmwareUpdate fwUpdator = DrSdk.getCameraService().connector.getFirmwareUpdater();
        Map<String, String> params = new HashMap<String, String>();
        params.put("GZIPSIZE", String.valueOf(gzipSize));
        params.put("MD5", String.valueOf(md5));
        params.put("MODEL", String.valueOf(model));
        params.put("IsEdog", "false");
        // This wrapper receives the handler, the caller's listener, the stream and the updater,
        // and it is the listener the updater reports progress and results to.
        UploadFileTaskListener updateListener = new UploadFileTaskListener(handler,
                iFirmwareUpdateListener, inputStream, fwUpdator);
        fwUpdator.updateFirmware(inputStream, params, updateListener);
        return fwUpdator;
    }

    /**
     * Handles the messages sent to connectorHandler and turns each what code into callback
     * notifications. Any exception, including a failed cast of msg.obj, is caught and logged so it
     * does not reach the Looper.
     */
    static final class CameraHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg == null)
                    return;

                switch (msg.what) {
                    case 4097:// camera connect success
                    {
                        DRLog.d("connectFW Camera success", "time:" + System.currentTimeMillis() / 1000l);
                        DrSdk.notifyCameraConnectSuccess((Camera) msg.obj);
                        // Status refresh begins only after the callbacks have heard of the
                        // success.
                        DrSdk.startStatusRefresh(RefreshState.SETTING);
                        break;
                    }
                    case 4098:// camera connect fail
                        DrSdk.notifyCameraConnectFail((CameraAP) msg.obj);
                        break;
                    case 4099:// camera not find
                        // Not-found is passed to the callbacks inline, with the same lock and null
                        // skip as the notify helpers.
                        synchronized (DrSdk.class) {
                            for (int nIndex = 0; nIndex < DrSdk.connectCallbacks.size(); ++nIndex) {
                                CameraConnectCallback connectCallback = DrSdk.connectCallbacks
                                        .get(nIndex);
                                if (connectCallback != null) {
                                    connectCallback.onCameraNotFind();
                                }
                            }
                        }

                        break;
                    case 4100:// camera status error
                        DrSdk.notifyCameraStatusError((String) msg.obj);
                        String index = (String) msg.obj;
                        // Only the exact string "-2" also stops refreshing and clears the camera;
                        // other codes only notify. Callbacks are notified before the camera is
                        // cleared.
                        if (index != null && index.equals("-2")) {
                            DrSdk.stopRefreshCameraStatus(false);
                            DrSdk.getCameraService().clearCamera();
                        }
                        break;
                    case 4102:
                        notifyCameraMessage(msg);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                DRLog.e("DrSdk", "handleMessage", e);
            }
        }

        /**
         * Private, but init can still call it because it belongs to the enclosing class.
         */
        private CameraHandler() {
            super();
        }
    }
}
