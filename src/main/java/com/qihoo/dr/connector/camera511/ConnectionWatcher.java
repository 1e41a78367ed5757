/*
 * Ties progress ticks to cancellation: each onProgress call checks the wrapped Cancellable and,
 * once it reports cancelled, cancels the OkHttp Call held in sdkListener, which is assigned
 * outside the constructor.
 */
package com.qihoo.dr.connector.camera511;

import com.qihoo.dr.connector.Cancellable;
import com.qihoo.dr.utils.progress.ProgressListener;

import okhttp3.Call;

public final class ConnectionWatcher implements ProgressListener {
    private Cancellable connector;
    Call sdkListener;

    public ConnectionWatcher(Cancellable connector) {
        super();
        this.connector = connector;
    }

    @Override
    public void onProgress() {
        if (connector != null) {
            if (connector.isCancelled())
                sdkListener.cancel();
        }
    }

}
