/*
 * Turns a JSON reply to a remote control command into a RemoteControlResponse that echoes the
 * requested action. resultCode 0 means OK, any other code means Fail with the reply's error code,
 * and a reply that parses to null is Fail with code "-4".
 */
package com.qihoo.dr.connector.j511.parser;

import com.google.gson.Gson;
import com.qihoo.dr.connector.j511.response.BaseResponse;
import com.qihoo.dr.pojo.RemoteControlAction;
import com.qihoo.dr.pojo.RemoteControlResponse;
import com.qihoo.dr.pojo.Result;

public final class RemoteControlParser {
    public static RemoteControlResponse parseRemoteControl(String json, RemoteControlAction action) {
        RemoteControlResponse resp = new RemoteControlResponse();
        resp.action = action;

        BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
        if(response == null) {
            resp.setResultStatus(Result.Result_Fail);
            resp.errorCode = "-4";
            return resp;
        }

        if(response.resultCode == 0) {
            resp.setResultStatus(Result.Result_OK);
        }else{
            resp.setResultStatus(Result.Result_Fail);
            resp.errorCode = response.getErrorCode();
        }

        return resp;
    }
}
