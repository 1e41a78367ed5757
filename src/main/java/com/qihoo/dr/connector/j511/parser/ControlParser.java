/*
 * Maps a JSON command reply to a ResponseBase status: OK on success, Fail with the reply's error
 * code on failure, and Fail without an error code when the JSON yields no object. The parsed reply
 * stays in the response field after each call.
 */
package com.qihoo.dr.connector.j511.parser;

import com.google.gson.Gson;
import com.qihoo.dr.connector.j511.response.BaseResponse;
import com.qihoo.dr.pojo.ResponseBase;
import com.qihoo.dr.pojo.Result;

public final class ControlParser {
    private BaseResponse response;

    public final ResponseBase parseResult(String json) {
        ResponseBase result = new ResponseBase();
        Gson gson = new Gson();
        this.response = gson.fromJson(json, BaseResponse.class);
        if (this.response != null) {
            if (!this.response.isSuccess()) {
                result.setResultStatus(Result.Result_Fail);
                result.errorCode = this.response.getErrorCode();
                return result;
            }
            result.setResultStatus(Result.Result_OK);
        } else {
            result.setResultStatus(Result.Result_Fail);
        }
        return result;
    }
}
