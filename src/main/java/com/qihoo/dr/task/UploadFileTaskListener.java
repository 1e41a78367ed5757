/*
 * Wraps an IFirmwareUpdateListener so that each firmware update callback is re-posted to the given
 * Handler's thread. When an update ends badly, it also releases the firmware file stream and the
 * update's callback. Progress is only forwarded, while a failure, or a success callback with flag
 * false, also closes the stream and calls clearCallback. A success with flag true leaves both in
 * place.
 */
package com.qihoo.dr.task;

import android.os.Handler;

import com.qihoo.dr.connector.IFirmwareUpdate;
import com.qihoo.dr.connector.IFirmwareUpdateListener;
import com.qihoo.dr.utils.DRLog;

import java.io.FileInputStream;
import java.io.IOException;

public final class UploadFileTaskListener implements IFirmwareUpdateListener {

    final Handler handler;
    final IFirmwareUpdateListener listener;
    final FileInputStream stream;
    final IFirmwareUpdate update;

    public UploadFileTaskListener(Handler handler2, IFirmwareUpdateListener listener2, FileInputStream fileInputStream, IFirmwareUpdate iFirmwareUpdate) {
        this.handler = handler2;
        this.listener = listener2;
        this.stream = fileInputStream;
        this.update = iFirmwareUpdate;
    }

    public final void OnProgressUpdate(final int len) {
        this.handler.post(new Runnable() {
            public final void run() {
                listener.OnProgressUpdate(len);
            }
        });
    }

    public final void OnUpdateFail(final long errorID) {
        this.handler.post(new Runnable() {
            public final void run() {
                listener.OnUpdateFail(errorID);
            }
        });
        // Cleanup runs on the calling thread right after posting, so it can finish before the
        // wrapped listener's run executes. clearCallback is reached only if closing the stream
        // throws no IOException.
        try {
            DRLog.d("UploadFileTask", "startFirmwareUpdate onFinish");
            if (stream != null) {
                stream.close();
            }
            update.clearCallback();
        } catch (IOException ignore) {
            DRLog.e("UploadFileTask", "close ", ignore);
        }
    }

    public final void OnUpdateSuccess(final boolean flag) {
        this.handler.post(new Runnable() {
            public final void run() {
                listener.OnUpdateSuccess(flag);
            }
        });
        if (!flag) {
            try {
                DRLog.d("UploadFileTask", "startFirmwareUpdate onFinish");
                if (stream != null) {
                    stream.close();
                }
                update.clearCallback();
            } catch (IOException ignore) {
                DRLog.e("UploadFileTask", "close ", ignore);
            }
        }
    }
}
