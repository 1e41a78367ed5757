/*
 * Base for the response types: resultStatus is read from the JSON key of the same name and is
 * visible to subclasses. exception has no JSON key and is set only through setException.
 */
package com.qihoo.dr.pojo;

import com.google.gson.annotations.SerializedName;

public class ResultBase {
    @SerializedName("resultStatus")
    protected Result resultStatus;

    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public Result getResultStatus() {
        return this.resultStatus;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setResultStatus(Result resultStatus) {
        this.resultStatus = resultStatus;
    }
}
