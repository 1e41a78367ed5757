package com.qihoo.dr.error;

import com.qihoo.dr.pojo.ResponseBase;

/**
 * Checked exception carrying a ResponseBase in a public field that callers set and read directly.
 */
public final class ResponseException extends Exception {

	public ResponseBase response;
}
