package com.qihoo.dr.connector;

import com.qihoo.dr.pojo.ResultBase;

import java.io.FileInputStream;
import java.util.Map;

/**
 * One firmware upload to the camera; the outcome comes through the listener.
 */
public interface IFirmwareUpdate {

    ResultBase updateFirmware(FileInputStream fwFileStream, Map<String, String> params,
                              IFirmwareUpdateListener listener);

    void cancel();

    void clearCallback();
}
