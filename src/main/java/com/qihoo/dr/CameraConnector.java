/*
 * Finds a camera's Wi-Fi access point, joins it and logs in to the camera, then reports the
 * outcome as messages to a Handler supplied by the caller. manualConnect starts a worker thread
 * with its own Looper, and its ConnectHandler runs the connection steps. System Wi-Fi events, the
 * scan and connect-check timers and stop requests are not acted on where they occur; each becomes
 * a worker message (101, 102, 103, 151, 147, 100). Candidate APs are tried one at a time from
 * candidateAPs, and a joined AP leads to loginCamera. Success, a final error or an exhausted queue
 * ends in resetConnect, which quits the worker's Looper. Results go out as 4097 (logged-in
 * camera), 4098 (failed AP), 4099 (no AP found) and 4102 (confirmation needed).
 */
package com.qihoo.dr;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.dr.camera.CameraStatus;
import com.qihoo.dr.connector.ResultCallback;
import com.qihoo.dr.connector.camera511.ConnectionConfig;
import com.qihoo.dr.pojo.Camera;
import com.qihoo.dr.pojo.CameraAP;
import com.qihoo.dr.pojo.LoginResponse;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.utils.DRLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Connects to Camera.
 */
public final class CameraConnector extends CameraAPMonitor {
    /**
     * Set to the AP being logged in to at the start of each login round in loginCamera.
     */
    private CameraAP loginAP;

    /**
     * READY means waiting for scan results, ING means an AP is being joined or logged in to, and
     * FINISH means the run has ended. Worker handlers check it to drop events that arrive for a
     * run that is no longer connecting.
     */
    enum ConnectState {
        READY, ING, FINISH
    }

    /**
     * Guards workerHandler. The worker thread and releaseWorker write it, and postToWorker reads
     * it from timer and system-callback threads.
     */
    final Object handlerLock = new Object();

    /**
     * Guards callbackHandler, so that stopConnecting on the caller's thread and posts from the
     * worker see one consistent value.
     */
    private final Object callbackLock = new Object();

    /**
     * Handed to connectCameraAP for every AP this connector joins.
     */
    private Runnable finishCallback;

    private CameraServiceManager host = null;
    /**
     * Source of the saved cloud cameras that onScanWifiSuccess uses to prefer known APs over
     * unknown ones.
     */
    private CloudCameraStore savedCameraStore = null;

    /**
     * Queue of APs still to try; connectNextCandidate removes the head each round. Null while
     * READY means no scan result has been handled yet, which is what the scan timeout checks.
     */
    List<CameraAP> candidateAPs = null;
    /**
     * The AP currently being joined or logged in to; worker messages whose SSID differs from it
     * are treated as stale.
     */
    CameraAP connectingAP = null;
    /**
     * True while loginCamera runs for connectingAP.
     */
    private boolean isLogging = false;
    private ConnectState connectState = ConnectState.READY;

    /**
     * Repeating 30 s scan timeout; it posts 151 from its own thread.
     */
    private Timer scanTimer = null;

    /**
     * Repeating 30 s join timeout for connectingAP; it posts 147 carrying the SSID it was started
     * for.
     */
    private Timer connectCheckTimer = null;
    /**
     * Bound to the worker thread's Looper. It is null before manualConnect's thread creates it and
     * after releaseWorker, and postToWorker drops messages while it is null.
     */
    Handler workerHandler = null;
    /**
     * Destination for results; null after a stop or reset, so later results are dropped.
     */
    private Handler callbackHandler = null;

    /**
     * Only stores its collaborators; no scanning or connecting starts until manualConnect.
     */
    public CameraConnector(CameraServiceManager cameraServiceManager, Runnable compliteCallback) {
        super(cameraServiceManager.context);
        this.host = cameraServiceManager;
        this.savedCameraStore = new CloudCameraStore(this.host.context);
        this.finishCallback = compliteCallback;
    }

    // Keeps passwords out of the log output.
    private static String maskPassword(String password) {
        // For example, null logs as "null", "" stays "", and "abcdefgh" logs as "***", so an empty
        // password can still be told apart from a missing one.
        return password == null ? "null" : password.isEmpty() ? "" : "***";
    }

    /**
     * Linear search that returns the first non-null entry whose SSID equals ssid exactly
     * (case-sensitive). A null list, or a null or empty ssid, returns null without searching.
     */
    private static CameraAP findCameraBySsid(List<CameraAP> cameraList, String ssid) {
        if (cameraList == null || ssid == null || ssid.isEmpty()) {
            return null;
        }

        for (int index = 0; index < cameraList.size(); index++) {
            CameraAP entry = cameraList.get(index);
            if (entry != null && entry.getSSID().equals(ssid)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Sends a result to the caller's Handler. When stopConnecting or resetConnect has cleared that
     * handler, the result is dropped silently. Send errors are printed, not thrown, so the worker
     * keeps running.
     */
    private void postToCallback(int what, Object payload) {
        Handler handler = getCallbackHandler();
        if (handler == null) {
            return;
        }

        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = payload;

        try {
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles scan results on the worker (message 101). Results that arrive after the run has left
     * READY are ignored, so a second scan cannot restart connecting in the middle of a run.
     */
    private void onScanWifiSuccess(List<CameraAP> listCameraAP, Runnable compliteCallback) {
        if (ConnectState.READY != connectState) {
            return;
        }

        List<CameraAP> candidateList = new ArrayList<CameraAP>();
        DRLog.e("zzz", "doScanWifiSuccess.....");

        // Scan results have arrived, so the scan timeout is cancelled.
        setScanTimer(false);

        // Saved cloud cameras that also appear in the scan become the candidates, in the saved
        // list's order; if none appear, every scanned AP is tried. For example, saved [A, B] and
        // scanned [C, B] gives [B], while saved [A] and scanned [C, D] gives [C, D].
        List<CameraAP> cloudViewingList = savedCameraStore.getCloudCameras();
        for (int index = 0; cloudViewingList != null && index < cloudViewingList.size(); index++) {
            CameraAP cloudAP = cloudViewingList.get(index);
            DRLog.e("zzz", "local camera(" + index + "): " + cloudAP.getSSID() + ", pwd:" + maskPassword(cloudAP.getPassword()));
            CameraAP foundAP = findCameraBySsid(listCameraAP, cloudAP.getSSID());
            if (foundAP != null) {
                candidateList.add(foundAP);
                DRLog.e("zzz", "local online camera(" + index + "): " + foundAP.getSSID() + ", pwd:" + maskPassword(foundAP.getPassword()));
            }
        }

        if (candidateList.isEmpty()) {
            candidateAPs = listCameraAP;
        } else {
            candidateAPs = candidateList;
        }

        if (candidateAPs == null || candidateAPs.isEmpty()) {
            DRLog.e("zzz", "do not find any camera ap");
            // After this 4099, connectNextCandidate finds no queue, sends no 4098 (connectingAP is
            // still null) and resets the run.
            postToCallback(4099, null);
        }

        connectNextCandidate(compliteCallback);
    }

    /**
     * Cancels any running scan timer and, when bStart is true, starts one that posts 151 every 30
     * s. The timer only posts, so all handling stays on the worker thread; scheduling errors are
     * ignored.
     */
    private void setScanTimer(boolean bStart) {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }

        if (bStart) {
            try {
                scanTimer = new Timer();
                scanTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        postToWorker(151, null);
                    }
                }, 30000L, 30000L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same pattern as setScanTimer, but the message carries the SSID being joined, so the worker
     * can tell whether a firing still belongs to the current AP.
     */
    private void setConnectCheckTimer(boolean bStart, String ssid) {
        DRLog.d("CameraConnector", "setCheckConnectWifiFailTimer bStart = " + bStart + " ssid = " + ssid);

        if (connectCheckTimer != null) {
            connectCheckTimer.cancel();
            connectCheckTimer = null;
        }

        if (bStart) {
            connectCheckTimer = new Timer();
            connectCheckTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    postToWorker(147, ssid);
                }
            }, 30000L, 30000L);
        }
    }

    /**
     * Refreshes the AP's encrypted flag first. If the phone is already on this SSID, it skips
     * joining: it takes the camera address from the DHCP gateway, moves to ING and queues message
     * 102, so login follows the same worker path as a fresh join. Returns false when a join is
     * still needed.
     */
    private boolean tryAlreadyConnected(CameraAP cameraAP) {
        WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wManager != null) {
            cameraAP.setEncrypted(isEncrypted2(wManager, cameraAP.getSSID()));
        }

        if (isCurrentConnectedAP(context, cameraAP.getSSID())) {
            requestNetWork(cameraAP, cameraAP.getSSID(), false);

            // The DHCP gateway is an int address; getIP converts it before ConnectionConfig.host
            // builds the camera's address.
            int gatewayAddress = wManager.getDhcpInfo().gateway;
            cameraAP.setIP(ConnectionConfig.host(getIP(gatewayAddress)));

            DRLog.e("zzz", "checkIfConnectedAndSetEncrypted: " + cameraAP.getSSID()
                    + ", getEncrypted: " + cameraAP.getEncrypted() + ", already connected, IP = " + cameraAP.getIp());

            connectState = ConnectState.ING;
            onAPConnected(cameraAP);
            return true;
        }

        return false;
    }

    /**
     * Pops candidates until a join starts. A true return only means connectCameraAP or
     * tryAlreadyConnected accepted the AP; the outcome arrives later as 102, 103 or a 147 timeout,
     * and each of those calls back in to continue. When the queue runs out, it calls
     * reenableAllWiFi, reports the last AP tried with 4098 and resets, which also quits the
     * worker. If the worker empties the queue and nulls connectingAP first, the call only resets,
     * with no 4098.
     */
    private boolean connectNextCandidate(Runnable compliteCallback) {
        while (candidateAPs != null && !candidateAPs.isEmpty()) {
            connectState = ConnectState.ING;
            connectingAP = candidateAPs.remove(0);
            // -10003 is the default code reported if this attempt fails without a more specific
            // code, for example on a join timeout.
            connectingAP.setLoginErrorcode("-10003");
            DRLog.e("zzz", "start connect camera: " + connectingAP.getSSID());

            boolean bConnected = false;
            CameraAP cameraAP = connectingAP;
            // The do/while(false) lets each rejection leave with break after setting its own error
            // code.
            do {
                if (cameraAP == null) {
                    break;
                }

                if (tryAlreadyConnected(cameraAP)) {
                    bConnected = true;
                    break;
                }

                DRLog.d("CameraConnector", "connect cameraAP.getEncrypted() = " + cameraAP.getEncrypted()
                        + " cameraAP.getPassword() = " + maskPassword(cameraAP.getPassword()));

                if (cameraAP.getEncrypted()) {
                    String pwd = cameraAP.getPassword();
                    // An encrypted AP with no stored password is marked -10009 and never joined.
                    if (pwd == null || pwd.isEmpty()) {
                        DRLog.e("CameraConnector", "start connet wifi: " + cameraAP.getSSID() + ", need pwd:" + cameraAP.getEncrypted() + ", no pwd");
                        DRLog.d("CameraConnector", "connect pwd.isEmpty() exist wifiConfiguration isTryConnectOld = false");
                        cameraAP.setLoginErrorcode("-10009");
                        break;
                    }

                    // Passwords shorter than 8 characters, the WPA passphrase minimum, are
                    // rejected without joining and marked -1. That is the same code a rejected
                    // Wi-Fi password gets in message 103.
                    if (pwd.length() >= 8) {
                        DRLog.i("CameraConnector", "start connet wifi: " + cameraAP.getSSID() + ", need pwd:" + cameraAP.getEncrypted() + ", pwd:" + maskPassword(cameraAP.getPassword()));
                        bConnected = connectCameraAP(cameraAP.getSSID(), pwd, compliteCallback, cameraAP);
                    } else {
                        DRLog.e("CameraConnector", "start connet wifi: " + cameraAP.getSSID() + ", need pwd:" + cameraAP.getEncrypted() + ", too short pwd:" + maskPassword(cameraAP.getPassword()));
                        cameraAP.setLoginErrorcode("-1");
                        break;
                    }

                } else {
                    // no password
                    DRLog.e("zzz", "start connet wifi: " + cameraAP.getSSID() + ", need pwd:" + cameraAP.getEncrypted());
                    bConnected = connectCameraAP(cameraAP.getSSID(), null, compliteCallback, cameraAP);
                }
            } while (false);

            // The check timer bounds how long the join may take; message 102 or 103 for this SSID
            // cancels it.
            if (bConnected) {
                setConnectCheckTimer(true, connectingAP.getSSID());
                return true;
            } else if (connectingAP.isNeedCloseMobileData) {
                candidateAPs.clear();
                break;
            }
        }

        // Reached only when no join could be started, so the run is over.
        connectState = ConnectState.FINISH;
        candidateAPs = null;
        if (connectingAP != null) {
            WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wManager != null) {
                reenableAllWiFi(wManager);
            }

            postToCallback(4098, connectingAP);
            connectingAP = null;
        }

        resetConnect();

        DRLog.e("zzz", "connectFinish");
        return false;
    }

    /**
     * System callback on the monitor's thread; it is forwarded so that all state changes happen on
     * the worker.
     */
    @Override
    protected final void onAPConnected(CameraAP cameraAP) {
        DRLog.e("zzz", "onAPConnected, sys");
        postToWorker(102, cameraAP);
    }

    @Override
    protected final void onAPConnectPasswordError(CameraAP cameraAP) {
        DRLog.e("zzz", "onAPConnectPasswordError, sys");
        postToWorker(103, cameraAP);
    }

    /**
     * Only logs; a lost connection triggers no action here.
     */
    @Override
    protected final void onAPDisconnected(CameraAP cameraAP) {
        if (ConnectState.ING != connectState) {
            return;
        }

        if (connectingAP != null && connectingAP.getSSID().equals(cameraAP.getSSID())) {
            DRLog.e("zzz", "onAPDisconnected, ssid: " + cameraAP.getSSID());
        }
    }

    @Override
    protected final void onAPScanResultsAvailable(List<CameraAP> listCameraAP) {
        DRLog.e("zzz", "onAPScanResultsAvailable, sys");
        postToWorker(101, listCameraAP);
    }

    private Handler getCallbackHandler() {
        synchronized (callbackLock) {
            return callbackHandler;
        }
    }

    public final void setCallbackHandler(Handler handler) {
        synchronized (callbackLock) {
            callbackHandler = handler;
        }
    }

    /**
     * Passed to every host.loginCamera call. On error -17 it posts the 4102 confirm request to the
     * caller straight away.
     */
    private final ResultCallback mLoginCallback = new ResultCallback() {
        @Override
        public void onResult(LoginResponse loginResponse) {
            DRLog.i("CameraConnector", "mLoginCallback onLoginBlockError loginResponse = " + loginResponse);

            if (loginResponse != null && loginResponse.errorCode.equals("-17")) {
                postToCallback(4102, "first_connect_confirm");
            }
        }
    };

    /**
     * Logs in to the joined camera and returns a filled CameraStatus on success, or a
     * LoginResponse describing the failure; the worker treats any Camera result as success. Only
     * codes outside the final list below are retried. With i starting at 0 and the cap at i > 2, a
     * code that keeps failing gets 4 rounds with three 500 ms pauses (1.5 s of sleeping).
     */
    private Object loginCamera(CameraAP camera) {
        if (camera == null) {
            return null;
        }

        // The SSID serves as name and ID until the login response supplies its own; the ports are
        // fixed at 80 and 554.
        CameraStatus cameraStatus = new CameraStatus();
        cameraStatus.setCameraName(camera.getSSID());
        cameraStatus.setName(camera.getSSID());
        cameraStatus.setCameraID(camera.getSSID());
        cameraStatus.setIp(camera.getIp());
        cameraStatus.setPort("80");
        cameraStatus.setRtspPort("554");

        // timelapseSupported is taken from whether the AP is encrypted.
        cameraStatus.timelapseSupported = camera.getEncrypted();

        LoginResponse loginResponse = null;

        String savePwd;
        int bTryOtherPwd = 0;
        int i = 0;
        do {
            bTryOtherPwd = 0;
            // For an open AP, savePwd is "", and that is the password a successful round stores.
            savePwd = camera.getEncrypted() ? camera.getPassword() : "";
            loginAP = camera;

            DRLog.e("CameraConnector", "first try login, need pwd:" + camera.getEncrypted() + "pwd:" + maskPassword(savePwd));
            loginResponse = host.loginCamera(cameraStatus, camera, mLoginCallback);
            DRLog.d("CameraConnector", "tryLoginCamera loginResponse = " + loginResponse);

            int response_id;
            if (loginResponse.getResultStatus().equals(Result.Result_OK)) {
                camera.setPassword(savePwd);
            } else if (loginResponse.errorCode.equals("-1")) {
                // try another pwd

                String tryPwd = camera.getEncrypted() ? "" : camera.getPassword();
                // On "-1", one extra attempt is made in the same round if the alternate password
                // differs from the one just used: "" for encrypted APs, the stored password for
                // open ones. Login sends no password, so the phone stays on the AP with the one
                // it joined with, and that one is what a successful retry keeps.
                bTryOtherPwd = tryPwd.equals(savePwd) ? 0 : 1;
            }

            if (bTryOtherPwd == 1) {
                DRLog.e("CameraConnector", "second try login, pwd:" + maskPassword(savePwd));
                loginResponse = host.loginCamera(cameraStatus, camera, this.mLoginCallback);
                if (loginResponse.getResultStatus().equals(Result.Result_OK)) {
                    camera.setPassword(savePwd);
                }
            }

            if (loginResponse.getResultStatus().equals(Result.Result_OK)) {
                break;
            }

            // If the user cancelled the confirm dialog, the failure is returned at once, with no
            // retry.
            if (camera.getCancelConformDlg()) {
                return loginResponse;
            }

            // these error codes are final, retrying the login does not help
            response_id = 1;
            switch (loginResponse.errorCode) {
                case "-1":
                case "-17":
                case "-19":
                case "-3":
                case "-4":
                case "-16":
                case "-9":
                case "-51":
                case "-10008":
                    response_id = 0;
                    break;
                default:
                    break;
            }

            if (response_id == 0) {
                break;
            }

            DRLog.d("CameraConnector", "doLoginCamera break  retry !!!! i = " + i);

            if (i > 2) {
                DRLog.d("CameraConnector", "doLoginCamera break over retry !!!! i = " + i);
                break;
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                DRLog.e("CameraConnector", "doLoginCamera", e);
            }

            i++;
        } while (true);

        // A failure leaves the loop unchanged, and the worker reads its errorCode.
        if (loginResponse == null || loginResponse.getResultStatus().equals(Result.Result_Fail)) {
            return loginResponse;
        }

        // A successful login with an empty session is turned into a failure with code -10.
        if (loginResponse.session.equals("")) {
            LoginResponse retLogin = new LoginResponse();
            retLogin.errorCode = "-10";
            retLogin.setResultStatus(Result.Result_Fail);
            return retLogin;
        }

        // Values from the response replace the SSID-based defaults, and optional fields are copied
        // only when non-empty.
        cameraStatus.setFwVersion(loginResponse.fwVer);
        cameraStatus.setModel(loginResponse.model);

        cameraStatus.setSession(loginResponse.session);
        cameraStatus.setMode(loginResponse.mode);

        cameraStatus.setPn(loginResponse.pn);
        if (!TextUtils.isEmpty(loginResponse.camId)) {
            cameraStatus.setCameraID(loginResponse.camId);
        }

        if (!TextUtils.isEmpty(loginResponse.camName)) {
            cameraStatus.setCameraName(loginResponse.camName);
        }

        if (!TextUtils.isEmpty(loginResponse.mac)) {
            cameraStatus.setMAC(loginResponse.mac);
        }

        if (!TextUtils.isEmpty(camera.getMac())) {
            cameraStatus.setMac(camera.getMac());
        }

        if (!TextUtils.isEmpty(loginResponse.extraInfo)) {
            cameraStatus.setSn(loginResponse.extraInfo);
        }

        cameraStatus.setH264Path(true);
        cameraStatus.setCameraPassword(camera.getPassword());

        // Bluetooth status is copied only for model J501.
        if (cameraStatus.getModel().equals("J501")) {
            cameraStatus.setBluetoothStatus(loginResponse.btStatus);
        }

        if (TextUtils.isEmpty(cameraStatus.powerState)) {
            cameraStatus.powerState = "on";
        }

        // Saves the camera with its password, stores the session in host.cameraSsid and sets the
        // camera on the host, then runs syncCameraTime before returning.
        host.saveCloudCamera(cameraStatus.getCameraID(), cameraStatus.getCameraName(), cameraStatus.getCameraPassword());
        host.cameraSsid = cameraStatus.getSession();
        host.setCamera(cameraStatus);

        DRLog.e("zzz", "setCameraTimeInfo start...");
        syncCameraTime();
        DRLog.e("zzz", "setCameraTimeInfo end...");

        return cameraStatus;
    }

    /**
     * Sends under handlerLock, so releaseWorker cannot null the handler partway through a send.
     * When no worker exists, the message is dropped.
     */
    private void postToWorker(int what, Object payload) {
        synchronized (handlerLock) {
            if (workerHandler != null) {
                Message msg = workerHandler.obtainMessage();
                msg.what = what;
                msg.obj = payload;

                try {
                    workerHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the worker thread when manualConnect is given no AP. Wi-Fi must open first. APs the
     * monitor already lists are fed in as scan results (message 101); otherwise a scan starts with
     * the 30 s timeout. Returns false, with the monitor stopped, if Wi-Fi or the scan cannot
     * start.
     */
    final boolean startAutoConnect() {
        boolean bRetCode = super.openWifi();
        DRLog.d("CameraConnector", "startAutoConnect bRetCode = " + bRetCode);
        if (!bRetCode) {
            super.stopMonitor();
            return false;
        }

        connectState = ConnectState.READY;

        List<CameraAP> listCameraAP = getAvailableCameraAPList();
        DRLog.d("CameraConnector", "startAutoConnect listCameraAP = " + listCameraAP);
        if (listCameraAP != null && listCameraAP.size() > 0) {
            startMonitor(false);
            onAPScanResultsAvailable(listCameraAP);
            return true;
        }

        startMonitor(true);
        bRetCode = super.startAPScan();
        if (!bRetCode) {
            super.stopMonitor();
            connectState = ConnectState.FINISH;
            return false;
        }

        setScanTimer(true);
        return bRetCode;
    }

    /**
     * Clears the callback first so nothing more is reported. Teardown then goes to the worker as
     * message 100, so it runs only after any message being handled. Returns true even when no
     * worker exists to receive it.
     */
    public final boolean stopConnecting() {
        setCallbackHandler((Handler) null);
        postToWorker(100, null);
        return true;
    }

    /**
     * Quitting the Looper makes Looper.loop in manualConnect's thread return, which ends the
     * worker thread. Called from handleMessage, it lets the current message finish first.
     */
    private boolean releaseWorker() {
        synchronized (handlerLock) {
            if (workerHandler != null) {
                try {
                    workerHandler.getLooper().quit();
                } catch (Exception e) {
                }

                workerHandler = null;
            }

            return true;
        }
    }

    /**
     * Tears the run down in this order: stop reporting, stop system events, stop the worker,
     * cancel both timers, then drop candidate state. Repeated calls find these fields already null
     * and set FINISH again.
     */
    private boolean resetConnect() {
        setCallbackHandler(null);
        super.stopMonitor();
        releaseWorker();
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }

        if (connectCheckTimer != null) {
            connectCheckTimer.cancel();
            connectCheckTimer = null;
        }

        connectingAP = null;
        if (candidateAPs != null) {
            candidateAPs.clear();
            candidateAPs = null;
        }

        connectState = ConnectState.FINISH;
        return true;
    }

    /**
     * Calls host.connector.getFilesByDate with the current Calendar until it returns non-null.
     * There are at most 5 attempts: i reaches 6 on the sixth pass and breaks. An exception counts
     * as a failed attempt, and the result tells whether any call succeeded.
     */
    private boolean syncCameraTime() {
        ResponseBase responseBase = null;
        int i = 0;
        while (responseBase == null) {
            i++;
            if (i > 5) {
                break;
            }

            try {
                CameraServiceManager host = this.host;
                Calendar calendar = Calendar.getInstance();
                responseBase = host.connector.getFilesByDate(calendar);
            } catch (Exception e) {
                DRLog.e("CameraConnector", "setCameraTimeInfo", e);
            }
        }
        return responseBase != null;
    }

    /**
     * Starts a run on a new worker thread and returns true at once; the outcome reaches handler as
     * 4097, 4098, 4099 or 4102. A null cameraAP means scanning and picking automatically;
     * otherwise only that AP is tried.
     */
    public final boolean manualConnect(Handler handler, CameraAP cameraAP) {
        DRLog.d("CameraConnector", "manualConnect cameraAP = " + cameraAP);
        setCallbackHandler(handler);

        final Runnable finishCallback = this.finishCallback;
        DRLog.d("CameraConnector", "runConnect cameraAP = " + cameraAP);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The handler must be created after Looper.prepare so that it is bound to this
                // thread; everything posted to it runs here once Looper.loop starts.
                Looper.prepare();
                ConnectHandler connectHandler = new ConnectHandler(CameraConnector.this);

                synchronized (handlerLock) {
                    workerHandler = connectHandler;
                }

                boolean bConnectFail = true;
                do {
                    if (cameraAP == null) {
                        bConnectFail = !startAutoConnect();
                        break;
                    }

                    bConnectFail = false;
                    // tryAlreadyConnected has already queued 102, but the message is handled only
                    // after Looper.loop starts, so connectingAP is set in time for its SSID check.
                    if (tryAlreadyConnected(cameraAP)) {
                        connectingAP = cameraAP;
                        connectingAP.setLoginErrorcode("-10003");
                        break;
                    }

                    if (!startMonitor(false)) {
                        bConnectFail = true;
                        break;
                    }

                    if (candidateAPs != null) {
                        candidateAPs.clear();
                    } else {
                        candidateAPs = new ArrayList<CameraAP>();
                    }

                    candidateAPs.add(cameraAP);
                    connectNextCandidate(finishCallback);
                } while (false);

                // On failure, the caller still gets a 4098; when no AP was given, a new CameraAP
                // carrying -10003 is reported. The thread then returns without looping, so it
                // ends.
                if (bConnectFail) {
                    CameraAP temAP = cameraAP;
                    if (temAP == null) {
                        temAP = new CameraAP();
                        temAP.setLoginErrorcode("-10003");
                    }

                    postToCallback(4098, temAP);
                    setCallbackHandler(null);

                    synchronized (handlerLock) {
                        workerHandler = null;
                    }
                    return;
                }

                // Handles messages until releaseWorker quits this Looper.
                Looper.loop();
            }
        }).start();
        return true;
    }

    /**
     * Base-class hook: starts an AP scan once Wi-Fi has been opened.
     */
    @Override
    public final void onWifiOpened() {
        startAPScan();
    }

    /**
     * Runs every worker message on the thread that created it. It holds the connector weakly, so
     * queued messages do not keep the connector alive. The outer catch logs any exception, so one
     * failing message does not end the loop.
     */
    static final class ConnectHandler extends Handler {
        private final WeakReference<CameraConnector> owner;

        public ConnectHandler(CameraConnector connector) {
            owner = new WeakReference<CameraConnector>(connector);
        }

        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                CameraConnector connector = owner.get();

                switch (msg.what) {
                    case 102: { // Wi-Fi of the camera connected
                        CameraAP cameraAP = (CameraAP) msg.obj;

                        // An event for a run that is not connecting, or for an AP other than
                        // connectingAP, is stale and ignored.
                        do {
                            if (ConnectState.ING != connector.connectState) {
                                break;
                            }

                            if (connector.connectingAP == null || !connector.connectingAP.getSSID().equals(cameraAP.getSSID())) {
                                break;
                            }

                            connector.connectingAP.setIP(cameraAP.getIp());
                            // The join succeeded, so its timeout is cancelled before login, which
                            // can block during retries and sleeps.
                            connector.setConnectCheckTimer(false, cameraAP.getSSID());

                            DRLog.e("zzz", "doConnectWifiSuccess......, ssid: " + cameraAP.getSSID() + ", mIsLoging: " + connector.isLogging);

                            // isLogging stops a second login for the same AP while one is running;
                            // the finally below clears it even if loginCamera throws.
                            if (connector.isLogging) {
                                break;
                            }

                            DRLog.e("zzz", "doConnectWifiSuccess start login, ssid: " + cameraAP.getSSID());
                            connector.isLogging = true;
                            DRLog.d("connectFW wifi   Success", "time:" + System.currentTimeMillis() / 1000);

                            CameraAP cloudCameraAP = connector.connectingAP;
                            DRLog.d("connectFW Camera   start", "time:" + System.currentTimeMillis() / 1000);

                            cloudCameraAP.setCancelConformDlg(false);
                            connector.isLogging = true;
                            Object loginResult;
                            try {
                                loginResult = connector.loginCamera(cloudCameraAP);
                            } finally {
                                connector.isLogging = false;
                            }

                            // On success, the camera is reported with its Wi-Fi error state, then
                            // the queue is emptied. With connectingAP null, connectNextCandidate
                            // sends no 4098 and only resets the run.
                            if (loginResult instanceof Camera) {
                                DRLog.e("zzz", "login success, mHandler");
                                Camera camera = (Camera) loginResult;
                                camera.wifiState = cloudCameraAP.connectCameraWifiError;
                                connector.postToCallback(4097, loginResult);
                                connector.connectingAP = null;

                                if (connector.candidateAPs != null) {
                                    connector.candidateAPs.clear();
                                }

                                connector.connectNextCandidate(null);
                                break;
                            }

                            // A cancelled confirm dialog ends the run without reporting anything
                            // more.
                            if (cloudCameraAP.getCancelConformDlg()) {
                                connector.resetConnect();
                                break;
                            }

                            LoginResponse rsp = (LoginResponse) loginResult;
                            DRLog.e("CameraConnector", "login error: " + rsp.errorCode);

                            // -17 means the camera needs the user's confirmation: the caller gets
                            // 4102 and the run ends without trying other candidates.
                            if (rsp.errorCode.equals("-17")) {
                                DRLog.i("CameraConnector", "login, camera need conform.");
                                connector.postToCallback(4102, "first_connect_confirm");
                                connector.connectingAP = null;

                                if (connector.candidateAPs != null) {
                                    connector.candidateAPs.clear();
                                }

                                connector.connectNextCandidate(null);
                                break;
                            }

                            // -19, -55, -9, -51 and -10008 are final: the AP is reported as 4098
                            // with its code, and the run ends without trying other candidates.
                            if (rsp.errorCode.equals("-19")) {
                                DRLog.i("CameraConnector", "login, ERROR_CODE_CAMERA_NEED_CONFORM_SELECT_NO");
                                cloudCameraAP.setLoginErrorcode(rsp.errorCode);
                                connector.postToCallback(4098, cloudCameraAP);
                                connector.connectingAP = null;

                                if (connector.candidateAPs != null) {
                                    connector.candidateAPs.clear();
                                }

                                connector.connectNextCandidate(null);
                                break;
                            }

                            if (rsp.errorCode.equals("-55")) {
                                DRLog.i("CameraConnector", "login, ERROR_CODE_NO_WIFI_MAC");
                                cloudCameraAP.setLoginErrorcode(rsp.errorCode);
                                connector.postToCallback(4098, cloudCameraAP);
                                connector.connectingAP = null;

                                if (connector.candidateAPs != null) {
                                    connector.candidateAPs.clear();
                                }

                                connector.connectNextCandidate(null);
                                break;
                            }

                            if (rsp.errorCode.equals("-9")) {
                                DRLog.i("CameraConnector", "login, ERROR_CODE_CAMERA_OCCUPIED");
                                cloudCameraAP.setLoginErrorcode(rsp.errorCode);
                                connector.postToCallback(4098, cloudCameraAP);
                                connector.connectingAP = null;

                                if (connector.candidateAPs != null) {
                                    connector.candidateAPs.clear();
                                }

                                connector.connectNextCandidate(null);
                                break;
                            }

                            if (rsp.errorCode.equals("-51") || rsp.errorCode.equals("-10008")) {
                                DRLog.i("CameraConnector", "login, -52 or -42");
                                cloudCameraAP.setLoginErrorcode(rsp.errorCode);
                                connector.postToCallback(4098, cloudCameraAP);
                                connector.connectingAP = null;

                                if (connector.candidateAPs != null) {
                                    connector.candidateAPs.clear();
                                }

                                connector.connectNextCandidate(null);
                                break;
                            }

                            // Any other error sets host.loginCancelled, forgets this network and
                            // moves to the next candidate. If none remain, this AP is reported as
                            // 4098 with the login's code.
                            connector.host.loginCancelled = true;
                            connector.forgetWifi(cloudCameraAP.getSSID());
                            cloudCameraAP.setLoginErrorcode(rsp.errorCode);
                            connector.connectNextCandidate(null);
                        } while (false);

                        break;
                    }

                    case 103: { // Wi-Fi password of the camera rejected
                        CameraAP cameraAP = (CameraAP) msg.obj;
                        do {
                            if (ConnectState.ING != connector.connectState) {
                                break;
                            }

                            // Handled only while connecting and only for connectingAP. A rejected
                            // Wi-Fi password marks the AP -1, cancels its timeout and moves on to
                            // the next candidate.
                            if (connector.connectingAP == null || !connector.connectingAP.getSSID().equals(cameraAP.getSSID())) {
                                break;
                            }

                            connector.setConnectCheckTimer(false, cameraAP.getSSID());

                            DRLog.e("zzz", "doConnectWifiPasswordError, ssid: " + cameraAP.getSSID());
                            connector.connectingAP.setLoginErrorcode("-1");
                            connector.connectNextCandidate(null);
                        } while (false);
                        break;
                    }

                    case 101: { // scan results available
                        // The list is either real scan results or the empty list that a scan
                        // timeout posts.
                        List<CameraAP> listCameraAP = (List<CameraAP>) msg.obj;
                        connector.onScanWifiSuccess(listCameraAP, connector.finishCallback);
                        break;
                    }

                    case 147: { // connect check timer fired
                        String strSsid = (String) msg.obj;

                        do {
                            DRLog.d("CameraConnector", "doCheckConnectWifitFail ssid = " + strSsid + " mConnectingCameraAP = " + connector.connectingAP + " getConnectState = " + connector.connectState);
                            boolean bTimeOut = true;
                            // The timeout applies only if its SSID is still the AP being joined
                            // and the run is still connecting; a leftover timer from an earlier AP
                            // is just cancelled.
                            if (strSsid == null
                                    || connector.connectingAP == null
                                    || connector.connectingAP.getSSID() == null
                                    || !connector.connectingAP.getSSID().equals(strSsid)
                                    || ConnectState.ING != connector.connectState) {
                                bTimeOut = false;
                            }

                            if (bTimeOut) {
                                DRLog.d("CameraConnector", "doCheckConnectWifitFail timeout !!!!");
                            }

                            DRLog.e("CameraConnector", "doCheckConnectWifitFail, bTimeout: " + bTimeOut + ", last ap: " + strSsid + ", cur ap: " + ((connector.connectingAP == null) ? "" : connector.connectingAP.getSSID()));
                            // Cancelled in either case, because the timer would otherwise fire
                            // again every 30 s.
                            connector.setConnectCheckTimer(false, strSsid);
                            if (bTimeOut) {
                                connector.connectNextCandidate(null);
                            }
                        } while (false);
                        break;
                    }

                    case 151: { // scan timer fired
                        boolean bTimeout = false;
                        // This counts as a timeout only if no scan result has been handled yet.
                        // The empty list then goes through 101: onScanWifiSuccess finds no
                        // candidates and posts 4099, and connectNextCandidate ends the run.
                        if (ConnectState.READY == connector.connectState && connector.candidateAPs == null) {
                            bTimeout = true;
                        }

                        DRLog.e("zzz", "doCheckScanWifiFail, bTimeout: " + bTimeout);

                        connector.setScanTimer(false);
                        if (bTimeout) {
                            connector.onAPScanResultsAvailable(new ArrayList<CameraAP>());
                        }
                        break;
                    }

                    case 100: { // stop requested
                        // resetConnect quits this Looper, so the worker thread ends after this
                        // message.
                        connector.resetConnect();
                        break;
                    }

                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
                DRLog.e("CameraConnector", "ThreadHandler.handleMessage", e);
            }
        }
    }
}
