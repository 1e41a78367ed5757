/*
 * Background loop that reads JSON messages from a CommandChannel and routes them by msg_id. Each
 * message is handed to the channel's dispatchNotify, answered with sendNoReply, or put on a
 * bounded queue that callers drain with pollResponse. The channel starts the thread and sets
 * thread and stopped directly, and stop clears them so that a later start creates a fresh thread.
 */
package com.qihoo.dr.connector.j511.command;

import com.qihoo.dr.utils.DRLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class CmdReceiver implements Runnable {
    private BlockingQueue<String> queue;
    Thread thread;
    private CommandChannel channel;
    volatile boolean stopped = false;

    public CmdReceiver(CommandChannel commandChannel) {
        // Holds at most 100 pending responses, and put blocks the receiver thread once the queue
        // is full.
        this.queue = new ArrayBlockingQueue<>(100);
        this.channel = commandChannel;
    }

    /**
     * Waits up to timeoutSeconds for the next queued response and returns null on timeout or
     * interrupt.
     */
    public final String pollResponse(long timeoutSeconds) {
        try {
            return this.queue.poll(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            DRLog.e("CmdReciver", "getAResponse ", e);
        }
        return null;
    }

    public final void stop() {
        DRLog.d("CmdReciver", "STOP");
        this.stopped = true;
        if (this.thread != null) {
            this.thread.interrupt();
            // Clearing the reference lets the channel's connect start a new thread.
            this.thread = null;
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        stop();
        super.finalize();
    }

    @Override
    public final void run() {
        String jsonData = null;
        while (!this.stopped) {
            try {
                jsonData = this.channel.getDeviceName();
                DRLog.d("CmdReciver", "readFromChannel" + jsonData);
                // A null read is treated as end of input and ends the loop.
                if (jsonData == null) {
                    this.stopped = true;
                    break;
                }
                JSONObject jobj = new JSONObject(jsonData);
                if (jobj.optInt("msg_id") == 268435457) {
                    jobj.put("type", "device_info");
                }
                // msg_id 7 and 268435457 go to dispatchNotify and fall through to the queue only
                // when it returns false, 1793 triggers sendNoReply, and any other id is queued.
                switch (jobj.getInt("msg_id")) {
                    case 7:
                    case 268435457:
                        if (this.channel.dispatchNotify(jobj)) {
                            break;
                        }
                    default:
                        try {
                            this.queue.put(jsonData);
                        } catch (InterruptedException e) {
                            DRLog.e("CmdReciver", "run ", e);
                            this.stopped = true;
                            return;
                        }
                        break;
                    case 1793:
                        this.channel.sendNoReply();
                        break;
                }
            } catch (Exception e2) {
                DRLog.e("CmdReciver", "run =" + jsonData, e2);
            }
        }
    }
}
