/*
 * Streams a file over a pair of streams supplied through setStreams and reports upload progress to
 * an IFirmwareUpdateListener. putFile copies the file in fixed-size chunks, flushing after each
 * one, and closes both streams when it finishes, so the streams must be set again before another
 * transfer. Clearing the running flag ends a transfer early, and putFile then reports failure.
 */
package com.qihoo.dr.connector.j511.command;

import android.text.TextUtils;

import com.qihoo.dr.connector.IFirmwareUpdateListener;
import com.qihoo.dr.utils.DRLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DataChannel {
    protected ChannelListener owner;
    protected boolean running;
    protected InputStream input;
    protected OutputStream output;
    protected int bytesWritten;

    public DataChannel(ChannelListener channelListener) {
        this.owner = channelListener;
    }

    public final DataChannel setStreams(InputStream inputStream, OutputStream outputStream) {
        this.input = inputStream;
        this.output = outputStream;
        return this;
    }

    /**
     * Closes and clears each stream, and a stream whose close throws is logged and left in place.
     */
    public void close() {
        if (this.input != null) {
            try {
                this.input.close();
                this.input = null;
            } catch (Exception e1) {
                DRLog.i("DataChannel", "close ", e1);
            }
        }
        if (this.output != null) {
            try {
                this.output.close();
                this.output = null;
            } catch (Exception e1) {
                DRLog.i("DataChannel", "close ", e1);
            }
        }
    }

    public final boolean putFile(String model, FileInputStream finput, long totalSize, IFirmwareUpdateListener updateListener) {
        this.running = true;
        boolean success = false;

        // The chunk size depends on the model: J631 and G600 use 10240 bytes, G800 uses 16384, and
        // any other model, including an empty one, uses 1024.
        int buffSize = 1024;
        if (!TextUtils.isEmpty(model)) {
            if (model.equalsIgnoreCase("J631") || model.equalsIgnoreCase("G600")) {
                buffSize = 10240;
            } else if (model.equalsIgnoreCase("G800")) {
                buffSize = 16384;
            }
        }

        DRLog.d("DataChannel", "putFile model = " + model + " buffSize = " + buffSize);

        int previousPercent = 0;
        int total = 0;

        try {
            int percent;
            int buff_len;
            byte[] buffer = new byte[buffSize];
            this.bytesWritten = 0;
            while (this.running && (buff_len = finput.read(buffer)) > 0) {
                this.output.write(buffer, 0, buff_len);
                this.output.flush();
                this.bytesWritten = buff_len + this.bytesWritten;
                total += buff_len;
                // Computed in long so that total*100 cannot overflow int. For example, a totalSize
                // of 2048 with 1024-byte chunks gives 50 and then 100. A totalSize of 0 throws
                // ArithmeticException, which ends the transfer as a failure.
                percent = (int) ((((long) total) * 100) / totalSize);
                // Only a rise in percent is reported, so several chunks within the same percent
                // produce one callback.
                if (percent - previousPercent > 0) {
                    DRLog.d("DataChannel", "putFile progress curr = " + percent);
                    previousPercent = percent;
                    if (updateListener != null) {
                        updateListener.OnProgressUpdate(percent);
                    }
                }
            }
            finput.close();
            // Succeeds only if the loop reached end of file rather than stopping because running
            // was cleared.
            success = this.running;
        } catch (Exception e) {
            DRLog.e("DataChannel", "putFile", e);
        } finally {
            close();
        }

        DRLog.d("DataChannel", "putfile=" + success + " total = " + total + " size = " + totalSize);
        return success;
    }
}
