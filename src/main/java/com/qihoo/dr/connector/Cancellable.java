package com.qihoo.dr.connector;

/**
 * Lets a long operation ask whether to stop; CameraConnector.downloadFile takes one.
 */
public interface Cancellable {
	boolean isCancelled();
}
