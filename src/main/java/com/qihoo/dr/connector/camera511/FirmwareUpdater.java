/*
 * Uploads a firmware archive to the camera on a background thread and reports progress and outcome
 * to one listener. updateFirmware stores the stream and the parsed parameters, then starts
 * updateTask. updateTask makes sure the command and data channels are up and uploads through
 * CommandChannel.uploadFile, with this object receiving progress; for a system archive it then
 * sends follow-up commands. The listener hears OnUpdateSuccess(true) after the upload and
 * OnUpdateSuccess(false) at the end, or OnUpdateFail with the return code. cancel reports a
 * failure itself and detaches the listener.
 */
package com.qihoo.dr.connector.camera511;

import com.qihoo.dr.connector.IFirmwareUpdate;
import com.qihoo.dr.connector.IFirmwareUpdateListener;
import com.qihoo.dr.connector.j511.command.CommandChannel;
import com.qihoo.dr.connector.j511.command.WifiDataChannel;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.pojo.ResultBase;
import com.qihoo.dr.utils.DRLog;

import java.io.FileInputStream;
import java.util.Map;

public final class FirmwareUpdater implements IFirmwareUpdate,
        IFirmwareUpdateListener {
    private boolean cancelled;
    private ConnectorService connector;
    private FileInputStream firmwareStream;
    private boolean edogFlag;
    private long gzipSize;
    private IFirmwareUpdateListener listener;
    private String md5;
    private String model;
    /**
     * Highest percentage forwarded in the current run. It is reset to 0 at the start of each run,
     * so OnProgressUpdate only reports increases.
     */
    private int progress;
    private Thread updateThread;
    private Runnable updateTask;

    public FirmwareUpdater(ConnectorService connector) {
        super();
        this.updateTask = new Runnable() {
            @Override
            public void run() {
                boolean updateSucc = false;
                // retval stays -1 unless the upload returns, so a missing channel or an exception
                // is reported as OnUpdateFail(-1).
                long retval = -1;
                progress = 0;
                try {
                    boolean connected = false;
                    if (connector.commandClient.ensureConnected()) {
                        if (connector.notifyClient.isConnected()) {
                            // J631 requests the data channel again even when it is already connected
                            if (model.equalsIgnoreCase("J631")) {
                                connector.commandClient.sendTypedCommand("TCP", connector.getLocalIp());
                            }
                            connected = true;
                        } else {
                            // Data channel not connected: request it with the local IP and
                            // connect. A failed connect closes and nulls notifyClient and leaves
                            // connected false.
                            connector.commandClient.sendTypedCommand("TCP", connector.getLocalIp());
                            if (!connector.notifyClient.connect()) {
                                connector.notifyClient.close();
                                connector.notifyClient = null;
                            } else {
                                connected = true;
                            }
                        }
                    }
                    if (connected) {
                        CommandChannel cmdClient = connector.commandClient;
                        WifiDataChannel uploadClient = connector.notifyClient;

                        String host = cmdClient.getHost();
                        int port = cmdClient.getPort();
                        DRLog.d("CmdChannel", String.format(" %s:%s ", host, port) + "updateFw start model = " + model + " isEDog = " + edogFlag);

                        // The same tag names the upload and is sent again in the msg_id 8 request.
                        String tag = "QHSysFW.zip";
                        if (edogFlag) {
                            tag = "Edog.zip";
                        }

                        retval = cmdClient.uploadFile(model, firmwareStream,
                                md5, gzipSize, tag, uploadClient,
                                FirmwareUpdater.this);
                        DRLog.d("CmdChannel", String.format(" %s:%s ", host, port) + "uploadFile finish model = " + model + " isEDog = " + edogFlag + " retval = " + retval);

                        // A zero return means the upload finished, and the listener first hears
                        // OnUpdateSuccess(true). For a system archive, the bonding status is then
                        // queried, bt_bonding is set off and the tag is sent as a long request;
                        // each command guarded by ensureConnected is skipped if that check fails.
                        if (retval == 0) {
                            OnUpdateSuccess(true);
                            if (!edogFlag) {
                                if (cmdClient.ensureConnected()) {
                                    String method_type = "{\"token\":" + cmdClient.token + ",\"msg_id\":1,\"type\":\"bt_bonding_status\"}";
                                    cmdClient.sendAndReceive(method_type);
                                }

                                cmdClient.sendSettingCommand("bt_bonding", "off");

                                if (cmdClient.ensureConnected()) {
                                    String method_type2 = "{\"token\":" + cmdClient.token
                                            + ",\"msg_id\":8,\"param\":\"" + tag + "\"}";
                                    cmdClient.sendLongRequest(method_type2);
                                }
                            }
                            DRLog.d("CmdChannel", String.format(" %s:%s ", host, port) + "uploadFile getBT and bt_bonding off and burnFW finish model = " + model + " isEDog = " + edogFlag);
                        }
                    }
                    // Final success is reported separately, with false, after the follow-up
                    // commands. Any non-zero retval reaches OnUpdateFail unchanged.
                    if (retval == 0) {
                        updateSucc = true;
                        OnUpdateSuccess(false);
                    }
                } catch (Exception e) {
                    retval = -1;
                    DRLog.e("FirmwareUpdate", "doupdate", e);
                }

                if (!updateSucc) {
                    OnUpdateFail(retval);
                }
            }
        };
        this.connector = connector;
    }

    /**
     * Clamps to 0..100 and forwards only increases: for 30, 25, 150 it forwards 30 and then 100,
     * and 25 is dropped.
     */
    @Override
    public void OnProgressUpdate(int percentage) {
        int value = percentage;
        if (value < 0)
            value = 0;
        if (value > 100)
            value = 100;

        if (value > progress) {
            progress = value;
            if (listener != null)
                listener.OnProgressUpdate(progress);
        }
    }

    @Override
    public void OnUpdateFail(long retcode) {
        if (listener != null)
            listener.OnUpdateFail(retcode);
    }

    @Override
    public void OnUpdateSuccess(boolean isUpload) {
        if (listener != null)
            listener.OnUpdateSuccess(isUpload);
    }

    /**
     * The failure is reported before the listener is cleared; callbacks from the still-running
     * thread after that go nowhere. interrupt only takes effect where the thread is blocked in an
     * interruptible call or checks its interrupt flag.
     */
    @Override
    public void cancel() {
        cancelled = true;
        OnUpdateFail(-1);

        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
        listener = null;
    }

    @Override
    public void clearCallback() {
        listener = null;
    }

    /**
     * Returns Result_OK as soon as the thread is started, and the real outcome arrives only
     * through the listener. A missing or non-numeric GZIPSIZE makes parseLong throw, so the result
     * is Result_Fail with the exception and no thread starts. IsEdog counts as true only for
     * "true" in any letter case; if it is absent, it means false.
     */
    @Override
    public ResultBase updateFirmware(FileInputStream fwFileStream,
                                     Map<String, String> params, IFirmwareUpdateListener listener) {
        ResultBase baseResult = new ResultBase();
        baseResult.setResultStatus(Result.Result_OK);
        try {
            firmwareStream = fwFileStream;
            this.listener = listener;

            gzipSize = Long.parseLong(params.get("GZIPSIZE"));
            md5 = params.get("MD5");
            model = params.get("MODEL");
            if (params.containsKey("IsEdog")) {
                String edogFlagStr = params.get("IsEdog");
                edogFlag = Boolean.parseBoolean(edogFlagStr);
            } else {
                edogFlag = false;
            }
            DRLog.d("FirmwareUpdate", "updateFirmware isEDog = " + edogFlag);

            if (updateThread != null) {
                updateThread = null;
            }

            updateThread = new Thread(updateTask);
            updateThread.start();
        } catch (Exception e) {
            baseResult.setResultStatus(Result.Result_Fail);
            baseResult.setException(e);
        }
        return baseResult;
    }
}
