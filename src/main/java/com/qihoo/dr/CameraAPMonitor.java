/*
 * Watches the phone's Wi-Fi through system broadcasts and connectivity callbacks, and uses them to
 * find, join, forget and report camera access points. A camera access point is one whose SSID
 * starts with a name in DrSdk.supportedDeviceNames. Scan results become CameraAP lists sorted by
 * signal strength. Connection events are checked against the SSID being joined and then reported.
 * A supplicant authentication error schedules a PasswordErrorTask, which forgets the network.
 * Results reach subclasses only through the empty protected hooks. startMonitor must register the
 * receiver before any event arrives. connectCameraAP resets targetSsid, hasConnected and
 * networkRequested, which onReceive and the network callback then read so that onConnected is
 * skipped once it has succeeded.
 */
package com.qihoo.dr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.dr.connector.camera511.ConnectionConfig;
import com.qihoo.dr.connector.camera511.DrSdk;
import com.qihoo.dr.pojo.CameraAP;
import com.qihoo.dr.utils.DRLog;
import com.qihoo.dr.utils.SsidUtils;
import com.qihoo.dr.utils.SysUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Extends BroadcastReceiver, so startMonitor registers this same instance and its own onReceive
 * handles the Wi-Fi actions. All of the hook methods do nothing here, so a subclass must override
 * them to learn about connections, disconnections, password errors and scans.
 */
public class CameraAPMonitor extends BroadcastReceiver {

    /**
     * Checked by onConnected and by the addNetwork retry loop in connectCameraAP. When it is true,
     * onConnected returns true without reporting anything, and the retry loop returns false.
     */
    public boolean cancelled = false;
    /**
     * Set to true only after onConnected has reported a camera AP, and reset to false by
     * connectCameraAP. While it is true, neither the STATE_CHANGE branch of onReceive nor the
     * network callback calls onConnected again.
     */
    private boolean hasConnected = false;
    protected Context context;
    /**
     * Built on first use by getNetworkRequest and reused by later requests.
     */
    private NetworkRequest networkRequest;
    /**
     * True when the latest connectCameraAP managed to register a network callback. onReceive then
     * leaves the CONNECTED event to that callback instead of reporting it itself.
     */
    private boolean networkRequested;
    /**
     * The pending password-error check. The supplicant DISCONNECTED branch of onReceive schedules
     * it on handler. It is removed when the connection makes progress or when onConnected
     * succeeds.
     */
    PasswordErrorTask retryTask;
    /**
     * Created on first use in onReceive with new Handler(), so it posts to the looper of the
     * thread that delivers the broadcast.
     */
    Handler handler;
    /**
     * Held as an Object and cast to ConnectivityManager.NetworkCallback wherever it is used. Only
     * one callback is kept, and requestNetwork replaces it on every call.
     */
    private Object networkCallback;
    /**
     * The SSID passed to the latest connectCameraAP. When it is non-empty, onConnected ignores
     * connections to any other camera SSID.
     */
    private String targetSsid;

    /**
     * The context is used for every system-service lookup and for registering this receiver.
     */
    public CameraAPMonitor(Context context2) {
        context = context2;
    }

    /**
     * True only on API level 23, and then only when the build brand equals one fixed string,
     * compared case-insensitively, or when the lowercased display string contains one fixed
     * prefix. connectCameraAP uses it to decide whether mobile data has to be turned off first.
     */
    public static boolean isNeedCloseMobileData() {
        if (Build.VERSION.SDK_INT == 23) {
            return Build.BRAND.equalsIgnoreCase("xiaomi") || Build.DISPLAY.toLowerCase().contains("cm_mako-");
        }
        return false;
    }

    /**
     * Walks the saved configurations from last to first and re-enables each one whose status is
     * not 2. It passes false, so enabling one network does not disable the others. A null list
     * does nothing.
     */
    private void enableNetworks(WifiManager wifiManager) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        DRLog.d("CameraAPMonitor", "enableNetworks, configs = " + configuredNetworks);
        if (configuredNetworks != null) {
            for (int size = configuredNetworks.size() - 1; size >= 0; size--) {
                WifiConfiguration wifiConfiguration = configuredNetworks.get(size);
                if (wifiConfiguration != null && wifiConfiguration.status != 2) {
                    wifiManager.enableNetwork(wifiConfiguration.networkId, false);
                }
            }
        }
    }

    /**
     * Removes the saved network with this id and then persists the change with saveConfiguration.
     * The result of the removal is not checked.
     */
    public static void forget(WifiManager wifiManager, int networkId) {
        DRLog.d("CameraAPMonitor", "forget networkId = " + networkId);
        wifiManager.removeNetwork(networkId);
        wifiManager.saveConfiguration();
    }

    /**
     * Wraps ssid in double quotes and compares it case-insensitively with each saved SSID, so
     * every saved entry for that SSID is removed. Any exception is caught and logged, and it ends
     * the loop early.
     */
    public static void forget(WifiManager wifiManager, String ssid) {
        DRLog.d("CameraAPMonitor", "forget ssid = " + ssid);
        try {
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null) {
                for (WifiConfiguration config : configuredNetworks) {
                    if (config.SSID.equalsIgnoreCase("\"" + ssid + "\"")) {
                        forget(wifiManager, config.networkId);
                    }
                }
            }
        } catch (Exception e) {
            DRLog.e("CameraAPMonitor", "forget", e);
        }
    }

    /**
     * Builds the result in two parts: the currently connected camera AP, if there is one, and the
     * camera APs from the latest scan. The scanned entries are sorted by RSSI, strongest first,
     * and the connected AP is then inserted at index 0, so it comes first whatever its signal. The
     * method returns null only when there is no WifiManager. Otherwise it returns a list, which
     * may be empty.
     */
    public static List<CameraAP> getAvailableCameraAPList(Context context2) {
        String connectedSsid;
        WifiManager wifiManager = (WifiManager) context2.getSystemService("wifi");
        if (wifiManager == null) {
            return null;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        NetworkInfo networkInfo = ((ConnectivityManager) context2.getSystemService("connectivity")).getNetworkInfo(1);
        CameraAP cameraAP = null;
        // The negated chain creates cameraAP only when every check passes. The assignment to
        // connectedSsid sits inside the condition and runs last, after all the null checks have
        // passed.
        if (!(networkInfo == null || !networkInfo.isConnected() || connectionInfo == null || connectionInfo.getSSID() == null || (connectedSsid = isCameraAPSsid(connectionInfo.getSSID())) == null)) {
            cameraAP = new CameraAP();
            cameraAP.setSSID(connectedSsid);
            cameraAP.setMac(connectionInfo.getBSSID());
            cameraAP.setRssi(connectionInfo.getRssi());
            cameraAP.setType(DrConstants.ApType.U2_AP);
            cameraAP.setState(WIFI_AP_STATE.CONNECTED);
        }
        ArrayList<CameraAP> arrayList = new ArrayList<>();
        List<ScanResult> list = null;
        try {
            list = wifiManager.getScanResults();
            DRLog.d("CameraAPMonitor", "getAvailableCameraAPList scanResult = " + list);
        } catch (Throwable th) {
            // A failure to read the scan is only logged. The list stays null, so the result holds
            // at most the connected AP.
            DRLog.e("CameraAPMonitor", "onReceive wifiManager.getScanResults()", th);
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ScanResult scanResult = list.get(i);
                if (!isInvalidScanResult(scanResult)) {
                    String scannedSsid = isCameraAPSsid(scanResult.SSID);
                    if (scannedSsid != null) {
                        // The raw scan SSID is compared with the connected AP's normalized SSID.
                        // On a match the scan entry is not added a second time. It only supplies
                        // the encryption flag, which comes from the scan's capabilities string.
                        if (cameraAP == null || !scanResult.SSID.equals(cameraAP.getSSID())) {
                            CameraAP scannedAP = new CameraAP();
                            scannedAP.setSSID(scannedSsid);
                            scannedAP.setMac(scanResult.BSSID);
                            scannedAP.setRssi(scanResult.level);
                            scannedAP.setEncrypted(isEncrypted(scanResult.capabilities));
                            scannedAP.setType(DrConstants.ApType.U2_AP);
                            scannedAP.setState(WIFI_AP_STATE.AVAILABLE);
                            arrayList.add(scannedAP);
                        } else {
                            cameraAP.setEncrypted(isEncrypted(scanResult.capabilities));
                        }
                    }
                }
            }
        }
        // Example: RSSI values -70, -40 and -55 sort to -40, -55, -70, and the connected AP, if
        // any, then goes in front of all of them.
        Collections.sort(arrayList, new RssiComparator());
        if (cameraAP != null) {
            arrayList.add(0, cameraAP);
        }
        return arrayList;
    }

    /**
     * Built once and cached. Where isSupportNetworkCallback is false the cache stays null. The
     * builder adds one capability, removes four transport types and adds one transport type, each
     * given by its numeric value.
     */
    private NetworkRequest getNetworkRequest() {
        if (networkRequest == null && isSupportNetworkCallback()) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(12);
            builder.removeTransportType(0);
            builder.removeTransportType(2);
            builder.removeTransportType(4);
            builder.removeTransportType(3);
            builder.addTransportType(1);
            networkRequest = builder.build();
        }
        return networkRequest;
    }

    /**
     * Returns the SSID in the form produced by SsidUtils.normalizeSsid when it begins with any
     * supported device name, and returns null otherwise. An indexOf of 0 means a prefix match.
     * Callers treat a non-null result as meaning this is a camera AP. Example: with a supported
     * name "ABC", "ABC_12" is returned and "XABC" gives null.
     */
    public static String isCameraAPSsid(String ssid) {
        String normalizeSsid = SsidUtils.normalizeSsid(ssid);
        if (normalizeSsid == null) {
            return null;
        }
        for (String deviceName : DrSdk.supportedDeviceNames) {
            if (normalizeSsid.indexOf(deviceName) == 0) {
                return normalizeSsid;
            }
        }
        return null;
    }

    /**
     * This is true only when Wi-Fi is on, the supplicant has COMPLETED, and the normalized current
     * SSID equals ssid exactly. An association still in progress does not count.
     */
    public static boolean isCurrentConnectedAP(Context context2, String ssid) {
        DRLog.d("CameraAPMonitor", "isCurrentConnectedAP ssid = " + ssid);
        WifiManager wifiManager = (WifiManager) context2.getSystemService("wifi");
        DRLog.d("CameraAPMonitor", "isCurrentConnectedAP wifiManager = " + wifiManager);
        if (wifiManager == null) {
            return false;
        }
        if (wifiManager.isWifiEnabled()) {
            DRLog.d("CameraAPMonitor", "isCurrentConnectedAP isWifiEnabled ");
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            DRLog.d("CameraAPMonitor", "isCurrentConnectedAP wifiInfo = " + connectionInfo);
            if (connectionInfo != null && connectionInfo.getSSID() != null && connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                String currentSsid = SsidUtils.normalizeSsid(connectionInfo.getSSID());
                DRLog.d("CameraAPMonitor", "isCurrentConnectedAP ssid = " + ssid + " curSsid = " + currentSsid);
                if (currentSsid != null && currentSsid.equals(ssid)) {
                    return true;
                }
            }
            return false;
        }
        DRLog.d("CameraAPMonitor", "isCurrentConnectedAP isWifiEnabled = false!");
        return false;
    }

    /**
     * Answers from the saved configuration, not from the scan. The SSID counts as encrypted when
     * key-management bit 1, 2 or 3 is set or when the first WEP key is present. Only the first
     * matching entry is examined. No match, or a list that cannot be read, gives false.
     */
    public static boolean isEncrypted(WifiManager wifiManager, String ssid) {
        List<WifiConfiguration> list;
        try {
            list = wifiManager.getConfiguredNetworks();
        } catch (Throwable th) {
            th.printStackTrace();
            list = null;
        }
        if (list == null) {
            return false;
        }
        for (WifiConfiguration config : list) {
            if (ssid.equals(SsidUtils.normalizeSsid(config.SSID))) {
                if (config.allowedKeyManagement.get(1)) {
                    return true;
                }
                if (config.allowedKeyManagement.get(2) || config.allowedKeyManagement.get(3)) {
                    return true;
                }
                return config.wepKeys[0] != null;
            }
        }
        return false;
    }

    /**
     * Looks for the substrings WEP or WPA in the scan's capabilities text, and a null string gives
     * false. Example: "[WPA2-PSK-CCMP][ESS]" gives true and "[ESS]" gives false.
     */
    private static boolean isEncrypted(String capabilities) {
        return capabilities != null && (capabilities.contains("WEP") || capabilities.contains("WPA") || capabilities.contains("WPA2"));
    }

    /**
     * Answers the same question as isEncrypted(WifiManager, String), but from the latest scan
     * results. The first scan entry whose normalized SSID equals ssid decides. No scan results, or
     * no match, gives false.
     */
    public static boolean isEncrypted2(WifiManager wifiManager, String ssid) {
        List<ScanResult> list = null;
        try {
            list = wifiManager.getScanResults();
            DRLog.d("CameraAPMonitor", "getAvailableCameraAPList scanResult = " + list);
        } catch (Throwable th) {
            DRLog.e("CameraAPMonitor", "onReceive wifiManager.getScanResults()", th);
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ScanResult scanResult = list.get(i);
                if (ssid.equals(SsidUtils.normalizeSsid(scanResult.SSID))) {
                    return isEncrypted(scanResult.capabilities);
                }
            }
        }
        return false;
    }

    /**
     * Rejects null results, null or empty SSIDs, a BSSID of all zeros, and a frequency of exactly
     * 1000000. getAvailableCameraAPList skips these entries.
     */
    private static boolean isInvalidScanResult(ScanResult scanResult) {
        return scanResult == null || scanResult.SSID == null || scanResult.SSID.isEmpty() || "00:00:00:00:00:00".equals(scanResult.BSSID) || 1000000 == scanResult.frequency;
    }

    /**
     * True above API level 21. It gates getNetworkRequest, requestNetWork,
     * unregisterNetworkCallback and the work done inside the callback.
     */
    public static boolean isSupportNetworkCallback() {
        return Build.VERSION.SDK_INT > 21;
    }

    /**
     * Returns true when it reported a connection, or at once when cancelled. Returns false when
     * the current Wi-Fi is not usable yet: there is no WifiManager or connection info, the SSID is
     * not a camera SSID, the SSID is not the target, or the phone has no address. On success the
     * camera's address comes from the DHCP gateway, the pending password-error task is dropped,
     * and hasConnected is set.
     */
    private boolean onConnected() {
        DRLog.d("CameraAPMonitor", "onConnected isCancel = " + cancelled);
        if (cancelled) {
            return true;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        DRLog.d("CameraAPMonitor", "onConnected wifiManager = " + wifiManager);
        if (wifiManager == null) {
            return false;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        DRLog.d("CameraAPMonitor", "onConnected wifiInfo = " + connectionInfo);
        if (connectionInfo == null) {
            return false;
        }
        String cameraSsid = isCameraAPSsid(connectionInfo.getSSID());
        DRLog.d("CameraAPMonitor", "onConnected ssid = " + cameraSsid + " wifiInfo.getSSID() " + connectionInfo.getSSID());
        if (cameraSsid == null) {
            return false;
        }
        // An empty targetSsid accepts any camera AP. Otherwise the two SSIDs must match under
        // CameraAP.isSameSsid.
        if (!TextUtils.isEmpty(targetSsid) && !CameraAP.isSameSsid(cameraSsid, targetSsid)) {
            return false;
        }
        String ip = getIP(connectionInfo.getIpAddress());
        DRLog.d("CameraAPMonitor", "onConnected mobileIP = " + ip);
        if (ip.equals("0.0.0.0")) {
            return false;
        }
        // The DHCP gateway uses the same packed int form as the phone's own address, so getIP
        // formats both.
        int gateway = wifiManager.getDhcpInfo().gateway;
        DRLog.d("CameraAPMonitor", "onConnected gateway cameraIP = " + gateway);
        CameraAP cameraAP = new CameraAP();
        cameraAP.setSSID(cameraSsid);
        cameraAP.setMac(connectionInfo.getBSSID());
        cameraAP.setRssi(connectionInfo.getRssi());
        cameraAP.setEncrypted(isEncrypted(wifiManager, cameraSsid));
        cameraAP.setType(DrConstants.ApType.U2_AP);
        cameraAP.setState(WIFI_AP_STATE.CONNECTED);
        // The gateway is treated as the camera's address and goes through ConnectionConfig.host
        // before it is stored.
        cameraAP.setIP(ConnectionConfig.host(getIP(gateway)));
        DRLog.d("CameraAPMonitor", "onConnected connectedCameraAP.getIp() = " + cameraAP.getIp());
        onAPConnected(cameraAP);
        // The connection has succeeded, so a pending password-error check must not fire and forget
        // this network.
        if (!(handler == null || retryTask == null)) {
            handler.removeCallbacks(retryTask);
        }
        hasConnected = true;
        return true;
    }

    /**
     * Runs on SCAN_RESULTS and passes the fresh list to the subclass hook. The list is null when
     * there is no WifiManager.
     */
    private void onFinishApScan() {
        onAPScanResultsAvailable(getAvailableCameraAPList());
    }

    /**
     * Turns Wi-Fi off and then on again. Each step has its own guard, so a failure while disabling
     * still lets the enable attempt run.
     */
    private void reEnableWiFi(WifiManager wifiManager) {
        DRLog.d("CameraAPMonitor", "reEnableWiFi wifiManager = " + wifiManager);
        try {
            wifiManager.setWifiEnabled(false);
        } catch (Throwable th) {
            DRLog.e("CameraAPMonitor", "disable wifi", th);
        }
        try {
            wifiManager.setWifiEnabled(true);
        } catch (Throwable th2) {
            DRLog.e("CameraAPMonitor", "enable wifi", th2);
        }
    }

    /**
     * Re-enables each saved network whose status is 1, without disabling the others.
     * forgetAndReassociateWifi calls it after removing the camera network, so that other saved
     * networks can be joined again.
     */
    protected static void reenableAllWiFi(WifiManager wifiManager) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration config : configuredNetworks) {
                if (config.status == 1) {
                    wifiManager.enableNetwork(config.networkId, false);
                }
            }
        }
    }

    /**
     * Tries only when a saved entry with exactly the quoted SSID exists, so SSIDs that were never
     * saved are not attempted.
     */
    private boolean tryConnectByConfiguration(WifiManager wifiManager, String ssid) {
        if (isExsitsConfigured(wifiManager, ssid)) {
            return doTryConnectByConfiguration(wifiManager, ssid);
        }
        return false;
    }

    /**
     * For each saved entry that matches the quoted SSID case-insensitively, it enables that entry
     * with the others disabled and then calls reassociate. An entry that cannot be enabled is
     * forgotten. The returned value reflects only the last matching entry, and any exception gives
     * false.
     */
    public boolean doTryConnectByConfiguration(WifiManager wifiManager, String ssid) {
        try {
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                return false;
            }
            boolean enabled = false;
            for (WifiConfiguration config : configuredNetworks) {
                if (config.SSID.equalsIgnoreCase("\"" + ssid + "\"")) {
                    enabled = wifiManager.enableNetwork(config.networkId, true);
                    DRLog.d("CameraAPMonitor", "tryConnectByConfiguration ret = " + enabled + ",tmp.SSID = " + config.SSID);
                    wifiManager.reassociate();
                    if (!enabled) {
                        forget(wifiManager, config.networkId);
                    }
                }
            }
            return enabled;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Acts only when the supplicant has COMPLETED on a camera SSID. It then disables and
     * disconnects that network, removes its saved entry, re-enables the other saved networks and
     * returns the result of reassociate. In every other case it changes nothing and returns false.
     */
    public boolean forgetAndReassociateWifi() {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return false;
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (wifiInfo == null) {
            return false;
        }
        boolean onCameraAP = false;
        if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED && wifiInfo.getSSID() != null && isCameraAPSsid(wifiInfo.getSSID()) != null) {
            onCameraAP = true;
            try {
                // The connection info is read again here to get the id to disable. The removal
                // below uses the id from the earlier snapshot.
                wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
            } catch (Throwable th2) {
                DRLog.e("CameraAPMonitor", "forgetAndReassociateWifi ", th2);
            }
            wifiManager.disconnect();
            int networkId = wifiInfo.getNetworkId();
            // An id of -1 means the connection has no saved network, so there is nothing to
            // remove.
            if (-1 != networkId) {
                wifiManager.removeNetwork(networkId);
                wifiManager.saveConfiguration();
            }
        }
        if (onCameraAP) {
            reenableAllWiFi(wifiManager);
            return wifiManager.reassociate();
        }
        return false;
    }

    /**
     * Removes every saved entry whose normalized SSID equals ssid. It returns true even when
     * nothing matched. It returns false only for a null SSID or a missing WifiManager.
     */
    public boolean forgetWifi(String ssid) {
        if (ssid == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return false;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        for (int i = 0; configuredNetworks != null && i < configuredNetworks.size(); i++) {
            // saveConfiguration runs after each removal, so every match is persisted one by one.
            if (ssid.equals(SsidUtils.normalizeSsid(configuredNetworks.get(i).SSID))) {
                wifiManager.removeNetwork(configuredNetworks.get(i).networkId);
                wifiManager.saveConfiguration();
            }
        }
        return true;
    }

    /**
     * Joins ssid with a freshly built configuration. It resets the per-attempt state and may stop
     * so that mobile data can be turned off. If the phone is already on this SSID it returns
     * early. Otherwise it drops any other connection, replaces the saved entries for the SSID,
     * adds the new configuration with retries, enables it and registers a network callback. It
     * returns true when enabling and reassociating both succeed, or when the SSID was already
     * current.
     */
    protected boolean connectCameraAP(String ssid, String password, Runnable tryToCloseMobileDataRunnable, CameraAP cameraAP) {
        DRLog.d("CameraAPMonitor", "connectCameraAP ssid = " + ssid + " password = " + (TextUtils.isEmpty(password) ? "" : "***") + " cameraAP = " + cameraAP);
        // These resets make onReceive and the network callback treat the coming connection as a
        // new one. The password is logged only as "***" when one is given.
        targetSsid = ssid;
        boolean connected = false;
        this.hasConnected = false;
        this.networkRequested = false;
        if (cameraAP != null) {
            // Both report fields are cleared, so a caller that reads them after the call sees only
            // the outcome of this attempt.
            cameraAP.isNeedCloseMobileData = false;
            cameraAP.connectCameraWifiError = 0;
        }
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        if (DRLog.isDebug()) {
            DRLog.d("CameraAPMonitor", "Build.BRAND = " + Build.BRAND + " MODEL = " + Build.MODEL + " PRODUCT =  " + Build.PRODUCT + " MANUFACTURER = " + Build.MANUFACTURER + " DISPLAY = " + Build.DISPLAY + " SDK_INT = " + Build.VERSION.SDK_INT + " isMobileDataOn = " + SysUtil.isMobileDataOn(context));
        }
        // From API level 23 the field noInternetAccessExpected is set to true through reflection.
        // If the field is missing or cannot be set, the error is logged and the connection goes
        // on.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Field declaredField = wifiConfiguration.getClass().getDeclaredField("noInternetAccessExpected");
                declaredField.setAccessible(true);
                declaredField.set(wifiConfiguration, Boolean.TRUE);
            } catch (Exception e) {
                DRLog.e("CameraAPMonitor", "connectCameraAP noInternetAccessExpected", e);
            }
            // When the device needs mobile data off and mobile data is on, the caller's runnable
            // is posted to the main thread and cameraAP is flagged. The method then returns false
            // without touching Wi-Fi at all.
            if (isNeedCloseMobileData() && tryToCloseMobileDataRunnable != null && SysUtil.isMobileDataOn(context)) {
                new Handler(Looper.getMainLooper()).post(tryToCloseMobileDataRunnable);
                if (cameraAP != null) {
                    cameraAP.isNeedCloseMobileData = true;
                }
                return false;
            }
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return false;
        }
        // If the phone is already on or joining the target SSID, only the network callback is
        // registered, and true is returned without building a new configuration. If it is on
        // another SSID, that network is disabled and disconnected first.
        switch (isCurrentConnectedOrConnectingAP(ssid)) {
            case RightSSID:
                DRLog.i("CameraAPMonitor", "connectCameraAP, current is connecting ssid: " + ssid);
                if (requestNetWork(cameraAP, ssid, true)) {
                    this.networkRequested = true;
                }
                return true;
            case OtherSSID:
                DRLog.i("CameraAPMonitor", "connectCameraAP, connected other wifi. do disconnect manual, ssid: " + ssid);
                try {
                    wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
                } catch (Throwable th) {
                    DRLog.e("CameraAPMonitor", "connectCameraAP ", th);
                }
                wifiManager.disconnect();
                break;
            default:
                break;
        }
        // The SSID is stored in double quotes, the form WifiConfiguration uses for plain-text
        // SSIDs. The removal loop below compares this same quoted form.
        wifiConfiguration.SSID = "\"" + ssid + "\"";
        wifiConfiguration.hiddenSSID = false;
        wifiConfiguration.status = 2;
        // An empty or null password gives an open configuration with key-management bit 0.
        // Otherwise the password is quoted as a passphrase, and the listed algorithm, cipher and
        // key-management bits are set.
        if (TextUtils.isEmpty(password)) {
            wifiConfiguration.allowedKeyManagement.set(0);
        } else {
            wifiConfiguration.preSharedKey = "\"" + password + "\"";
            wifiConfiguration.allowedAuthAlgorithms.set(0);
            wifiConfiguration.allowedGroupCiphers.set(2);
            wifiConfiguration.allowedGroupCiphers.set(3);
            wifiConfiguration.allowedKeyManagement.set(1);
            wifiConfiguration.allowedPairwiseCiphers.set(1);
            wifiConfiguration.allowedPairwiseCiphers.set(2);
        }
        // Stays -1 unless a saved entry for the same quoted SSID is found and removed below. It
        // becomes the fallback id if adding the new configuration fails.
        int oldNetworkId = -1;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (int index = 0; index < configuredNetworks.size(); index++) {
                if (DRLog.isDebug()) {
                    DRLog.d("CameraAPMonitor", "connectCameraAP wclist = " + configuredNetworks.get(index));
                }
                // This is an exact match on the quoted SSID. Every matching entry is removed, and
                // oldNetworkId keeps the id of the last one.
                if (wifiConfiguration.SSID.equals(configuredNetworks.get(index).SSID)) {
                    oldNetworkId = configuredNetworks.get(index).networkId;
                    try {
                        wifiManager.disableNetwork(oldNetworkId);
                    } catch (Throwable th2) {
                        DRLog.e("CameraAPMonitor", "connectCameraAP ", th2);
                    }
                    boolean removed = wifiManager.removeNetwork(oldNetworkId);
                    if (removed) {
                        wifiManager.saveConfiguration();
                    }
                    DRLog.d("CameraAPMonitor", "connectCameraAP removeNetwork netId = " + oldNetworkId + " bRemove = " + removed);
                }
            }
        }
        if (DRLog.isDebug()) {
            List<WifiConfiguration> configuredNetworks2 = wifiManager.getConfiguredNetworks();
            if (configuredNetworks2 != null) {
                for (int index = 0; index < configuredNetworks2.size(); index++) {
                    DRLog.d("CameraAPMonitor", "connectCameraAP after remove wclist = " + configuredNetworks2.get(index));
                }
            }
        }
        DRLog.d("CameraAPMonitor", "connectCameraAP netId before addNetwork netId = " + oldNetworkId);
        // addNetwork returns -1 on failure. The code then tries updateNetwork, and if that also
        // fails, makes up to five more addNetwork calls one second apart, which blocks the calling
        // thread. Example: if tries 0 and 1 fail and try 2 succeeds, the method has slept for two
        // seconds.
        int newNetworkId = wifiManager.addNetwork(wifiConfiguration);
        if (-1 == newNetworkId) {
            DRLog.e("CameraAPMonitor", "connectCameraAP, addNetwork ERROR ssid: " + ssid);
            newNetworkId = wifiManager.updateNetwork(wifiConfiguration);
            DRLog.e("CameraAPMonitor", "connectCameraAP, updateNetwork newId : " + newNetworkId);
            if (-1 == newNetworkId) {
                int attempt = 0;
                while (true) {
                    if (attempt >= 5) {
                        break;
                    }
                    try {
                        DRLog.d("CameraAPMonitor", "123retry connectCameraAP addNetwork i = " + attempt + " isCancel = " + this.cancelled);
                        // Cancellation is checked before each retry, so a cancelled attempt stops
                        // within about one sleep interval.
                        if (this.cancelled) {
                            return false;
                        }
                        newNetworkId = wifiManager.addNetwork(wifiConfiguration);
                        if (newNetworkId == -1) {
                            DRLog.i("CameraAPMonitor", "retry addNetwork failed time=" + attempt);
                            Thread.sleep(1000);
                            attempt++;
                        } else {
                            DRLog.i("CameraAPMonitor", "retry addNetwork success time=" + attempt);
                            break;
                        }
                    } catch (InterruptedException e2) {
                        // An interrupt ends the retries, and newNetworkId keeps the last value
                        // returned.
                        DRLog.e("CameraAPMonitor", "addNetwork", e2);
                        break;
                    }
                }
                if (newNetworkId == -1) {
                    DRLog.e("CameraAPMonitor", "connectCameraAP, updateNetwork fail and not get id from save list ssid: " + ssid);
                }
            }
        }
        // Error 1 is recorded only when every add failed but an older entry for this SSID had been
        // found. That old id is then used for enabling.
        if (-1 == newNetworkId && oldNetworkId != -1 && cameraAP != null) {
            cameraAP.connectCameraWifiError = 1;
        }
        // Example: a new id of -1 with an old id of 7 gives 7, and a new id of 12 gives 12
        // whatever the old id was.
        int networkId = -1 == newNetworkId ? oldNetworkId : newNetworkId;
        long currentTimeMillis = System.currentTimeMillis();
        // Both enableNetwork, with the other networks disabled, and reassociate must succeed.
        // Because && short-circuits, reassociate is not called when enabling fails.
        if (wifiManager.enableNetwork(networkId, true) && wifiManager.reassociate()) {
            connected = true;
        }
        DRLog.d("CameraAPMonitor", "connectCameraAP, do connect, ssid: " + ssid + " netId = " + networkId + " ret = " + connected + " tagtag = " + currentTimeMillis);
        // The callback is registered only after a successful start. networkRequested then stops
        // onReceive from calling onConnected itself.
        if (connected && requestNetWork(cameraAP, ssid, true)) {
            this.networkRequested = true;
        }
        return connected;
    }

    /**
     * Joins ssid using the saved entries instead of a new configuration. Unlike connectCameraAP,
     * it leaves targetSsid, hasConnected and networkRequested unchanged and registers no network
     * callback. It returns true for the first matching entry that both enables and reassociates.
     */
    protected boolean connectCameraAPUseOldConfiguration(String ssid, CameraAP cameraAP) {
        boolean connected = false;
        if (cameraAP != null) {
            cameraAP.isNeedCloseMobileData = false;
        }
        DRLog.d("CameraAPMonitor", "connectCameraAPUseOldConfiguration Build.BRAND = " + Build.BRAND + " MODEL = " + Build.MODEL + " PRODUCT =  " + Build.PRODUCT + " MANUFACTURER = " + Build.MANUFACTURER + " DISPLAY = " + Build.DISPLAY + " SDK_INT = " + Build.VERSION.SDK_INT);
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return false;
        }
        switch (isCurrentConnectedOrConnectingAP(ssid)) {
            case RightSSID:
                DRLog.i("CameraAPMonitor", "connectCameraAPUseOldConfiguration, current is connecting ssid: " + ssid);
                return true;
            case OtherSSID:
                DRLog.i("CameraAPMonitor", "connectCameraAPUseOldConfiguration, connected other wifi. do disconnect manual, ssid: " + ssid);
                try {
                    wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
                } catch (Throwable th) {
                    DRLog.e("CameraAPMonitor", "connectCameraAPUseOldConfiguration ", th);
                }
                wifiManager.disconnect();
                break;
            default:
                break;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            boolean lastConnected = false;
            for (int i = 0; i < configuredNetworks.size(); i++) {
                DRLog.d("CameraAPMonitor", "connectCameraAPUseOldConfiguration wclist = " + configuredNetworks.get(i));
                // Both the argument and each saved SSID go through SsidUtils.normalizeSsid before
                // the comparison. connectCameraAP, by contrast, compares exact quoted strings.
                if (SsidUtils.normalizeSsid(ssid).equals(SsidUtils.normalizeSsid(configuredNetworks.get(i).SSID))) {
                    int networkId = configuredNetworks.get(i).networkId;
                    boolean enableNetwork = wifiManager.enableNetwork(networkId, true);
                    if (enableNetwork) {
                        enableNetwork = wifiManager.reassociate();
                    }
                    DRLog.d("CameraAPMonitor", "connectCameraAPUseOldConfiguration, do connect, ssid: " + ssid + " netId = " + networkId + " ret = " + enableNetwork);
                    if (enableNetwork) {
                        return true;
                    }
                    lastConnected = enableNetwork;
                }
            }
            connected = lastConnected;
        }
        DRLog.i("CameraAPMonitor", "connectCameraAPUseOldConfiguration, return ret =  " + connected);
        return connected;
    }

    /**
     * Instance shortcut for the static version, using this monitor's context.
     */
    public List<CameraAP> getAvailableCameraAPList() {
        return getAvailableCameraAPList(context);
    }

    protected String getIP(int address) {
        return (address & 255) + "." + ((address >> 8) & 255) + "." + ((address >> 16) & 255) + "." + ((address >> 24) & 255);
    }

    /**
     * Compares the normalized current SSID with ssid exactly. A connecting state counts as well as
     * a connected one. NoWifi covers a missing WifiManager, Wi-Fi not connected or connecting, and
     * an unknown SSID.
     */
    public WifiConnectionState isCurrentConnectedOrConnectingAP(String ssid) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return WifiConnectionState.NoWifi;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // The network info for type 1 decides whether the Wi-Fi counts as connected or connecting.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1);
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting() || connectionInfo.getSSID() == null) {
            return WifiConnectionState.NoWifi;
        }
        String currentSsid = SsidUtils.normalizeSsid(connectionInfo.getSSID());
        DRLog.d("CameraAPMonitor", "isCurrentConnectedOrConnectingAP cur=" + currentSsid + " target=" + ssid);
        // Example: a target of "CAM_1" while the phone is joining "CAM_2" gives OtherSSID, and a
        // null normalized SSID also gives OtherSSID.
        return (currentSsid == null || !currentSsid.equals(ssid)) ? WifiConnectionState.OtherSSID : WifiConnectionState.RightSSID;
    }

    /**
     * Exact, case-sensitive match on the quoted SSID, whereas doTryConnectByConfiguration ignores
     * case. An entry that differs only in case is therefore not found here.
     */
    public boolean isExsitsConfigured(WifiManager wifiManager, String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return false;
        }
        for (WifiConfiguration config : configuredNetworks) {
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also false when no WifiManager is available.
     */
    public boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    /**
     * Called from PasswordErrorTask after an authentication error while the SSID was not current.
     * The saved network has already been forgotten by then.
     */
    protected void onAPConnectPasswordError(CameraAP cameraAP) {
    }

    /**
     * Called from onConnected with the connected camera AP, its address already set from the
     * gateway. It is not called again until connectCameraAP resets hasConnected.
     */
    protected void onAPConnected(CameraAP cameraAP) {
    }

    /**
     * Called from onReceive when Wi-Fi reports DISCONNECTED while the connection info still names
     * a camera SSID.
     */
    protected void onAPDisconnected(CameraAP cameraAP) {
    }

    /**
     * Receives the list from getAvailableCameraAPList after each SCAN_RESULTS broadcast.
     */
    protected void onAPScanResultsAvailable(List<CameraAP> list) {
    }

    /**
     * Handles the four actions that startMonitor can register. Scan results refresh the list,
     * network state drives the connect and disconnect reports, supplicant state schedules or
     * cancels the password-error check, and the Wi-Fi state reports when Wi-Fi has been turned on.
     */
    @Override
    public void onReceive(Context context2, Intent intent) {
        String action = intent.getAction();
        DRLog.d("CameraAPMonitor", "onReceive action = " + action);
        if (action.equals("android.net.wifi.SCAN_RESULTS")) {
            onFinishApScan();
        } else if (action.equals("android.net.wifi.STATE_CHANGE")) {
            // The NetworkInfo extra carries the new state. Without it the event is ignored.
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
            if (networkInfo != null) {
                DRLog.d("CameraAPMonitor", "onReceive state = " + networkInfo.getState() + " isRegisterNetworkequest = " + this.networkRequested + " hasConnected = " + this.hasConnected);
                if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
                    // When a network callback is registered, the callback reports the connection
                    // after binding the process to the network. The broadcast is ignored here to
                    // avoid a second report.
                    if (!this.networkRequested && !this.hasConnected) {
                        onConnected();
                    }
                } else if (NetworkInfo.State.CONNECTING.equals(networkInfo.getState())) {
                    // A new connection attempt has started, so a pending password-error check is
                    // dropped.
                    if (handler != null && retryTask != null) {
                        handler.removeCallbacks(retryTask);
                    }
                } else if (NetworkInfo.State.DISCONNECTED.equals(networkInfo.getState())) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                    if (wifiManager == null) {
                        return;
                    }
                    WifiInfo wifiInfo = null;
                    try {
                        wifiInfo = wifiManager.getConnectionInfo();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    // A disconnect is reported only when the connection info still carries a
                    // camera SSID. Other disconnects are ignored.
                    if (wifiInfo != null) {
                        String cameraSsid = isCameraAPSsid(wifiInfo.getSSID());
                        if (cameraSsid != null) {
                            CameraAP cameraAP = new CameraAP();
                            cameraAP.setSSID(cameraSsid);
                            cameraAP.setMac(wifiInfo.getBSSID());
                            cameraAP.setRssi(wifiInfo.getRssi());
                            cameraAP.setEncrypted(isEncrypted(wifiManager, cameraSsid));
                            cameraAP.setType(DrConstants.ApType.U2_AP);
                            cameraAP.setState(WIFI_AP_STATE.DISCONNECTED);
                            DRLog.e("CameraAPMonitor", "before onAPDisconnected, ssid:" + cameraSsid + " info: " + networkInfo.toString());
                            onAPDisconnected(cameraAP);
                        }
                    } else {
                        return;
                    }
                }
            } else {
                return;
            }
        } else if ("android.net.wifi.supplicant.STATE_CHANGE".equals(action)) {
            WifiManager wifiManager2 = (WifiManager) context.getSystemService("wifi");
            if (wifiManager2 == null) {
                return;
            }
            WifiInfo connectionInfo = wifiManager2.getConnectionInfo();
            if (connectionInfo != null) {
                String cameraSsid = isCameraAPSsid(connectionInfo.getSSID());
                if (cameraSsid != null) {
                    SupplicantState currentState = connectionInfo.getSupplicantState();
                    // newState comes from the broadcast, while currentState is read from
                    // WifiManager now. Only newState drives the switch below.
                    SupplicantState newState = (SupplicantState) intent.getParcelableExtra("newState");
                    int supplicantError = intent.getIntExtra("supplicantError", -1);
                    DRLog.d("CameraAPMonitor", "SUPPLICANT_STATE_CHANGED_ACTION state = " + newState + " connect = " + currentState + " errorCode = " + supplicantError);
                    DRLog.d("CameraAPMonitor", connectionInfo.toString());
                    DRLog.d("CameraAPMonitor", intent.toString());
                    switch (newState) {
                        case DISCONNECTED:
                            // Supplicant error 1 on a camera SSID schedules a new
                            // PasswordErrorTask and replaces any pending one. Below API level 19
                            // the task is delayed by 10 seconds; otherwise it runs on the
                            // handler's next turn.
                            if (supplicantError == 1) {
                                if (handler == null) {
                                    handler = new Handler();
                                } else if (retryTask != null) {
                                    handler.removeCallbacks(retryTask);
                                }
                                retryTask = new PasswordErrorTask(wifiManager2, cameraSsid, connectionInfo.getBSSID(), connectionInfo.getRssi());
                                if (Build.VERSION.SDK_INT < 19) {
                                    handler.postDelayed(retryTask, 10000);
                                    return;
                                } else {
                                    handler.post(retryTask);
                                    return;
                                }
                            } else {
                                return;
                            }
                        case SCANNING:
                        case ASSOCIATING:
                        // Any progress by the supplicant cancels the pending check, so a network
                        // that recovers is not forgotten.
                        case COMPLETED:
                            if (!(handler == null || retryTask == null)) {
                                handler.removeCallbacks(retryTask);
                            }
                            return;
                        default:
                            return;
                    }
                }
            } else {
                return;
            }
        } else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
            WifiManager wifiManager3 = (WifiManager) context.getSystemService("wifi");
            if (wifiManager3 != null) {
                // Only Wi-Fi state 3 triggers onWifiOpened. All other Wi-Fi states are ignored.
                if (wifiManager3.getWifiState() == 3) {
                    onWifiOpened();
                    DRLog.d("CameraAPMonitor", "onWifiOpened()");
                    return;
                }
                return;
            }
            return;
        } else {
            return;
        }
    }

    protected void onWifiOpened() {
    }

    /**
     * Returns true at once when Wi-Fi is already on. Otherwise it returns whether the enable
     * request was accepted, not whether Wi-Fi is on yet.
     */
    public boolean openWifi() {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true);
    }

    /**
     * Registers a fresh callback for the request from getNetworkRequest. When a network becomes
     * available and the current SSID is ssid, the callback binds the whole process to that network
     * and unregisters itself. If reportConnected is set, it then runs onConnected unless that has
     * already succeeded. A SecurityException sets error 2 on cameraAP, and any failure returns
     * false.
     */
    public boolean requestNetWork(CameraAP cameraAP, String ssid, boolean reportConnected) {
        if (!isSupportNetworkCallback()) {
            return false;
        }
        try {
            if (networkCallback != null) {
                // A callback from an earlier call is unregistered and dropped.
                unregisterNetworkCallback();
                networkCallback = null;
            }
            if (networkCallback == null) {
                // The callback object is built on each call, so the ssid and the flag it captures
                // come from this call.
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public final void onAvailable(Network network) {
                        super.onAvailable(network);
                        DRLog.d("CameraAPMonitor", "requestNetwork onAvailable network = " + network + " hasConnected = " + CameraAPMonitor.this.hasConnected + " ssid = " + ssid + " mContext = " + CameraAPMonitor.this.context);
                        // The SSID is checked on every availability event, so a Wi-Fi network
                        // other than the target does not get bound.
                        if (network != null && CameraAPMonitor.this.context != null && CameraAPMonitor.isSupportNetworkCallback()) {
                            try {
                                if (CameraAPMonitor.isCurrentConnectedAP(CameraAPMonitor.this.context, ssid)) {
                                    DRLog.d("CameraAPMonitor", "requestNetwork " + network.toString() + " ssid = " + ssid);
                                    if (((ConnectivityManager) CameraAPMonitor.this.context.getSystemService("connectivity")) != null) {
                                        // After setProcessDefaultNetwork, new sockets in this
                                        // process use this network by default, so the callback is
                                        // no longer needed and is unregistered.
                                        ConnectivityManager.setProcessDefaultNetwork(network);
                                        DRLog.d("CameraAPMonitor", "requestNetwork setProcessDefaultNetwork sucess");
                                        CameraAPMonitor.this.unregisterNetworkCallback();
                                    }
                                    if (reportConnected) {
                                        if (!CameraAPMonitor.this.hasConnected && CameraAPMonitor.this.onConnected()) {
                                            DRLog.d("CameraAPMonitor", "requestNetwork onConnected()");
                                        }
                                    }
                                }
                            } catch (Throwable th) {
                                DRLog.e("CameraAPMonitor", "bindProcessToNetwork", th);
                            }
                        }
                    }

                    @Override
                    public final void onLosing(Network network, int maxMsToLive) {
                        super.onLosing(network, maxMsToLive);
                        DRLog.d("CameraAPMonitor", "requestNetwork onLosing");
                    }

                    @Override
                    public final void onLost(Network network) {
                        super.onLost(network);
                        DRLog.d("CameraAPMonitor", "requestNetwork onLost");
                    }

                    @Override
                    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        super.onCapabilitiesChanged(network, networkCapabilities);
                        DRLog.d("CameraAPMonitor", "requestNetwork onCapabilitiesChanged");
                    }

                    @Override
                    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                        super.onLinkPropertiesChanged(network, linkProperties);
                        DRLog.d("CameraAPMonitor", "requestNetwork onLinkPropertiesChanged");
                    }
                };
            } else {
                unregisterNetworkCallback();
            }
            ((ConnectivityManager) context.getSystemService("connectivity")).requestNetwork(getNetworkRequest(), (ConnectivityManager.NetworkCallback) networkCallback);
            return true;
        } catch (SecurityException e) {
            DRLog.e("CameraAPMonitor", "requestNetwork", e);
            if (cameraAP != null) {
                cameraAP.connectCameraWifiError = 2;
            }
            return false;
        } catch (Throwable th) {
            DRLog.e("CameraAPMonitor", "requestNetwork", th);
            return false;
        }
    }

    /**
     * Only asks for a scan. The results arrive later as SCAN_RESULTS, and they reach
     * onFinishApScan only if startMonitor was called with true.
     */
    public boolean startAPScan() {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.startScan();
    }

    /**
     * Scan results are received only when watchScanResults is true. The other three actions are always
     * registered.
     */
    public boolean startMonitor(boolean watchScanResults) {
        IntentFilter intentFilter = new IntentFilter();
        if (watchScanResults) {
            intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        }
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        try {
            context.registerReceiver(this, intentFilter);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true whether or not unregistering succeeded. An exception, such as the one for a
     * receiver that was never registered, is only printed.
     */
    public boolean stopMonitor() {
        try {
            context.unregisterReceiver(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Unregisters the stored callback but leaves the field set, since requestNetWork clears the
     * field itself. Failures, such as for a callback that is not registered, are caught and
     * logged.
     */
    public void unregisterNetworkCallback() {
        if (isSupportNetworkCallback()) {
            try {
                ((ConnectivityManager) context.getSystemService("connectivity")).unregisterNetworkCallback((ConnectivityManager.NetworkCallback) networkCallback);
                DRLog.d("CameraAPMonitor", "requestNetwork unregisterNetworkCallback");
            } catch (Throwable th) {
                DRLog.e("CameraAPMonitor", "unregisterNetworkCallback", th);
            }
        }
    }

    /**
     * The result of isCurrentConnectedOrConnectingAP. Both connect methods switch on it, and
     * PasswordErrorTask checks it.
     */
    enum WifiConnectionState {
        RightSSID,
        OtherSSID,
        NoWifi
    }

    /**
     * Orders CameraAP objects by RSSI, descending. Equal values compare as 0, and Collections.sort
     * is stable, so APs with equal signal keep their scan order.
     */
    static final class RssiComparator implements Serializable, Comparator {
        RssiComparator() {
        }

        @Override
        public final int compare(Object first, Object second) {
            CameraAP cameraAP = (CameraAP) first;
            CameraAP cameraAP2 = (CameraAP) second;
            if (cameraAP.getRssi() > cameraAP2.getRssi()) {
                return -1;
            }
            return cameraAP.getRssi() < cameraAP2.getRssi() ? 1 : 0;
        }
    }

    /**
     * Captures the SSID, BSSID and RSSI at the time of the supplicant error, so the report can be
     * built even after the connection info has changed. It is an inner class, so it can call the
     * monitor's own methods and hook.
     */
    final class PasswordErrorTask implements Runnable {
        String bssid;
        WifiManager manager;
        int rssi;
        String ssid;

        public PasswordErrorTask(WifiManager wifiManager, String ssid, String bssid, int rssi) {
            manager = wifiManager;
            this.ssid = ssid;
            this.bssid = bssid;
            this.rssi = rssi;
        }

        @Override
        public final void run() {
            // If the phone is by now on or joining that SSID, nothing happens. Otherwise the saved
            // network is forgotten first, and then the hook is told, with the AP marked as
            // CONNECTING.
            if (WifiConnectionState.RightSSID != isCurrentConnectedOrConnectingAP(ssid)) {
                forget(manager, ssid);
                CameraAP cameraAP = new CameraAP();
                cameraAP.setSSID(ssid);
                cameraAP.setMac(bssid);
                cameraAP.setRssi(rssi);
                cameraAP.setEncrypted(isEncrypted(manager, ssid));
                cameraAP.setType(DrConstants.ApType.U2_AP);
                cameraAP.setState(WIFI_AP_STATE.CONNECTING);
                onAPConnectPasswordError(cameraAP);
            }
        }
    }

}
