/*
 * Adds the errorCode and errorMessage JSON fields to the result status and exception kept by
 * ResultBase.
 */
package com.qihoo.dr.pojo;

import com.google.gson.annotations.SerializedName;

public class ResponseBase extends ResultBase {
    @SerializedName("errorCode")
    public String errorCode;

    @SerializedName("errorMessage")
    public String errorMessage;
}
