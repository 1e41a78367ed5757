/*
 * Builds the device's JSON commands, sends them as framed requests and routes device notifications
 * to a ChannelListener. Each sender puts the session token and a msg_id into a JSON string and
 * calls sendRequest. sendRequest takes one fair lock shared by every instance, stamps a msg_index,
 * prefixes a 32-byte header, hands the frame to the subclass's writeFrame, then polls the
 * CmdReceiver until a reply with the same msg_id and index arrives. Most senders call
 * ensureConnected first, which may handshake when autoConnect is set. uploadFile announces a file
 * on this channel before streaming it through a DataChannel.
 */
package com.qihoo.dr.connector.j511.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.dr.connector.IFirmwareUpdateListener;
import com.qihoo.dr.connector.ResultCallback;
import com.qihoo.dr.connector.j511.parser.DeviceInfoParser;
import com.qihoo.dr.connector.j511.response.BaseResponse;
import com.qihoo.dr.utils.DRLog;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommandChannel {

    private final static String TAG = "CmdChannel";
    /**
     * Static and fair, so every channel instance in the process shares one queue: only one request
     * is on the wire at a time, and waiting threads get the lock in arrival order.
     */
    private static final ReentrantLock commandLock = new ReentrantLock(true);
    protected ChannelListener listener;
    protected CmdReceiver receiver;
    protected Gson gson = new Gson();
    /**
     * Session token put into most commands; ensureConnected treats zero or less as not logged in,
     * and reset sets it back to 0.
     */
    public int token;
    /**
     * Stamped into each request as msg_index so its reply can be matched; it is incremented only
     * while commandLock is held.
     */
    private long msgIndex = 1;
    /**
     * When true, ensureConnected checks the token before each command; the constructor sets it
     * false.
     */
    private boolean autoConnect;
    /**
     * While autoConnect is on and the token is not positive, chooses between sending a handshake
     * and refusing the command.
     */
    private boolean reconnectOnDemand;

    public CommandChannel(ChannelListener listener) {
        this.listener = listener;
        this.autoConnect = false;
        this.reconnectOnDemand = true;
        // The receiver gets this channel, and sendRequest reads replies from it through
        // pollResponse.
        receiver = new CmdReceiver(this);
    }

    protected abstract String getDeviceName();

    public abstract String getHost();

    public abstract int getPort();

    /**
     * Subclasses send one complete frame, the 32-byte header followed by the UTF-8 JSON body.
     */
    protected abstract void writeFrame(byte[] frame);

    /**
     * 发送握手命令
     */
    public final String sendHandshake(int timeout, ResultCallback callback) {
        // Sent with token 0 and without ensureConnected, because ensureConnected itself calls this
        // method to open a session.
        String handshakeCmd = "{\"token\":0,\"msg_id\":257, \"param\":\"123456789012\"}";
        return sendRequest(handshakeCmd, timeout, callback);
    }

    /**
     * 发送msg_id为4的命令
     */
    public final String sendSimpleCommand(String param) {
        if (!ensureConnected()) return null;
        // param is placed inside quotes as is, so a quote in it makes the JSON unparsable and
        // sendRequest returns null.
        String cmd = "{\"token\":" + token + ",\"msg_id\":4,\"param\":\"" + param + "\"}";
        return sendAndReceive(cmd);
    }

    /**
     * 发送带type的命令
     */
    public final String sendTypedCommand(String type, String param) {
        if (!ensureConnected()) return null;
        String cmd = "{\"token\":" + token + ",\"msg_id\":261,\"type\":\"" + type
                + "\",\"param\":\"" + param + "\"}";
        return sendAndReceive(cmd);
    }

    /**
     * Returns false for check_safe_connection and after a device_info notification is delivered,
     * true otherwise, including when no listener is set, so the result does not tell whether the
     * listener was called.
     */
    public final boolean dispatchNotify(JSONObject notifyJson) {
        final int NOTIFY_BT_VIDEO_SNAPSHOT = 1;
        final int NOTIFY_EMR_VIDEO_START = 2;
        final int NOTIFY_EMR_VIDEO_COMPLETE = 3;
        final int NOTIFY_DEVICE_INFO = 4;

        String type = notifyJson.optString("type");
        DRLog.i(TAG, String.format(" %s:%s ", getHost(), getPort()) + "onNotify=" + type);

        // check_safe_connection is tested before the listener check, so it returns false even with
        // no listener.
        switch (type) {
            case "check_safe_connection":
                return false;
            default:
        }

        if (listener == null) {
            return true;
        }

        // Maps the type string to a local id; unknown types stay -1 and reach the default case
        // below.
        int tempCommandId = -1;
        switch (type) {
            case "another_incoming_connection":
                tempCommandId = 0;
                break;
            case "bt_video_snapshot":
                tempCommandId = NOTIFY_BT_VIDEO_SNAPSHOT;
                break;
            case "emr_video_start":
                tempCommandId = NOTIFY_EMR_VIDEO_START;
                break;
            case "emr_video_complete":
                tempCommandId = NOTIFY_EMR_VIDEO_COMPLETE;
                break;
            case "device_info":
                tempCommandId = NOTIFY_DEVICE_INFO;
                break;
            default:
                break;
        }

        String command;
        Bundle bundle = null;
        switch (tempCommandId) {
            case NOTIFY_BT_VIDEO_SNAPSHOT:
                command = "bt_video_snapshot";
                bundle = new Bundle();
                bundle.putString("filename", notifyJson.optString("filename"));
                bundle.putString("prefix", notifyJson.optString("prefix"));
                break;
            case NOTIFY_DEVICE_INFO:
                command = "device_info";
                Bundle bund = new Bundle();
                // Strips the protocol fields so data holds only the device's own fields; this
                // changes the caller's object. Example:
                // {"rval":0,"msg_id":7,"type":"device_info","msg_index":3,"a":1} gives data
                // {"a":1}.
                notifyJson.remove("rval");
                notifyJson.remove("msg_id");
                notifyJson.remove("type");
                notifyJson.remove("msg_index");
                bund.putString("data", notifyJson.toString());
                listener.onCommandResponse(command, bund);
                return false;
            case NOTIFY_EMR_VIDEO_COMPLETE:
                command = "emr_video_complete";
                bundle = new Bundle();
                bundle.putString("filename", notifyJson.optString("filename"));
                bundle.putString("prefix", notifyJson.optString("prefix"));
                break;
            // emr_video_start and another_incoming_connection carry no details, so the listener
            // gets a null bundle.
            case NOTIFY_EMR_VIDEO_START:
                command = "emr_video_start";
                break;
            case 0:
                command = "another_incoming_connection";
                break;
            // Any other type, left at -1 above, is passed on whole as data under
            // notify_msg_unknown.
            default:
                command = "notify_msg_unknown";
                bundle = new Bundle();
                bundle.putString("data", notifyJson.toString());
                break;
        }
        listener.onCommandResponse(command, bundle);
        return true;
    }

    /**
     * 发送并接受消息
     *
     * @return 收到的消息
     */
    public final String sendAndReceive(String msg) {
        // Waits with timeout 10 and no callback; the unit is the one pollResponse uses.
        return sendRequest(msg, 10, null);
    }

    /**
     * 发送设置请求
     */
    public final String sendSettingCommand(String type, String param) {
        if (!ensureConnected()) return null;
        String cmd = "{\"token\":" + token + ",\"msg_id\":2,\"type\":\"" + type
                + "\",\"param\":\"" + param + "\"}";
        return sendAndReceive(cmd);
    }

    /**
     * 遍历获取媒体文件列表
     */
    public final String listFiles(String type, String startUid, int param) {
        if (!ensureConnected()) return null;
        // startUid is inserted without quotes, so it must already be a JSON value such as a
        // number; param is numeric as well.
        String cmd = "{\"token\":" + token + ",\"msg_id\":" + 1282 + ",\"type\":\"" + type
                + "\",\"param\":" + param + ",\"start_uid\":" + startUid + "}";
        return sendAndReceive(cmd);
    }

    /**
     * 批量删除文件
     * 最多支持50个文件
     *
     * @return 原始报文
     */
    public final String deleteMultiFiles(List<String> media) {
        if (!ensureConnected()) return null;
        int size = media.size();
        // Accepts 1 to 50 ids; an empty list or more than 50 is logged and returns null without
        // sending.
        if (size <= 0 || size > 50) {
            DRLog.e(TAG,
                    String.format(" %s:%s ", getHost(), getPort()) + "deleteMultiFiles size error:"
                            + size);
            return null;
        }
        String data = "";
        for (String uid : media) {
            data += uid + "|";
        }
        // Drops the trailing separator: ids a, b, c give "a|b|c".
        data = data.substring(0, data.length() - 1);
        String cmd = "{\"token\":" + token + ",\"msg_id\":1281,\"type\":\"multi\",\"param\":\""
                + data + "\"}";
        return sendAndReceive(cmd);
    }

    /**
     * 批量删除文件
     * 最多支持50个文件
     *
     * @return 原始报文
     */
    public final String deleteMultiFilesType2(List<String> media) {
        if (!ensureConnected()) return null;
        int size = media.size();
        if (size <= 0 || size > 50) {
            DRLog.e(TAG,
                    String.format(" %s:%s ", getHost(), getPort()) + "deleteMultiFiles size error:"
                            + size);
            return null;
        }
        String data = "";
        for (String uid : media) {
            data += uid + "|";
        }
        data = data.substring(0, data.length() - 1);
        // Same joined id list as deleteMultiFiles, but sent with msg_id 1027 and numeric type 2
        // instead of msg_id 1281 and type multi.
        String cmd = "{\"token\":" + token + ",\"msg_id\":1027,\"type\":2,\"param\":\"" + data
                + "\"}";
        return sendAndReceive(cmd);
    }

    /**
     * 上传文件
     */
    public final long uploadFile(final String bucket, final FileInputStream input, String md5,
            final long size,
            final String filename, DataChannel dataChannel,
            IFirmwareUpdateListener iFirmwareUpdateListener) {
        // The MD5 is computed only when none is given. This reads input to its end, then rewinds it
        // before the same stream is passed to putFile.
        if (TextUtils.isEmpty(md5)) {
            try {
                byte[] buffer = new byte[8192];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                int readed;
                long startPos = input.getChannel().position();
                while ((readed = input.read(buffer)) > 0) {
                    digest.update(buffer, 0, readed);
                }
                input.getChannel().position(startPos);
                byte[] bytesOfMessage = digest.digest();
                //转成对用的16进制
                StringBuilder buf = new StringBuilder();
                for (byte b : bytesOfMessage) {
                    // 0xFF & b turns the signed byte into 0..255, and single digits get a leading
                    // zero so each byte yields two hex characters: 0x0A gives 0a, -1 gives ff.
                    String strHex = Integer.toHexString(0xFF & b);
                    if (strHex.length() == 1) {
                        buf.append("0");
                    }
                    buf.append(strHex);
                }
                md5 = buf.toString();
            } catch (Exception e) {
                DRLog.e(TAG,
                        String.format(" %s:%s ", getHost(), getPort()) + "uploadFile " + filename, e);
                return -100;
            }
        }

        // Return codes: 0 on success, -100 when hashing fails, -101 when putFile fails, -102 on
        // any exception after the command, otherwise the device's resultCode.
        String json = null;
        // When ensureConnected refuses, json stays null; Gson returns null for it, the isSuccess
        // call then throws and the result is -102.
        if (ensureConnected()) {
            String cmd =
                    "{\"token\":" + token + ",\"msg_id\":1286," + "\"param\":\"" + filename
                            + "\",\"size\":" + size + ",\"md5sum\":\"" + md5 +
                            "\",\"offset\":0}";
            json = sendAndReceive(cmd);
        }
        DRLog.d(TAG, String.format(" %s:%s ", getHost(), getPort())
                + "uploadFile putFile finish json = " + json);
        BaseResponse response;
        try {
            response = (new Gson()).fromJson(json, BaseResponse.class);
            // The device must accept the 1286 announcement, carrying filename, size and MD5 at
            // offset 0, before any bytes go over the data channel.
            if (response.isSuccess()) {
                boolean success =
                        dataChannel.putFile(bucket, input, size, iFirmwareUpdateListener);
                DRLog.d(TAG, String.format(" %s:%s ", getHost(), getPort())
                        + "uploadFile dataChannel.putFile finish success = " + success);
                if (success) {
                    return 0;
                } else {
                    return -101;
                }
            }
            return response.resultCode;
        } catch (Exception e) {
            DRLog.e(TAG, String.format(" %s:%s ", getHost(), getPort()) + "uploadFile", e);
            return -102;
        }
    }

    /**
     * 发送请求
     */
    private String sendRequest(String json, int timeout, ResultCallback callback) {
        long start = System.currentTimeMillis();
        JSONObject jsonObject = null;
        long msgId;
        try {
            jsonObject = new JSONObject(json);
            // The reply is matched on msg_id later; a request without one throws JSONException
            // here and ends with null.
            msgId = jsonObject.getLong("msg_id");
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable JSON ends the request with null.
            return null;
        }
        boolean locked = false;

        // Messages with msg_id 11 or 268435457 wait for the lock indefinitely; all others wait at
        // most one second.
        if (msgId == 11 || msgId == 268435457) {
            // 这两类消息一直等待获取锁
            commandLock.lock();
            locked = true;
        } else {
            try {
                locked = commandLock.tryLock(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag; locked stays false, so the busy reply below is
                // returned.
                Thread.currentThread().interrupt();
            }
            if (!locked) {
                DRLog.d(TAG, String.format("sendRequest lock 记录仪繁忙 %s ", json));
                try {
                    // The busy reply is the request itself with rval -10001, so callers parse it
                    // like a device reply; it returns before the try, so no unlock runs.
                    jsonObject.put("rval", -10001);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject.toString();
            }
        }

        try {
            DRLog.d(TAG, "sendRequest lock  " + json);
            DRLog.d(TAG, String.format(" %s:%s ", getHost(), getPort()) + "sendRequest " + json
                    + " callback = " + callback);

            // Taken under the lock, so concurrent requests never receive the same index.
            long index = msgIndex++;
            try {
                jsonObject.put("msg_index", index);
                json = jsonObject.toString();
            } catch (JSONException e) {
                DRLog.e(TAG, String.format(" %s:%s ", getHost(), getPort()) + "sendRequest " + json, e);
                return null;
            }

            DRLog.d(TAG, String.format(" %s:%s ", getHost(), getPort()) + "sendRequest " + json
                    + " callback = " + callback);
            byte[] contentBytes = json.getBytes(StandardCharsets.UTF_8);
            // Length is measured in UTF-8 bytes of the body, so multi-byte characters count
            // correctly.
            byte[] headerBytes = buildHeader(contentBytes.length);
            byte[] packageBytes = new byte[headerBytes.length + contentBytes.length];

            System.arraycopy(headerBytes, 0, packageBytes, 0, headerBytes.length);
            System.arraycopy(contentBytes, 0, packageBytes, headerBytes.length, contentBytes.length);

            writeFrame(packageBytes);

            while (true) {
                // Each pass waits the full timeout again, so skipped replies can lengthen the
                // total wait.
                String resp = receiver.pollResponse(timeout);
                DRLog.d(TAG,
                        String.format(" %s:%s ", getHost(), getPort()) + "sendRequest receive "
                                + resp);
                if (resp == null) {
                    return null;
                }
                try {
                    BaseResponse response = gson.fromJson(resp, BaseResponse.class);
                    // Gson gives null for an empty string; such a reply is skipped.
                    if (response == null) {
                        continue;
                    }
                    // With a listener, -4 reports connection lost and ends with null; with none,
                    // the reply goes on to the checks below.
                    if (response.resultCode == -4) {
                        if (listener != null) {
                            this.listener.onConnectionLost();
                            return null;
                        }
                    }

                    try {
                        long id = response.msgId;
                        // A msg_id 7 reply of type check_safe_connection cuts the request short:
                        // with a callback that parses without error, it gets a rval -360 result
                        // and polling continues for the real reply; otherwise the raw -360 string
                        // is returned.
                        if (id == 7) {
                            String type = "";
                            JSONObject jobj = new JSONObject(resp);
                            type = jobj.getString("type");

                            if (type.equals("check_safe_connection")) {
                                if (callback != null) {
                                    try {
                                        new DeviceInfoParser();
                                        callback.onResult(
                                                DeviceInfoParser.parseDeviceInfo("{\"rval\":-360}"));
                                        // 回调成功后继续等待本次请求的应答
                                        continue;
                                    } catch (Throwable e) {
                                        DRLog.e(TAG, String.format(" %s:%s ", getHost(), getPort())
                                                + "sendRequest responseCallback parse", e);
                                    }
                                }
                                return "{\"rval\":-360}";
                            }
                        }
                    } catch (JSONException e) {
                        DRLog.e(TAG,
                                String.format(" %s:%s ", getHost(), getPort()) + "AMBA_NOTIFICATION",
                                e);
                    }

                    // Matches msg_id and msg_index, with index 0 accepted as a reply that does not
                    // echo it. Example: request msg_id 4, index 12 accepts msg_index 12 or 0 and
                    // skips a reply with msg_index 11.
                    if (response.msgId == msgId
                            && ((response.msgIndex == 0) || (response.msgIndex == index))) {
                        return resp;
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    // Any other failure while reading a reply, such as malformed JSON, ends the
                    // request with null.
                    DRLog.e(TAG, String.format(" %s:%s ", getHost(), getPort()) + "sendRequest get=" + resp,
                            e);
                    return null;
                }
            }
        } finally {
            // Unlocks only when this call took the lock.
            if (locked) {
                DRLog.d(TAG, String.format("sendRequest unlock take time %sms  %s",
                        System.currentTimeMillis() - start, json));
                commandLock.unlock();
            }
        }
    }

    private static byte[] buildHeader(int contentLength) {
        // %08d zero-pads the length, e.g. 57 gives "00000057"; the header string is then 31 bytes,
        // copied into a 32-byte buffer whose last byte stays 0.
        String headerStr = String.format("{\"key\":\"j511\",\"len\":\"%08d\"}", contentLength);
        byte[] result = new byte[32];
        byte[] contentData = headerStr.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(contentData, 0, result, 0, Math.min(result.length, contentData.length));
        return result;
    }


    /**
     * 登出
     */
    public final String logout() {
        if (!ensureConnected()) return null;
        String cmd = "{\"token\":" + token + ",\"msg_id\":" + 258 + "}";
        String resp = sendAndReceive(cmd);
        // The receiver is stopped after the reply is read, even when that reply is null.
        receiver.stop();
        return resp;
    }

    /**
     * 发送长指令
     */
    public final String sendLongRequest(String msg) {
        // Same as sendAndReceive but with timeout 30 instead of 10.
        return sendRequest(msg, 30, null);
    }

    /**
     * 重置token并停止接收
     */
    public void reset() {
        // Clearing the token makes ensureConnected handshake again when autoConnect is on.
        token = 0;
        receiver.stop();
    }

    public final boolean ensureConnected() {
        // Returns false only when autoConnect is on, the token is not positive and
        // reconnectOnDemand is off; after a handshake it returns true whatever the handshake
        // returned.
        if (autoConnect && token <= 0) {
            if (reconnectOnDemand) {
                sendHandshake(10, null);
            } else {
                return false;
            }
        }
        return true;
    }

    public final void sendNoReply() {
        // Writes msg_id 1793 under the same lock without reading from the receiver and without a
        // msg_index.
        String cmd = "{\"rval\":" + 0 + ",\"msg_id\":" + 1793 + ",\"token\":" + token + "}";
        try {
            DRLog.d(TAG, "sendRequestWithoutReturn  lock  " + cmd);
            commandLock.lock();
            // cmd holds only ASCII characters, so its length equals its UTF-8 byte count.
            byte[] headerBytes = buildHeader(cmd.length());
            byte[] contentBytes = cmd.getBytes(StandardCharsets.UTF_8);
            byte[] packageBytes = new byte[headerBytes.length + contentBytes.length];

            System.arraycopy(headerBytes, 0, packageBytes, 0, headerBytes.length);
            System.arraycopy(contentBytes, 0, packageBytes, headerBytes.length, contentBytes.length);

            writeFrame(packageBytes);
        } finally {
            DRLog.d(TAG, "sendRequestWithoutReturn  unlock  " + cmd);
            commandLock.unlock();
        }
    }
}
