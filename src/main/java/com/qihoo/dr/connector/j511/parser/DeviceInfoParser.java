/*
 * Turns a JSON device-info reply into a LoginResponse. On success the reply's param becomes the
 * session and the model is set to "J511", while on failure only the status and the error code are
 * filled in.
 */
package com.qihoo.dr.connector.j511.parser;

import com.google.gson.Gson;
import com.qihoo.dr.connector.j511.response.VideoCountResponse;
import com.qihoo.dr.pojo.LoginResponse;
import com.qihoo.dr.pojo.Result;

public final class DeviceInfoParser {
    public static LoginResponse parseDeviceInfo(String json) {
        VideoCountResponse response = new Gson().fromJson(json, VideoCountResponse.class);
        LoginResponse loginResp = new LoginResponse();
        if (response.isSuccess()) {
            loginResp.setResultStatus(Result.Result_OK);
            loginResp.session = response.param;
            loginResp.model = "J511";
        } else {
            loginResp.setResultStatus(Result.Result_Fail);
            loginResp.errorCode = response.getErrorCode();
        }
        return loginResp;
    }
}
