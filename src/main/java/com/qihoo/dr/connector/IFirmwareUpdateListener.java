package com.qihoo.dr.connector;

/**
 * Receives firmware update results: a long failure code, success with a needUpdate flag, or
 * integer progress.
 */
public interface IFirmwareUpdateListener {

	void OnUpdateFail(long resultCode);

	void OnUpdateSuccess(boolean needUpdate);

	void OnProgressUpdate(int progress);
}
