/*
 * Connects to a camera over several socket channels plus HTTP and exposes it through the connector
 * interface. A command channel on port 7878 carries JSON requests made of a msg_id and, after
 * login, the session token; a notify channel (8787), a video channel (7879) and a second command
 * channel (7880) are set up alongside it. The calls build on each other: getDeviceState records
 * firmware and model and may switch the shared HTTP port, queryState logs in, stores the token and
 * builds the photo base URL, and uploadFirmware supplies the HTTP client and event listener. Most
 * public methods send one command, turn the reply into a result object with a parser or Gson, and
 * report exceptions as failed results through setErrorResult, while channel events and connection
 * loss are forwarded to the stored listener.
 */
package com.qihoo.dr.connector.camera511;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.dr.connector.CameraConnector;
import com.qihoo.dr.connector.CameraEventListener;
import com.qihoo.dr.connector.Cancellable;
import com.qihoo.dr.connector.IFirmwareUpdate;
import com.qihoo.dr.connector.ResultCallback;
import com.qihoo.dr.connector.j511.command.ChannelListener;
import com.qihoo.dr.connector.j511.command.CommandChannel;
import com.qihoo.dr.connector.j511.command.DefaultCommandChannel;
import com.qihoo.dr.connector.j511.command.WifiCmdChannel;
import com.qihoo.dr.connector.j511.command.WifiDataChannel;
import com.qihoo.dr.connector.j511.command.WifiRtspCmdChannel;
import com.qihoo.dr.connector.j511.parser.ControlParser;
import com.qihoo.dr.connector.j511.parser.DeviceInfoParser;
import com.qihoo.dr.connector.j511.parser.ParseHolder;
import com.qihoo.dr.connector.j511.parser.ParseUtils;
import com.qihoo.dr.connector.j511.parser.PhotoListParser;
import com.qihoo.dr.connector.j511.parser.RemoteControlParser;
import com.qihoo.dr.connector.j511.parser.StatusParser;
import com.qihoo.dr.connector.j511.parser.VideoListParser;
import com.qihoo.dr.connector.j511.response.CameraSettingsResponse;
import com.qihoo.dr.connector.j511.response.FileInfoResponse;
import com.qihoo.dr.connector.j511.response.SignedResponse;
import com.qihoo.dr.connector.j511.response.SpecSettingsResponse;
import com.qihoo.dr.exception.ErrorCodeException;
import com.qihoo.dr.pojo.Camera;
import com.qihoo.dr.pojo.CameraFileInfo;
import com.qihoo.dr.pojo.CameraSettingList;
import com.qihoo.dr.pojo.CameraSettingSupport;
import com.qihoo.dr.pojo.CameraStatus;
import com.qihoo.dr.pojo.DeviceInfo;
import com.qihoo.dr.pojo.LoginResponse;
import com.qihoo.dr.pojo.PhotoInfo;
import com.qihoo.dr.pojo.RemoteControlAction;
import com.qihoo.dr.pojo.RemoteControlResponse;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.pojo.SignInfo;
import com.qihoo.dr.pojo.VideoInfo;
import com.qihoo.dr.utils.DRLog;
import com.qihoo.dr.utils.progress.ProgressInterceptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One instance creates all four channels and passes itself to each of them as the ChannelListener,
 * so events from any channel arrive at onCommandResponse and connection loss arrives at
 * onConnectionLost. Per-camera session state is kept in plain fields that later calls depend on:
 * the token on commandClient, cameraIp, photoUrl, serialNumber, model and the cached setting
 * support.
 */
public final class ConnectorService implements CameraConnector, ChannelListener {
  /**
   * Directory prefix used for photo URLs when the camera's file reply has an empty prefix.
   * downloadFile writes it back into the reply object in that case.
   */
  private static String DEFAULT_PHOTO_PATH = "/tmp/SD0/DCIM";

  /**
   * Main request channel. setEndpoint points it at port 7878, and its token field, taken from the
   * login session, is placed in most commands.
   */
  WifiCmdChannel commandClient = new WifiCmdChannel(this);
  /**
   * Its host and port are assigned directly in queryState, and disconnect closes it rather than
   * resetting it.
   */
  WifiDataChannel notifyClient = new WifiDataChannel(this);
  /**
   * Pointed at port 7879 in queryState. Otherwise this class only resets it, in disconnect.
   */
  private WifiCmdChannel videoClient = new WifiRtspCmdChannel(this);
  /**
   * Separate command channel on port 7880. Only getCameraInfo uses it, and it sends its request
   * without a token.
   */
  private DefaultCommandChannel btClient = new DefaultCommandChannel(this);
  private String photoUrl;
  /**
   * IP of the logged-in camera, set together with photoUrl and passed to the list and photo
   * parsers.
   */
  private String cameraIp;
  /**
   * Listener set by uploadFirmware. Events and connection loss are dropped while it is null.
   */
  private CameraEventListener connector;
  private Context context;
  /**
   * Taken from the fwVer of the getDeviceState reply and later copied over the fwVer of the login
   * response.
   */
  private String serialNumber;
  /**
   * Taken from productVer in getDeviceState. It decides the HTTP port and overrides the model in
   * the login response.
   */
  private String model;
  /**
   * Built in uploadFirmware with a 60 s read timeout. downloadBuffer derives a separate client
   * from it for each download.
   */
  private OkHttpClient httpClient;
  /**
   * Cache used by getCameraSettingSupport. queryState clears it so that each login queries the
   * camera again.
   */
  private CameraSettingSupport cameraSettingSupport = null;
  /**
   * Shared Gson instance used by the settings and options queries. The other methods create their
   * own instance.
   */
  private Gson gson = new Gson();

  /**
   * The context is used only by getLocalIp, to reach the Wi-Fi system service.
   */
  public ConnectorService(Context context) {
    this.context = context;
  }

  /**
   * Streams one HTTP GET into os and reports the outcome as a ResponseBase instead of throwing.
   * The caller owns os and closes it; only the response input stream is closed here. Success needs
   * a 2xx status and, when Content-Length is a positive number, exactly that many bytes written.
   */
  private ResponseBase downloadBuffer(String url, OutputStream os, Cancellable cancellable) {
    ResponseBase response = new ResponseBase();

    InputStream is = null;
    try {
      // The watcher is handed to the progress interceptor and then given the Call below, so it
      // holds this download's call along with the cancellable passed in.
      ConnectionWatcher watcher = new ConnectionWatcher(cancellable);
      // newBuilder keeps the base client's settings and adds the progress interceptor only to this
      // download's client. If uploadFirmware has not run, httpClient is null, the call here
      // throws, and the result is a failure with code -10003.
      OkHttpClient client = httpClient.newBuilder()
          .addNetworkInterceptor(new ProgressInterceptor(watcher))
          .build();
      Request request = new Request.Builder().url(url).build();
      watcher.sdkListener = client.newCall(request);
      Response res = watcher.sdkListener.execute();
      if (!res.isSuccessful()) {
        // On a non-2xx status the body is closed to release the connection before the method
        // fails.
        res.body().close();
        throw new IOException("Unexpected code " + res);
      }
      is = res.body().byteStream();
      if (is == null) {
        throw new IOException("Unexpected code httpStream = null");
      }

      // A header of "600000" gives 600000. A malformed header is logged and treated as if it were
      // absent.
      String contentLengthStr = res.header("Content-Length");
      int contentLength = -1;
      if (contentLengthStr != null) {
        try {
          contentLength = Integer.parseInt(contentLengthStr);
        } catch (NumberFormatException e) {
          DRLog.e("ConnectorService", "downloadBuffer :", e);
        }
      }

      // The buffer and bufferSize both start at 256 KiB. With an unknown length the first loop
      // never runs, so the loop for unknown lengths reads full 256 KiB chunks.
      byte[] b = new byte[1024 * 256];
      int bufferSize = 1024 * 256;
      int readed = 0;
      // Reads exactly Content-Length bytes in chunks of at most 256 KiB, clipping the last read to
      // what is left. For 600000 bytes the reads ask for 262144, 262144 and then 75712. When the
      // header is missing or not a number, contentLength stays -1, the body is read until the
      // stream ends and the length check below is skipped.
      for (int left = contentLength; left > 0; left = contentLength - readed) {
        if (left < bufferSize) {
          bufferSize = left;
        }
        int rc = is.read(b, 0, bufferSize);
        // An early end of stream stops the loop, and the length check further down turns the
        // shortfall into an error.
        if (rc == -1) {
          break;
        }
        os.write(b, 0, rc);
        readed += rc;
      }
      // This loop runs only when the length is unknown. A Content-Length of 0 skips both loops and
      // the check, so an empty body counts as success.
      if (contentLength < 0) {
        for (int rc = is.read(b, 0, bufferSize); rc != -1; rc = is.read(b, 0, bufferSize)) {
          os.write(b, 0, rc);
          readed += rc;
        }
      }

      // Expecting 600000 bytes but reading 400000 throws a SocketException here, which
      // setErrorResult maps to -10005.
      if ((contentLength > 0) && (readed != contentLength)) {
        throw new SocketException("Content-Length=" + contentLengthStr + " readed=" + readed);
      }

      response.setResultStatus(Result.Result_OK);
    } catch (Exception e) {
      DRLog.e("ConnectorService", "download buffer url=" + url + "  ", e);
      setErrorResult(e, response);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return response;
  }

  /**
   * Turns an exception into a failed response. An ErrorCodeException carries the camera's own code
   * and message. Otherwise a SocketTimeoutException gives -10004, and a SocketException or
   * UnknownHostException (including subclasses such as ConnectException) gives -10005. Anything
   * else gives -10003, such as FileNotFoundException or NullPointerException, and errorMessage is
   * left as it was. The exception itself is always attached.
   */
  private static void setErrorResult(Exception ex, ResponseBase response) {
    DRLog.e("ConnectorService", "Exception:", ex);
    response.setException(ex);
    String code;
    if ((ex instanceof ErrorCodeException)) {
      response.setException(ex);
      ErrorCodeException errorCodeException = (ErrorCodeException) ex;
      // The code and message are read from the response object that the exception holds, not from
      // the exception text.
      code = errorCodeException.response.errorCode;
      String error_message =  errorCodeException.response.errorMessage;
      response.errorCode = code;
      response.errorMessage = error_message;
    } else {
      if ((ex instanceof SocketTimeoutException)) {
        response.setException(ex);
        code = "-10004";
      } else if (((ex instanceof SocketException))
          || ((ex instanceof UnknownHostException))) {
        response.setException(ex);
        code = "-10005";
      } else {
        code = "-10003";
      }
      response.errorCode = code;
    }
    response.setResultStatus(Result.Result_Fail);
  }

  /**
   * Runs the generic ControlParser on a raw reply. A parser exception becomes a failed
   * ResponseBase through setErrorResult, so the caller gets an object rather than an exception.
   */
  private static ResponseBase parseResult(String result) {
    ResponseBase response;
    try {
      response = new ControlParser().parseResult(result);
    } catch (Exception ex) {
      response = new ResponseBase();
      setErrorResult(ex, response);
    }
    return response;
  }

  /**
   * Downloads url to dstPath by way of a temporary file next to it; for "/x/a.jpg" that file is
   * "/x/a.jpg.tmp". The destination is replaced only after the whole body has arrived. A failed
   * download deletes the temporary file and returns the failure from downloadBuffer unchanged.
   */
  private ResponseBase downloadFile2(String url, String dstPath, Cancellable cancellable) {
    String tmpPath = dstPath + ".tmp";
    OutputStream os = null;
    ResponseBase result = null;
    try {
      // If the temporary file cannot be created (missing directory, no permission), control goes
      // to the FileNotFoundException handler and the result carries -10003.
      os = new FileOutputStream(tmpPath);
      ResponseBase e = downloadBuffer(url, os, cancellable);
      // Any failure from downloadBuffer, including a short body, leaves the destination file
      // untouched.
      if (e.getResultStatus().equals(Result.Result_Fail)) {
        File destFile = new File(tmpPath);
        boolean noex = destFile.delete();
        DRLog.e("ConnectorService", "downloadFile " + url + " error. delete " + tmpPath + " success=" + noex);
      } else {
        // An existing destination is removed before the rename. If that delete fails it is only
        // logged and the rename is still attempted; a failed rename is returned as a failure.
        File destFile = new File(dstPath);
        if ((destFile.exists()) &&
            (!destFile.delete())) {
          DRLog.e("ConnectorService", "downloadFile " + url + "ok . delete destfile" + dstPath + " error");
        }
        File tmpFile = new File(tmpPath);
        boolean success = tmpFile.renameTo(destFile);
        DRLog.d("ConnectorService", "downloadFile " + url + " ok. rename " + tmpPath + " success=" + success);
        if (!success) {
          // A failed rename only changes the status; errorCode stays unset because the download
          // itself succeeded.
          e.setResultStatus(Result.Result_Fail);
        }
      }
      return e;
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
      File destFile = new File(tmpPath);
      boolean success = destFile.delete();
      DRLog.e("ConnectorService", "downloadFile " + url + " error. delete " + tmpPath + " success=" + success, ex);
      result = new ResponseBase();
      setErrorResult(ex, result);
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // Reached only from the FileNotFoundException path, since the normal paths return e inside the
    // try.
    return result;
  }

  @Override
  public final DeviceInfo getDeviceState(Camera cameraInfo) {
    this.commandClient.setEndpoint(cameraInfo.getIp(), 7878);
    DeviceInfo result;
    try {
      if (this.commandClient.connect()) {
        ParseUtils parseUtils = new ParseUtils();
        Gson json = new Gson();

        String vf = this.commandClient.sendAndReceive("{\"msg_id\":" + 11 + "}");
        // Malformed JSON throws here and ends in the catch below as a -10003 failure.
        result = json.fromJson(vf, DeviceInfo.class);
        if (result.rVal == 0L) {
          result.setResultStatus(Result.Result_OK);
        } else {
          result.setResultStatus(Result.Result_Fail);
          result.errorCode = String.valueOf(result.rVal);
        }
        // These values are stored even when rVal is nonzero. queryState copies them onto the login
        // response only if this method ran before it.
        serialNumber = result.fwVer;
        model = result.productVer;

        // ConnectionConfig.httpPort is static, so this changes the port for every photoUrl that
        // queryState builds later. This class never sets it back for other models.
        if ("Y190".equals(this.model)){
          ConnectionConfig.httpPort = 8080;
        }
      } else {
        // A failed connect gives -10005, the same code that setErrorResult uses for socket errors.
        result = new DeviceInfo();
        result.setResultStatus(Result.Result_Fail);
        result.errorCode = "-10005";
      }
      return result;
    } catch (Exception ex) {
      DeviceInfo  result1 = new DeviceInfo();
      setErrorResult(ex, result1);
      return result1;
    }
  }

  @Override
  public final ResponseBase getFileInfo(String location) {
    CommandChannel cmdclient = this.commandClient;
    return parseResult(!cmdclient.ensureConnected() ? null
        : cmdclient.sendAndReceive("{\"token\":" + cmdclient.token + ",\"msg_id\":1538,\"type\":\"json\",\"AP_PASSWD\":\"" + location + "\"}"));
  }

  @Override
  public final ResponseBase getFileDetail(String parameterName, String parameterValue) {
    String result = null;
    switch (parameterName) {
      case "SIM_status":
        result = this.commandClient.sendSettingCommand("SIM_status", parameterValue);
        break;
      case "time_sync":
        result = this.commandClient.sendSettingCommand("time_sync", parameterValue);
        break;
      case "timelapse":
        result = this.commandClient.sendSettingCommand("timelapse", parameterValue);
        break;
      case "BT_REMOTE":
        // The value is lowercased because getSdCardInfo and getCameraSettingSupport hand BT_REMOTE
        // values to the UI in upper case, so "PHOTO" is sent as "photo". parameterValue must be
        // non-null for this case.
        result = this.commandClient.sendSettingCommand("bt_snapshot", parameterValue.toLowerCase());
        break;
      case "RESOLUTION":
        result = this.commandClient.sendSettingCommand("video_resolution", parameterValue);
        break;
      case "G_SENSOR":
        result = this.commandClient.sendSettingCommand("event_record_sensitivity", parameterValue);
        break;
      case "Sound":
        result = this.commandClient.sendSettingCommand("volume", parameterValue);
        break;
      case "PARKING_MONITOR":
        result = this.commandClient.sendSettingCommand("parking_monitor", parameterValue);
        break;
      case "DURATION":
        result = this.commandClient.sendSettingCommand("record_duration", parameterValue);
        break;
      case "ADAS_LDW":
        result = this.commandClient.sendSettingCommand("adas_ldw_sensitivity", parameterValue);
        break;
      case "ADAS_FCW":
        result = this.commandClient.sendSettingCommand("adas_fcw_sensitivity", parameterValue);
        break;
      case "amap_edog":
        result = this.commandClient.sendSettingCommand("amap_edog", parameterValue);
        break;
      default:
        DRLog.e("ConnectorService", "setCameraSetting " + parameterName + " not support");
        return null;
    }
    // The raw reply, which is null if the channel could not send, goes through parseResult and its
    // error mapping.
    return parseResult(result);
  }

  @Override
  public final ResponseBase downloadFile(String pathname, String downloadURL, Cancellable args) {
    ResponseBase result = new ResponseBase();

    CommandChannel cmdclient = this.commandClient;
    String responseString;
    if (!cmdclient.ensureConnected()) {
      responseString = null;
    } else {
      // The type value is inserted as given, between quotes, via String.format.
      responseString = cmdclient.sendAndReceive("{\"token\":" + cmdclient.token + ",\"msg_id\":769,\"param\":0," + String.format("\"type\":\"%s\"", downloadURL) + "}");
    }

    ParseHolder fileInfoResponse = new ParseHolder();
    // Gson returns null for a null reply, which the check below treats as failure without an
    // errorCode. Malformed JSON throws here and is not caught in this method.
    fileInfoResponse.info = new Gson().fromJson(responseString, FileInfoResponse.class);

    Result e;
    if (fileInfoResponse.info != null) {
      if (fileInfoResponse.info.resultCode == 0L) {
        e = Result.Result_OK;
      } else {
        e = Result.Result_Fail;
        // A nonzero resultCode copies the camera's error code, and the method returns just below
        // without any HTTP request.
        result.errorCode = fileInfoResponse.info.getErrorCode();
      }
    } else {
      e = Result.Result_Fail;
    }
    result.setResultStatus(e);

    if (result.getResultStatus().equals(Result.Result_Fail)) {
      return result;
    }
    if(downloadURL.equalsIgnoreCase("video")){
      return result;
    }
    try {
      DRLog.d("ConnectorService", "takePhoto getPrefix = " + fileInfoResponse.info.prefix  + " PHOTO_URL = " + photoUrl + " PHOTO_PATH_DEFAULT = " + DEFAULT_PHOTO_PATH);
      // An empty prefix falls back to DEFAULT_PHOTO_PATH, so prefix "" and name "a.jpg" produce
      // photoUrl + "/tmp/SD0/DCIM/a.jpg".
      if(TextUtils.isEmpty(fileInfoResponse.info.prefix)) {
        fileInfoResponse.info.prefix = DEFAULT_PHOTO_PATH;
      }
      String takePhotoURL = photoUrl + fileInfoResponse.info.prefix + "/" + fileInfoResponse.info.name  ;
      DRLog.e("ConnectorService", "takePhoto:" + takePhotoURL);
      boolean isSuccess = false;
      // The loop bound allows only one attempt, with i = 0. The -10005 check ends the loop the
      // same way a success does.
      for(int i =0;i<=0;i++){
        ResponseBase response2 = this.downloadFile2(takePhotoURL, pathname, args);
        // downloadFile2 has already moved the file into pathname when this status is OK.
        isSuccess = response2.getResultStatus().equals(Result.Result_OK);
        if(isSuccess) {
          DRLog.d("ConnectorService", "take photo, dowload photo success");
          break;
        }
        DRLog.e("ConnectorService", "RemoteControl PHOTO_TO_MOBILE, download fail ! " + i);
        if(response2.errorCode != null && response2.errorCode.equals("-10005")){
          break;
        }
      }
      if(isSuccess) {
        result.setResultStatus(Result.Result_OK);
      } else {
        // On failure only the status and message change. The errorCode from downloadFile2 is not
        // copied into result.
        result.setResultStatus(Result.Result_Fail);
        result.errorMessage = "download photo error. more than 10s.";
      }
    } catch (Exception ex) {
      DRLog.e("ConnectorService", "takePhoto", ex);
      setErrorResult(ex, result);
    }
    return result;
  }

  @Override
  public final ResponseBase getFileAttributes(String parameterName, boolean isChecked) {
    int parameterCode = -1;

    String result;
    switch (parameterName) {
      case "Sound":
        parameterCode = 0;
        break;
      case "LCD_TIMEOUT":
        parameterCode = 1;
        break;
      case "VOICE_RECORDING":
        parameterCode = 2;
        break;
      case "HAND_GESTURE":
        parameterCode = 3;
        break;
      case "DISTORTION_CORRECTION":
        parameterCode = 4;
        break;
      case "EDOG":
        parameterCode = 5;
        break;
      case "video_built_speed":
        parameterCode = 6;
        break;
      case "fatigue_drive":
        parameterCode = 7;
        break;
      case "aispeech":
        parameterCode = 8;
        break;
      case "driving_aid":
        parameterCode = 9;
        break;
      case "drive_behavior":
        parameterCode = 10;
        break;
      case "amap_edog":
        parameterCode = 11;
        break;
    }
        // The cases differ only in the camera key. Adding a setting means adding a name case above
        // and an index case here that use the same number.
        switch (parameterCode) {
          case 0: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("volume", "high");
            } else {
              result = this.commandClient.sendSettingCommand("volume", "off");
            }
            break;
          }
          case 1: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("auto_off_screen", "on");
            } else {
              result = this.commandClient.sendSettingCommand("auto_off_screen", "off");
            }
            break;
          }
          case 2: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("record_audio", "on");
            } else {
              result = this.commandClient.sendSettingCommand("record_audio", "off");
            }
            break;
          }
          case 3: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("hand_gesture", "on");
            } else {
              result = this.commandClient.sendSettingCommand("hand_gesture", "off");
            }
            break;
          }
          case 4: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("distortion_correction", "on");
            } else {
              result = this.commandClient.sendSettingCommand("distortion_correction", "off");
            }
            break;
          }
          case 5: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("electronic_dog", "on");
            } else {
              result = this.commandClient.sendSettingCommand("electronic_dog", "off");
            }
            break;
          }
          case 6: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("video_built_speed", "on");
            } else {
              result = this.commandClient.sendSettingCommand("video_built_speed", "off");
            }
            break;
          }
          case 7: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("fatigue_drive", "on");
            } else {
              result = this.commandClient.sendSettingCommand("fatigue_drive", "off");
            }
            break;
          }
          case 8: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("aispeech", "on");
            } else {
              result = this.commandClient.sendSettingCommand("aispeech", "off");
            }
            break;
          }
          case 9: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("driving_aid", "on");
            } else {
              result = this.commandClient.sendSettingCommand("driving_aid", "off");
            }
            break;
          }
          case 10: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("drive_behavior", "on");
            } else {
              result = this.commandClient.sendSettingCommand("drive_behavior", "off");
            }
            break;
          }
          case 11: {
            if (isChecked) {
              result = this.commandClient.sendSettingCommand("amap_edog", "on");
            } else {
              result = this.commandClient.sendSettingCommand("amap_edog", "off");
            }
            break;
          }
          default:
            result = null;
            break;
        }
    return parseResult(result);
  }

  @Override
  public final ResponseBase getFilesByDate(Calendar parameterValue) {
    // get(2) + 1 is added as integers before the first string joins in, which turns the zero-based
    // month into 1 to 12; MONTH 0 becomes "1".
    String value = parameterValue.get(2) + 1 + "-" + parameterValue.get(5) + "-" + parameterValue.get(1) + " " + parameterValue.get(11) + ":" + parameterValue.get(12) + ":" + parameterValue.get(13) + " " + parameterValue.getTimeZone().getID();
    return parseResult(this.commandClient.sendSettingCommand("datetime", value));
  }

  @Override
  public final LoginResponse queryState(Camera cameraInfo, ResultCallback callback) {
    // Cleared first so that getCameraSettingSupport queries the newly logged-in camera instead of
    // returning the previous camera's answer.
    this.cameraSettingSupport = null;

    this.commandClient.setEndpoint(cameraInfo.getIp(), 7878);
    // This method only configures the notify channel; it does not connect it.
    this.notifyClient.host = cameraInfo.getIp();
    this.notifyClient.port = 8787;
    this.videoClient.setEndpoint(cameraInfo.getIp(), 7879);
    LoginResponse response;
    if (this.commandClient.connect()) {
      try {
        String result = this.commandClient.sendHandshake(45, callback);
        DRLog.d("ConnectorService", "loginCamera = " + result);

        DeviceInfoParser parser = new DeviceInfoParser();
        // The handshake reply, including its session string, is interpreted by DeviceInfoParser.
        // The fields below are filled in only when that parse reports OK.
        response = parser.parseDeviceInfo(result);
        if (response.getResultStatus().equals(Result.Result_OK)) {
          response.camId = cameraInfo.getCameraID();
          response.camName = cameraInfo.getCameraName();
          // The values from getDeviceState take priority over the login reply, but only when they
          // are non-empty.
          if (!TextUtils.isEmpty(this.serialNumber)) {
            response.fwVer = this.serialNumber;
          }
          if (!TextUtils.isEmpty(this.model)) {
            response.model = this.model;
          }
          // Integer.parseInt throws for a session such as "abc". The whole login result is then
          // replaced by a -10003 failure even though the parse succeeded.
          this.commandClient.token = Integer.parseInt(response.session);
          this.cameraIp = cameraInfo.getIp();
          this.photoUrl = String.format("http://%s:%s", this.cameraIp, ConnectionConfig.httpPort);
        }
      } catch (Exception ex) {
        response = new LoginResponse();
        setErrorResult(ex, response);
      }
    } else {
      response = new LoginResponse();
      response.setResultStatus(Result.Result_Fail);
      response.errorCode = "-10005";
    }
    return response;
  }

  @Override
  public final RemoteControlResponse sendRemoteControl(RemoteControlAction action) {
    // Unlike the unsupported-action branch, this failure leaves action unset and has no errorCode.
    if (!this.commandClient.connect()) {
      RemoteControlResponse remoteResponse1 = new RemoteControlResponse();
      remoteResponse1.setResultStatus(Result.Result_Fail);
      return remoteResponse1;
    }
    String result = null;
    if (action.equals(RemoteControlAction.DEFAULT)) {
      result = this.commandClient.sendSettingCommand("default_setting", "on");
    } else if (action.equals(RemoteControlAction.FORMATSD)) {
      // The enum's toString text is what the camera receives.
      result = this.commandClient.sendSimpleCommand(RemoteControlAction.FORMATSD.toString());
    } else if (action.equals(RemoteControlAction.SD_UNLOAD)) {
      result = this.commandClient.sendSimpleCommand(RemoteControlAction.SD_UNLOAD.toString());
    } else if (action.equals(RemoteControlAction.LOGOUT)) {
      // logout runs before disconnect so the request still has an open channel. The reply is
      // parsed after the channels have already been reset.
      result = this.commandClient.logout();
      this.disconnect();
      DrSdk.stopRefreshCameraStatus(true);
    } else {
      RemoteControlResponse remoteResponse2 = new RemoteControlResponse();
      remoteResponse2.action = action;
      remoteResponse2.setResultStatus(Result.Result_Fail);
      remoteResponse2.errorMessage = "not support";
      return remoteResponse2;
    }

    RemoteControlResponse response;
    try {
      RemoteControlParser parser = new RemoteControlParser();
      response = parser.parseRemoteControl(result, action);
    } catch (Exception ex) {
      response = new RemoteControlResponse();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final RemoteControlResponse sendBatchCommand(List<String> batchNames) {
    // An empty list fails immediately with action DELETE and sends no request.
    if (batchNames.isEmpty()) {
      RemoteControlResponse response1 = new RemoteControlResponse();
      response1.action = RemoteControlAction.DELETE;
      response1.setResultStatus(Result.Result_Fail);
      return response1;
    }

    RemoteControlResponse response;
    try {
      RemoteControlParser parser = new RemoteControlParser();

      // The capacity is only a sizing hint: 3 names reserve 3 slots and 200 names reserve 50.
      ArrayList<String> filenameList = new ArrayList<>(Math.min(50, batchNames.size()));
      for (String i : batchNames) {
        if (filenameList.size() < 50) {
          filenameList.add(i);
        } else {
          String result = this.commandClient.deleteMultiFiles(filenameList);
          filenameList.clear();

          response = parser.parseRemoteControl(result, RemoteControlAction.DELETE);
          if (response.getResultStatus().equals(Result.Result_Fail)) {
            return response;
          }
          // The name that triggered the send becomes the first entry of the next batch, so no name
          // is skipped.
          filenameList.add(i);
        }
      }
      if (!filenameList.isEmpty()) {
        String result;
        // A remainder of exactly one file uses a single-file request (msg_id 1281) with the path
        // as a quoted param instead of the multi-file call.
        if (filenameList.size() > 1) {
          result = this.commandClient.deleteMultiFiles(filenameList);
        } else {
          CommandChannel cmdclient = this.commandClient;
          String filepath = filenameList.get(0);
          // When ensureConnected fails, a null reply goes to the parser, which decides the
          // outcome.
          if (!cmdclient.ensureConnected()) {
            result = null;
          } else {
            result = cmdclient.sendAndReceive("{\"token\":" + cmdclient.token + ",\"msg_id\":1281,\"param\":\"" + filepath + "\"}");
          }
        }
        response = parser.parseRemoteControl(result, RemoteControlAction.DELETE);
        if (response.getResultStatus().equals(Result.Result_Fail)) {
          return response;
        }
      }
      // After all batches pass, a new OK response replaces the last parsed one, so per-batch
      // details are not returned.
      response = new RemoteControlResponse();
      response.setResultStatus(Result.Result_OK);
    } catch (Exception ex) {
      response = new RemoteControlResponse();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final VideoInfo getSetting(String parameterName, int parameterValue) {
    // connect is checked before every list request. A failed connect gives a failure with no
    // errorCode.
    if (!this.commandClient.connect()) {
      VideoInfo response1 = new VideoInfo();
      response1.setResultStatus(Result.Result_Fail);
      return response1;
    }
    VideoInfo response;
    try {
      String pageToken = parameterName;
      if (TextUtils.isEmpty(parameterName)) {
        pageToken = "0";
      }
      String result = this.commandClient.listFiles("event", pageToken, parameterValue);

      VideoListParser parser = new VideoListParser();
      response = parser.parseVideoList(cameraIp, result);
    } catch (Exception ex) {
      response = new VideoInfo();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final void disconnect() {
    try {
      if (this.commandClient != null) {
        this.commandClient.reset();
      }
    } catch (Throwable ex) {
      DRLog.e("ConnectorService", "uninit", ex);
    }
    try {
      if (this.notifyClient != null) {
        this.notifyClient.close();
      }
    } catch (Throwable ex) {
      DRLog.e("ConnectorService", "uninit", ex);
    }
    try {
      if (this.videoClient != null) {
        this.videoClient.reset();
      }
    } catch (Throwable ex) {
      DRLog.e("ConnectorService", "uninit", ex);
    }
    try {
      if (this.btClient != null) {
        this.btClient.reset();
      }
    } catch (Throwable ex) {
      DRLog.e("ConnectorService", "uninit", ex);
    }
  }

  @Override
  public final void onCommandResponse(String name, Bundle attributes) {
    if (this.connector != null) {
      if ((name.equals("bt_video_snapshot")) || (name.equals("emr_video_complete"))) {
        // This relies on photoUrl having been set by a successful queryState.
        String filepath = this.photoUrl + attributes.getString("prefix") + "/" + attributes.getString("filename");
        attributes.putString("data", filepath);
        attributes.remove("prefix");
        attributes.remove("filename");
      }
      this.connector.onEvent(name, attributes);
    }
  }

  @Override
  public final boolean uploadFirmware(OkHttpClient client, CameraEventListener listener) {
    this.connector = listener;
    this.httpClient = client.newBuilder().readTimeout(60L, TimeUnit.SECONDS).build();
    return true;
  }

  @Override
  public final IFirmwareUpdate getFirmwareUpdater() {
    return new FirmwareUpdater(this);
  }

  @Override
  public final ResponseBase getCameraInfo(Camera cameraInfo) {
    this.btClient.setEndpoint(cameraInfo.getIp(), 7880);
    boolean ret = this.btClient.connect();
    ResponseBase response;
    if (ret) {
      int msgId = 10007;
      String result = this.btClient.sendAndReceive(String.format("{\"msg_id\":%s}", msgId));
      DRLog.d("ConnectorService", "String json =  " + result);
      ControlParser parser = new ControlParser();
      return parser.parseResult(result);
    }
    response = new ResponseBase();
    response.setResultStatus(Result.Result_Fail);
    response.errorCode = "-10005";
    return response;
  }

  @Override
  public final ResponseBase getFileInfos(List<String> names) {

    ResponseBase response;
    if (names.isEmpty()) {
      response = new RemoteControlResponse();
      response.setResultStatus(Result.Result_Fail);
      return response;
    }

    try {
      ControlParser parser = new ControlParser();

      ArrayList<String> filenameList = new ArrayList<>(Math.min(50, names.size()));
      for (String i : names) {
        if (filenameList.size() < 50) {
          filenameList.add(i);
        } else {
          String result = this.commandClient.deleteMultiFilesType2(filenameList);
          filenameList.clear();
          response = parser.parseResult(result);
          if (response.getResultStatus().equals(Result.Result_Fail)) {
            return response;
          }
          // The name that triggered the send starts the next batch, so the total sent equals the
          // list size.
          filenameList.add(i);
        }
      }
      if (!filenameList.isEmpty()) {
        String result = this.commandClient.deleteMultiFilesType2(filenameList);
        response = parser.parseResult(result);
        if (response.getResultStatus().equals(Result.Result_Fail)) {
          return response;
        }
      }
      response = new RemoteControlResponse();
      response.setResultStatus(Result.Result_OK);
    } catch (Exception ex) {
      response = new ResponseBase();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final VideoInfo getRemoteConfig(String parameterName, int parameterValue) {

    VideoInfo response;
    if (!this.commandClient.connect()) {
      response = new VideoInfo();
      response.setResultStatus(Result.Result_Fail);
      return response;
    }

    try {
      String pageToken = parameterName;
      if (TextUtils.isEmpty(parameterName)) {
        pageToken = "0";
      }
      String result = this.commandClient.listFiles("record", pageToken, parameterValue);

      VideoListParser parser = new VideoListParser();
      response = parser.parseVideoList(cameraIp, result);
    } catch (Exception ex) {
      response = new VideoInfo();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final CameraStatus getRecordingInfo() {
    CommandChannel cmdclient = this.commandClient;
    String result = cmdclient.sendAndReceive("{\"token\":" + cmdclient.token + ",\"msg_id\":" + 268435457 + "}");

    CameraStatus response = new CameraStatus();
    if (result == null) {
      response.setResultStatus(Result.Result_Fail);
      response.errorCode = "-10003";
    } else {
      response.setResultStatus(Result.Result_OK);
    }
    return response;
  }

  @Override
  public final VideoInfo getCameraOption(String parameterName, int parameterValue) {
    VideoInfo response;
    if (!this.commandClient.connect()) {
      response = new VideoInfo();
      response.setResultStatus(Result.Result_Fail);
      return response;
    }

    try {
      String pageToken = parameterName;
      if (TextUtils.isEmpty(parameterName)) {
        pageToken = "0";
      }
      String result = this.commandClient.listFiles("secvideo", pageToken, parameterValue);

      VideoListParser parser = new VideoListParser();
      response = parser.parseVideoList(cameraIp, result);

    } catch (Exception ex) {
      response = new VideoInfo();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final CameraFileInfo getCameraService() {
    CameraFileInfo response;

    if (this.commandClient.connect()) {
      StatusParser parser = new StatusParser();
      try {
        CommandChannel cmdclient = this.commandClient;
        String result;
        if (!cmdclient.ensureConnected()) {
          result = null;
        } else {
          result = cmdclient.sendAndReceive("{\"token\":" + cmdclient.token + ",\"msg_id\":" + 6 + ",\"type\":\"total\"}");
        }
        response = parser.parseStatus(result);
      } catch (Exception ex) {
        response = new CameraFileInfo();
        setErrorResult(ex, response);
      }
    } else {
      response = new CameraFileInfo();
      response.setResultStatus(Result.Result_Fail);
    }
    return response;
  }

  @Override
  public final VideoInfo getMediaParam(String parameterName, int parameterValue) {
    VideoInfo response;
    if (!this.commandClient.connect()) {
      response = new VideoInfo();
      response.setResultStatus(Result.Result_Fail);
      return response;
    }

    try {
      String pageToken = parameterName;
      if (TextUtils.isEmpty(parameterName)) {
        pageToken = "0";
      }
      String result = this.commandClient.listFiles("hsec_video", pageToken, parameterValue);

      VideoListParser parser = new VideoListParser();
      response = parser.parseVideoList(cameraIp, result);
    } catch (Exception ex) {
      response = new VideoInfo();
      setErrorResult(ex, response);
    }
    return response;
  }

    @Override
    public final CameraSettingList getSdCardInfo() {
      CameraSettingList cameraSettingList = new CameraSettingList();
      CameraSettingList.Setting setting;

      CommandChannel cmdclient = this.commandClient;
      String result3;
      if (!cmdclient.ensureConnected()) {
        result3 = null;
      } else {
        result3 = cmdclient.sendAndReceive("{\"token\":" + cmdclient.token + ",\"msg_id\":" + 3 + ",\"type\":\"settings\"}");
      }
      Gson json = this.gson;
      DRLog.d("ConnectorService", "getCameraSetting 511 json = " + result3);
      if(result3 != null) {
        try {
          CameraSettingsResponse settingsResponse = json.fromJson(result3, CameraSettingsResponse.class);

          // A reply that reports failure passes the camera's own error code through instead of
          // "-4".
          if (!settingsResponse.isSuccess()) {
            cameraSettingList.setResultStatus(Result.Result_Fail);
            cameraSettingList.errorCode = settingsResponse.getErrorCode();
            return cameraSettingList;
          }

          // Sound is always added, even when there is no volume value; code and display then stay
          // null and boolValue keeps its initial value. The code is the volume level, so "medium"
          // gives boolValue true and display "medium".
          setting = cameraSettingList.new Setting();
          setting.name = "Sound";
          setting.type = CameraSettingList.ValueType.TYPE_BOOL;
          if (!TextUtils.isEmpty(settingsResponse.param.volume)) {
            setting.boolValue = (!settingsResponse.param.volume.equals("off"));
          }
          setting.code = settingsResponse.param.volume;
          if (setting.code != null) switch (setting.code) {
            case "off":
              setting.display = "OFF";
              break;
            case "low":
              setting.display = "low";
              break;
            case "medium":
              setting.display = "medium";
              break;
            case "high":
              setting.display = "high";
              break;
          }
          cameraSettingList.addSetting(setting);

          // Most switches are added only when the camera sends a non-empty value, so a camera
          // without a feature shows no entry for it.
          if (!TextUtils.isEmpty(settingsResponse.param.recordAudio)) {
            setting = cameraSettingList.new Setting();
            setting.name = "VOICE_RECORDING";
            setting.type = CameraSettingList.ValueType.TYPE_BOOL;
            setting.boolValue = (!settingsResponse.param.recordAudio.equals("off"));
            cameraSettingList.addSetting(setting);
          }

          if (!TextUtils.isEmpty(settingsResponse.param.autoOffScreen)) {
            setting = cameraSettingList.new Setting();
            setting.name = "LCD_TIMEOUT";
            setting.type = CameraSettingList.ValueType.TYPE_BOOL;
            setting.boolValue = (!settingsResponse.param.autoOffScreen.equals("off"));
            cameraSettingList.addSetting(setting);
          }

          if (!TextUtils.isEmpty(settingsResponse.param.handGesture)) {
            setting = cameraSettingList.new Setting();
            setting.name = "HAND_GESTURE";
            setting.type = CameraSettingList.ValueType.TYPE_BOOL;
            setting.boolValue = (!settingsResponse.param.handGesture.equals("off"));
            cameraSettingList.addSetting(setting);
          }

          if (!TextUtils.isEmpty(settingsResponse.param.distortionCorrection)) {
            setting = cameraSettingList.new Setting();
            setting.name = "DISTORTION_CORRECTION";
            setting.type = CameraSettingList.ValueType.TYPE_BOOL;
            setting.boolValue = (!settingsResponse.param.distortionCorrection.equals("off"));
            cameraSettingList.addSetting(setting);
          }

          if (!TextUtils.isEmpty(settingsResponse.param.videoBuiltSpeed)) {
            setting = cameraSettingList.new Setting();
            setting.name = "video_built_speed";
            setting.type = CameraSettingList.ValueType.TYPE_BOOL;
            setting.boolValue = (!settingsResponse.param.videoBuiltSpeed.equals("off"));
            cameraSettingList.addSetting(setting);
          }

          if (!TextUtils.isEmpty(settingsResponse.param.fatigueDrive)) {
            setting = cameraSettingList.new Setting();
            setting.name = "fatigue_drive";
            setting.type = CameraSettingList.ValueType.TYPE_BOOL;
            setting.boolValue = (!settingsResponse.param.fatigueDrive.equals("off"));
            cameraSettingList.addSetting(setting);
          }

          if (!TextUtils.isEmpty(settingsResponse.param.aispeech)) {
            setting = cameraSettingList.new Setting();
            setting.name = "aispeech";
            setting.type = CameraSettingList.ValueType.TYPE_BOOL;
            setting.boolValue = (!settingsResponse.param.aispeech.equals("off"));
            cameraSettingList.addSetting(setting);
          }

          if (!TextUtils.isEmpty(settingsResponse.param.drivingAid)) {
            setting = cameraSettingList.new Setting();
            setting.name = "driving_aid";
            setting.type = CameraSettingList.ValueType.TYPE_BOOL;
            setting.boolValue = (!settingsResponse.param.drivingAid.equals("off"));
            cameraSettingList.addSetting(setting);
          }

          if (!TextUtils.isEmpty(settingsResponse.param.drivingBehavior)) {
            setting = cameraSettingList.new Setting();
            setting.name = "drive_behavior";
            setting.type = CameraSettingList.ValueType.TYPE_BOOL;
            setting.boolValue = (!settingsResponse.param.drivingBehavior.equals("off"));
            cameraSettingList.addSetting(setting);
          }

          // G_SENSOR, RESOLUTION, DURATION and ADAS_FCW are added even when their value is null.
          // For G_SENSOR, "disable" is shown as "OFF", and an unknown level leaves display null.
          setting = cameraSettingList.new Setting();
          setting.name = "G_SENSOR";
          setting.type = CameraSettingList.ValueType.TYPE_STRING;
          setting.code = settingsResponse.param.eventRecordSensitivity;
          if(setting.code != null){
            switch (setting.code) {
              case "high":
                setting.display = "High";
                break;
              case "low":
                setting.display = "Low";
                break;
              case "medium":
                setting.display = "Medium";
                break;
              case "disable":
                setting.display = "OFF";
                break;
            }
          }
          cameraSettingList.addSetting(setting);

          setting = cameraSettingList.new Setting();
          setting.name = "RESOLUTION";
          setting.type = CameraSettingList.ValueType.TYPE_STRING;
          setting.code = settingsResponse.param.videoResolution;
          setting.display = setting.code;
          cameraSettingList.addSetting(setting);

          setting = cameraSettingList.new Setting();
          setting.name = "DURATION";
          setting.type = CameraSettingList.ValueType.TYPE_STRING;
          setting.code = settingsResponse.param.recordDuration;
          setting.display = setting.code;
          cameraSettingList.addSetting(setting);

          setting = cameraSettingList.new Setting();
          setting.name = "ADAS_FCW";
          setting.type = CameraSettingList.ValueType.TYPE_STRING;
          setting.code = settingsResponse.param.adasFcwSensitivity;
          setting.display = setting.code;
          cameraSettingList.addSetting(setting);

          // Unlike the other choice settings, amap_edog is listed only when present, and its value
          // is used for both code and display.
          if (!TextUtils.isEmpty(settingsResponse.param.amapEdog)) {
            setting = cameraSettingList.new Setting();
            setting.name = "amap_edog";
            setting.type = CameraSettingList.ValueType.TYPE_STRING;
            setting.display = settingsResponse.param.amapEdog;
            setting.code = settingsResponse.param.amapEdog;
            cameraSettingList.addSetting(setting);
          }

          // ADAS_LDW is always added, with display equal to the raw code.
          setting = cameraSettingList.new Setting();
          setting.name = "ADAS_LDW";
          setting.type = CameraSettingList.ValueType.TYPE_STRING;
          setting.code = settingsResponse.param.adasLdwSensitivity;
          setting.display = setting.code;
          cameraSettingList.addSetting(setting);

        // HAS_PASSWORD appears only when passwd is non-empty, and it is true only for exactly
        // "on".
        if (!TextUtils.isEmpty(settingsResponse.param.passwd)) {
          setting = cameraSettingList.new Setting();
          setting.name = "HAS_PASSWORD";
          setting.type = CameraSettingList.ValueType.TYPE_BOOL;
          setting.boolValue = settingsResponse.param.passwd.equals("on");
          cameraSettingList.addSetting(setting);
        }

        // BT_REMOTE is stored upper-cased, so "photo" gives code and display "PHOTO", and it is
        // added only when the camera sent a value. getFileDetail lowercases it again when writing
        // it back.
        setting = cameraSettingList.new Setting();
          setting.name = "BT_REMOTE";
          setting.type = CameraSettingList.ValueType.TYPE_STRING;
          setting.code = settingsResponse.param.btSnapshot;
          if(setting.code != null) {
            setting.code = setting.code.toUpperCase();
            switch (setting.code) {
              case"VIDEO":
                setting.display = "VIDEO";
                break;
              case "PHOTO":
                setting.display = "PHOTO";
                break;
              case "CHANGE":
                setting.display = "CHANGE";
                break;
              default:
                setting.display = setting.code;
                break;
            }
            cameraSettingList.addSetting(setting);
          }

          if (!TextUtils.isEmpty(settingsResponse.param.electronicDog)) {
            setting = cameraSettingList.new Setting();
            setting.name = "EDOG";
            setting.type = CameraSettingList.ValueType.TYPE_BOOL;
            setting.boolValue = (!settingsResponse.param.electronicDog.equals("off"));
            cameraSettingList.addSetting(setting);
          }

          // time_sync and timelapse are always added, with null code and display when the camera
          // sends no value.
          setting = cameraSettingList.new Setting();
          setting.name = "time_sync";
          setting.type = CameraSettingList.ValueType.TYPE_STRING;
          setting.code = settingsResponse.param.timeSync;
          setting.display = setting.code;
          cameraSettingList.addSetting(setting);

          setting = cameraSettingList.new Setting();
          setting.name = "timelapse";
          setting.type = CameraSettingList.ValueType.TYPE_STRING;
          setting.code = settingsResponse.param.timelapse;
          setting.display = setting.code;
          cameraSettingList.addSetting(setting);

          if (!TextUtils.isEmpty(settingsResponse.param.parkingMonitor)) {
            setting = cameraSettingList.new Setting();
            setting.name = "PARKING_MONITOR";
            setting.type = CameraSettingList.ValueType.TYPE_STRING;
            setting.code = settingsResponse.param.parkingMonitor;
            setting.display = setting.code;
            cameraSettingList.addSetting(setting);
          }

          // Always added. It is true only when passwd is "on"; null or any other value gives
          // false.
          setting = cameraSettingList.new Setting();
          setting.name = "DISPLAY_CHAGNE_PASSWORD";
          setting.type = CameraSettingList.ValueType.TYPE_BOOL;
          setting.boolValue = "on".equals(settingsResponse.param.passwd);
          cameraSettingList.addSetting(setting);

          cameraSettingList.setResultStatus(Result.Result_OK);
          return cameraSettingList;
        } catch (Exception ex) {
          DRLog.e("ConnectorService", "getCameraSetting", ex);
        }
      }
      // Reached for a null reply and for every caught exception.
      cameraSettingList.setResultStatus(Result.Result_Fail);
      cameraSettingList.errorCode = "-4";
      return cameraSettingList;
    }

  @Override
  public final VideoInfo getCameraParam(String parameterName, int parameterValue) {
    VideoInfo response;
    if (!this.commandClient.connect()) {
      response = new VideoInfo();
      response.setResultStatus(Result.Result_Fail);
      return response;
    }

    try {
      String pageToken = parameterName;
      if (TextUtils.isEmpty(parameterName)) {
        pageToken = "0";
      }
      String result = this.commandClient.listFiles("peccancy_video", pageToken, parameterValue);

      VideoListParser parser = new VideoListParser();
      response = parser.parseVideoList(cameraIp, result);
    } catch (Exception ex) {
      response = new VideoInfo();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final CameraSettingSupport getCameraSettingSupport() {
    if(cameraSettingSupport == null) {
      try {
        CommandChannel cmdclient = this.commandClient;
        String result;
        if (!cmdclient.ensureConnected()) {
          result = null;
        } else {
          result = cmdclient.sendAndReceive("{\"token\":" + cmdclient.token + ",\"msg_id\":" + 3 + ",\"type\":\"options\"}");
        }
        DRLog.d("ConnectorService", "getCameraSupportSettings 511 json = " + result);
        // For a null result Gson returns null, and the isSuccess call on the next line throws
        // before the cache is assigned.
        SpecSettingsResponse specSettingsResponse = gson.fromJson(result, SpecSettingsResponse.class);
        if(!specSettingsResponse.isSuccess()) {
          CameraSettingSupport cmdSettingSupport = new CameraSettingSupport();
          cmdSettingSupport.setResultStatus(Result.Result_Fail);
          cmdSettingSupport.setErrorCode(specSettingsResponse.getErrorCode());
          return cmdSettingSupport;
        }

        cameraSettingSupport = new CameraSettingSupport();
        CameraSettingSupport.Item item;

        if (specSettingsResponse.param.volume != null) {
          item = cameraSettingSupport.new Item();
          item.name = "Sound";
          // A volume entry with no options listed, or with two or fewer, is treated as on/off.
          // ["off", "high"] gives a bool item, while ["off", "low", "medium", "high"] gives a
          // string item with display names "OFF", "low", "medium" and "high". Keys other than
          // these four are skipped.
          if(specSettingsResponse.param.volume.options == null
              || specSettingsResponse.param.volume.options.size() <= 2) {
            item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          } else {
            item.paramType = CameraSettingSupport.ParamType.SettingType_String;
            item.supportParam = new LinkedHashMap<>();
            for (String key : specSettingsResponse.param.volume.options) {
              switch (key) {
                case "off":
                  item.supportParam.put(key, "OFF");
                  break;
                case "low":
                  item.supportParam.put(key, "low");
                  break;
                case "medium":
                  item.supportParam.put(key, "medium");
                  break;
                case "high":
                  item.supportParam.put(key, "high");
                  break;
              }
            }
          }
          cameraSettingSupport.addItem(item);
        }

        // Feature switches become bool items whenever the camera includes the key, whatever
        // options it lists.
        if (specSettingsResponse.param.recordAudio != null) {
          item = cameraSettingSupport.new Item();
          item.name = "VOICE_RECORDING";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.autoOffScreen != null) {
          item = cameraSettingSupport.new Item();
          item.name = "LCD_TIMEOUT";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.handGesture != null) {
          item = cameraSettingSupport.new Item();
          item.name = "HAND_GESTURE";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.distortionCorrection != null) {
          item = cameraSettingSupport.new Item();
          item.name = "DISTORTION_CORRECTION";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.electronicDog != null) {
          item = cameraSettingSupport.new Item();
          item.name = "EDOG";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        // Support for the password switch is keyed on passwdOption, while getSdCardInfo reads the
        // current value from passwd.
        if (specSettingsResponse.param.passwdOption != null) {
          item = cameraSettingSupport.new Item();
          item.name = "DISPLAY_CHAGNE_PASSWORD";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.amapEdog != null) {
          item = cameraSettingSupport.new Item();
          item.name = "amap_edog";
          item.paramType = CameraSettingSupport.ParamType.SettingType_String;
          item.supportParam = new LinkedHashMap<>();
          // Options are copied in the camera's order. LinkedHashMap keeps that order, and a
          // repeated key keeps its first position.
          if (specSettingsResponse.param.amapEdog.options != null) for (String key : specSettingsResponse.param.amapEdog.options) {
            item.supportParam.put(key, key);
          }
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.banmaStationOption != null) {
          item = cameraSettingSupport.new Item();
          item.name = "banma_station_option";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.videoBuiltSpeed != null) {
          item = cameraSettingSupport.new Item();
          item.name = "video_built_speed";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.fatigueDrive != null) {
          item = cameraSettingSupport.new Item();
          item.name = "fatigue_drive";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.aispeech != null) {
          item = cameraSettingSupport.new Item();
          item.name = "aispeech";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.drivingAid != null) {
          item = cameraSettingSupport.new Item();
          item.name = "driving_aid";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.drivingBehavior != null) {
          item = cameraSettingSupport.new Item();
          item.name = "drive_behavior";
          item.paramType = CameraSettingSupport.ParamType.SettingType_bool;
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.eventRecordSensitivity != null) {
          item = cameraSettingSupport.new Item();
          item.name = "G_SENSOR";
          item.paramType = CameraSettingSupport.ParamType.SettingType_String;
          item.supportParam = new LinkedHashMap<>();
          // Only the four known sensitivity keys are kept, with the same display names
          // getSdCardInfo uses; other keys are dropped.
          if (specSettingsResponse.param.eventRecordSensitivity.options != null) for (String key : specSettingsResponse.param.eventRecordSensitivity.options) {
            switch (key) {
              case "high":
                item.supportParam.put(key, "High");
                break;
              case "low":
                item.supportParam.put(key, "Low");
                break;
              case "medium":
                item.supportParam.put(key, "Medium");
                break;
              case "disable":
                item.supportParam.put(key, "OFF");
                break;
            }
          }
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.videoResolution != null) {
          item = cameraSettingSupport.new Item();
          item.name = "RESOLUTION";
          item.paramType = CameraSettingSupport.ParamType.SettingType_String;
          item.supportParam = new LinkedHashMap<>();
          if (specSettingsResponse.param.videoResolution.options != null) for (String key : specSettingsResponse.param.videoResolution.options) {
            item.supportParam.put(key ,key);
          }
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.recordDuration != null) {
          item = cameraSettingSupport.new Item();
          item.name = "DURATION";
          item.paramType = CameraSettingSupport.ParamType.SettingType_String;
          item.supportParam = new LinkedHashMap<>();
          if (specSettingsResponse.param.recordDuration.options != null) for (String key : specSettingsResponse.param.recordDuration.options) {
            item.supportParam.put(key ,key);
          }
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.adasFcwSensitivity != null) {
          item = cameraSettingSupport.new Item();
          item.name = "ADAS_FCW";
          item.paramType = CameraSettingSupport.ParamType.SettingType_String;
          item.supportParam = new LinkedHashMap<>();
          if (specSettingsResponse.param.adasFcwSensitivity.options != null) for (String key : specSettingsResponse.param.adasFcwSensitivity.options) {
            item.supportParam.put(key ,key);
          }
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.adasLdwSensitivity != null) {
          item = cameraSettingSupport.new Item();
          item.name = "ADAS_LDW";
          item.paramType = CameraSettingSupport.ParamType.SettingType_String;
          item.supportParam = new LinkedHashMap<>();
          if (specSettingsResponse.param.adasLdwSensitivity.options != null) for (String key : specSettingsResponse.param.adasLdwSensitivity.options) {
            item.supportParam.put(key ,key);
          }
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.btSnapshot != null) {
          item = cameraSettingSupport.new Item();
          item.name = "BT_REMOTE";
          item.paramType = CameraSettingSupport.ParamType.SettingType_String;
          item.supportParam = new LinkedHashMap<>();
          // Keys are upper-cased to match the BT_REMOTE codes from getSdCardInfo. Null entries are
          // skipped, and "video" and "VIDEO" collapse into one entry.
          if (specSettingsResponse.param.btSnapshot.options != null) for (String key : specSettingsResponse.param.btSnapshot.options) {
            if ( null != key) {
              item.supportParam.put(key.toUpperCase(), key.toUpperCase());
            }
          }
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.timeSync != null) {
          item = cameraSettingSupport.new Item();
          item.name = "time_sync";
          item.paramType = CameraSettingSupport.ParamType.SettingType_String;
          item.supportParam = new LinkedHashMap<>();
          if (specSettingsResponse.param.timeSync.options != null) for (String key : specSettingsResponse.param.timeSync.options) {
            if (key != null) {
              item.supportParam.put(key, key);
            }
          }
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.timelapse != null) {
          item = cameraSettingSupport.new Item();
          item.name = "timelapse";
          item.paramType = CameraSettingSupport.ParamType.SettingType_String;
          item.supportParam = new LinkedHashMap<>();
          if (specSettingsResponse.param.timelapse.options != null) for (String key : specSettingsResponse.param.timelapse.options) {
            if (key != null) {
              item.supportParam.put(key, key);
            }
          }
          cameraSettingSupport.addItem(item);
        }

        if (specSettingsResponse.param.parkingMonitor != null) {
          item = cameraSettingSupport.new Item();
          item.name = "PARKING_MONITOR";
          item.paramType = CameraSettingSupport.ParamType.SettingType_String;
          item.supportParam = new LinkedHashMap<>();
          if (specSettingsResponse.param.parkingMonitor.options != null) for (String key : specSettingsResponse.param.parkingMonitor.options) {
            if (key != null) {
              item.supportParam.put(key, key);
            }
          }
          cameraSettingSupport.addItem(item);
        }

      // Reached only when every item was built, at which point the cached object is marked OK.
      cameraSettingSupport.setResultStatus(Result.Result_OK);
      } catch (Exception ex) {
        DRLog.e("ConnectorService", "getCameraSupportSettings", ex);
        if(cameraSettingSupport != null) {
          cameraSettingSupport.setException(ex);
          cameraSettingSupport.setResultStatus(Result.Result_Fail);
          cameraSettingSupport.setErrorCode("-4");
        }
      }
    }
    return cameraSettingSupport;
  }

  @Override
  public final VideoInfo getDeviceValue(String parameterName, int parameterValue) {
    VideoInfo response;
    if (!this.commandClient.connect()) {
      response = new VideoInfo();
      response.setResultStatus(Result.Result_Fail);
      return response;
    }

    try {
      String pageToken = parameterName;
      if (TextUtils.isEmpty(parameterName)) {
        pageToken = "0";
      }
      String result = this.commandClient.listFiles("guard_video", pageToken, parameterValue);

      VideoListParser parser = new VideoListParser();
      response = parser.parseVideoList(cameraIp, result);
    } catch (Exception ex) {
      response = new VideoInfo();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final PhotoInfo getDeviceInfo(String parameterName, int parameterValue) {
    PhotoInfo response;
    if (!this.commandClient.connect()) {
      response = new PhotoInfo();
      response.setResultStatus(Result.Result_Fail);
      return response;
    }

    try {
      String startUid = parameterName;
      if (TextUtils.isEmpty(parameterName)) {
        startUid = "0";
      }
      CommandChannel cmdclient = this.commandClient;
      String result;
      if (!cmdclient.ensureConnected()) {
        result = null;
      } else {
        result = cmdclient.sendAndReceive("{\"token\":" + cmdclient.token + ",\"msg_id\":" + 1282 + ",\"type\":\"" + "bt_photo" + "\",\"param\":" + parameterValue + ",\"start_uid\":" + startUid + "}");
      }
      DRLog.i("ConnectorService", "getBluetoothPhotoList json=" + result);

      PhotoListParser parser = new PhotoListParser();
      response = parser.parsePhotoList(cameraIp, result);
    } catch (Exception ex) {
      response = new PhotoInfo();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final String getFirmwareVersion() {
    return "/qhcardvrlive";
  }

  @Override
  public final ResponseBase getDeviceStatus() {
    CommandChannel cmdclient = this.commandClient;
    String result = cmdclient.sendAndReceive(String.format("{\"token\":%s,\"msg_id\":%s}", cmdclient.token, 10008));
    ControlParser parser = new ControlParser();
    return parser.parseResult(result);
  }

  @Override
  public final VideoInfo getOptionValue(String parameterName, int parameterValue) {
    VideoInfo response;
    if (!this.commandClient.connect()) {
      response = new VideoInfo();
      response.setResultStatus(Result.Result_Fail);
      return response;
    }

    try {
      String pageToken = parameterName;
      if (TextUtils.isEmpty(parameterName)) {
        pageToken = "0";
      }
      String result = this.commandClient.listFiles("bt_video", pageToken, parameterValue);

      VideoListParser parser = new VideoListParser();
      response = parser.parseVideoList(cameraIp, result);
    } catch (Exception ex) {
      response = new VideoInfo();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final SignInfo getNetworkState() {
    CommandChannel cmdclient = this.commandClient;
    String result = cmdclient.sendAndReceive(String.format("{\"token\":%s,\"msg_id\":%s}", cmdclient.token, 10009));

    Gson json = new Gson();
    SignInfo response = new SignInfo();
    SignedResponse signedResponseStatus;
    try {
      signedResponseStatus = json.fromJson(result, SignedResponse.class);
    } catch (Exception ex) {
      DRLog.e("ConnectorService", "getNetworkState", ex);
      signedResponseStatus = null;
    }
    if (signedResponseStatus != null) {
      if (signedResponseStatus.resultCode == 0) {
        response.setResultStatus(Result.Result_OK);
        response.imei = signedResponseStatus.imei;
        response.sign = signedResponseStatus.sign;
        response.timestamp = signedResponseStatus.timestamp;
      } else {
        response.setResultStatus(Result.Result_Fail);
        response.errorCode = signedResponseStatus.getErrorCode();
      }
    } else {
      response.setResultStatus(Result.Result_Fail);
    }
    return response;
  }

  @Override
  public final VideoInfo getCommandResult(String parameterName, int parameterValue) {
    VideoInfo response;
    if (!this.commandClient.connect()) {
      response = new VideoInfo();
      response.setResultStatus(Result.Result_Fail);
      return response;
    }

    try {
      String pageToken = parameterName;
      if (TextUtils.isEmpty(parameterName)) {
        pageToken = "0";
      }
      String result = this.commandClient.listFiles("rear_video", pageToken, parameterValue);

      VideoListParser parser = new VideoListParser();
      response = parser.parseVideoList(cameraIp, result);
    } catch (Exception ex) {
      response = new VideoInfo();
      setErrorResult(ex, response);
    }
    return response;
  }

  @Override
  public final VideoInfo getSettingValue(String parameterName, int parameterValue) {
    VideoInfo response;
    if (!this.commandClient.connect()) {
      response = new VideoInfo();
      response.setResultStatus(Result.Result_Fail);
      return response;
    }

    try {
      String pageToken = parameterName;
      if (TextUtils.isEmpty(parameterName)) {
        pageToken = "0";
      }
      String result = this.commandClient.listFiles("hurg_video", pageToken, parameterValue);

      VideoListParser parser = new VideoListParser();
      response = parser.parseVideoList(cameraIp, result);
    } catch (Exception ex) {
      response = new VideoInfo();
      setErrorResult(ex, response);
    }
    return response;
  }

  final String getLocalIp() {
    WifiManager my_wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (my_wifiManager == null) {
      return null;
    }

    WifiInfo my_wifiInfo;
    try {
      my_wifiInfo = my_wifiManager.getConnectionInfo();
    } catch (Throwable localThrowable) {
      my_wifiInfo = null;
      localThrowable.printStackTrace();
    }
    if (my_wifiInfo == null) {
      return null;
    }

    int ipAddress = my_wifiInfo.getIpAddress();
    return (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF) + "." + (ipAddress >> 16 & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
  }

  @Override
  public final void onConnectionLost() {
    if (this.connector != null) {
      this.connector.onDisconnected();
    }
  }
}
