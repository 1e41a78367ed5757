package com.qihoo.dr.pojo;

/**
 * Outcome of a camera request, read from the "resultStatus" key or set by the connector.
 */
public enum Result {
    Result_OK, Result_Fail
}
