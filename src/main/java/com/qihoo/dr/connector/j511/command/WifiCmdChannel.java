/*
 * Command channel over a TCP socket to host:port, read by a CmdReceiver thread and written by
 * callers. Incoming data is framed as a 32-byte header, whose first 31 bytes are parsed as JSON
 * KeyInfo holding the body length, followed by that many body bytes returned as a string. connect
 * opens the socket, takes its streams and starts the receiver thread, while reset stops the
 * receiver and closes the streams and socket. A socket error on read or write triggers reset and
 * one reconnect attempt, and the listener is told onConnectionLost when that attempt fails.
 */
package com.qihoo.dr.connector.j511.command;

import android.os.SystemClock;

import com.qihoo.dr.connector.j511.response.KeyInfo;
import com.qihoo.dr.utils.DRLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class WifiCmdChannel extends CommandChannel {
    public String tag = "CmdChannelWIFI";

    private InputStream input;
    private OutputStream output;
    private Socket socket;
    private String host;
    private int port;
    //接收数据的缓冲区
    private byte[] buffer;

    public WifiCmdChannel(ChannelListener channelListener) {
        super(channelListener);
        buffer = new byte[1024 * 1024];
    }

    public final WifiCmdChannel setEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
        return this;
    }

    /**
     * Reads one framed message and returns its body as text. It returns null when no stream is
     * open, the stream ends inside the header, the length is invalid or unparsable, no body bytes
     * arrive, or any error occurs.
     */
    @Override
    protected final String getDeviceName() {
        DRLog.d(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "readFromChannel");
        long t1 = SystemClock.elapsedRealtime();
        try {
            if (this.input != null) {
                // The header is read until all 32 bytes have arrived. If the stream ends first,
                // null is returned.
                int n_read = 0;
                while (n_read < 32) {
                    int n = this.input.read(this.buffer, n_read, 32 - n_read);
                    if (n < 0) {
                        break;
                    }
                    n_read += n;
                }
                long t2 = SystemClock.elapsedRealtime();
                float dt = ((float) (t2 - t1)) / 1000.0f;
                DRLog.d(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "readFromChannel duration = " + dt);
                if (n_read == 32) {
                    // Only 31 of the 32 header bytes become the JSON text, and the last byte is
                    // dropped.
                    String jsonHeader = new String(this.buffer, 0, 31);
                    DRLog.e(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "jsonHeader " + jsonHeader);
                    // If the header or its length field cannot be parsed, dataLen stays 0 and no
                    // body is returned.
                    int dataLen = 0;
                    try {
                        dataLen = Integer.parseInt(gson.fromJson(jsonHeader, KeyInfo.class).length);
                    } catch (Exception e) {
                        DRLog.e(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "PACKAGE HEADER FAILED." + jsonHeader, e);
                    }
                    // Example: a header giving length 120 passes this check and the loop below
                    // reads 120 bytes, while a length above 1048576 returns null without reading
                    // the body.
                    if (dataLen < 0 || dataLen > this.buffer.length) {
                        DRLog.e(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "PACKAGE LENGTH INVALID." + jsonHeader);
                        return null;
                    }
                    int i = 0;
                    // Reads until dataLen bytes arrive. A stream end stops early and the partial
                    // body is returned, while a first read of 0 bytes ends the loop with nothing
                    // returned.
                    do {
                        int n = this.input.read(this.buffer, i, dataLen - i);
                        if (n < 0) {
                            break;
                        }
                        i += n;
                        DRLog.d(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "readFromChannel size=" + i + "dataLen=" + dataLen);
                    } while (i != 0 && i < dataLen);
                    if (i > 0) {
                        return new String(this.buffer, 0, i);
                    }
                }
            }
        } catch (SocketException e1) {
            // A socket error during a read resets the channel and tries one reconnect, and null is
            // still returned to the caller.
            long t2 = SystemClock.elapsedRealtime();
            float dt = ((float) (t2 - t1)) / 1000.0f;
            DRLog.d(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "readFromChannel SocketException duration = " + dt);
            if (this.socket != null) {
                DRLog.e(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "readFromChannel:", e1);
                reset();
                if (!connect()) {
                    this.listener.onConnectionLost();
                }
            }
        } catch (Exception e2) {
            DRLog.e(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "readFromChannel:", e2);
        }
        return null;
    }

    /**
     * Writes one whole frame and is synchronized so that frames from several threads do not
     * interleave. On a socket error the channel reconnects, but the failed frame is not sent
     * again.
     */
    @Override
    protected final synchronized void writeFrame(byte[] command) {
        try {
            if (this.output != null) {
                this.output.write(command);
            }
        } catch (SocketException e1) {
            DRLog.e(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "writeToChannel:", e1);
            reset();
            if (!connect()) {
                this.listener.onConnectionLost();
            }
        } catch (Exception e2) {
            DRLog.e(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "writeToChannel", e2);
        }
    }

    /**
     * Calls the parent reset first, then stops the receiver thread and closes and clears the
     * input, the output and the socket in that order.
     */
    @Override
    public final void reset() {
        super.reset();
        try {
            if (this.receiver != null) {
                this.receiver.stop();
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
        } catch (Exception e) {
            DRLog.i(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "reset", e);
        }
    }

    @Override
    public final String getHost() {
        return this.host;
    }

    @Override
    public final int getPort() {
        return this.port;
    }

    /**
     * Returns true at once if the current socket reports connected. Otherwise it resets any old
     * socket and opens a new one with a 10 second connect timeout. No read timeout is set, so the
     * receiver's reads block until data, end of stream or a socket error.
     */
    public final boolean connect() {
        if (this.socket != null) {
            if (this.socket.isConnected()) {
                return true;
            }
            reset();
        }
        DRLog.d(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "Connecting...");
        Socket newSocket = null;
        try {
            newSocket = new Socket();
            newSocket.connect(new InetSocketAddress(this.host, this.port), 10000);
            this.socket = newSocket;
            this.input = this.socket.getInputStream();
            this.output = this.socket.getOutputStream();
            // start the receiver thread unless it is already running
            DRLog.d("CmdReciver", "start");
            // Clears the flag that stop set and starts a new receiver thread only when none is
            // alive, so a live receiver is reused rather than duplicated.
            this.receiver.stopped = false;
            if (this.receiver.thread == null || !this.receiver.thread.isAlive()) {
                this.receiver.thread = new Thread(this.receiver);
                this.receiver.thread.start();
            }
            return true;
        } catch (Exception e1) {
            DRLog.e(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "connect", e1);
            new StringBuilder("Can't connect to ").append(this.host).append("/").append(this.port);
            // On failure the socket field is cleared and the newly created socket is closed.
            this.socket = null;
            if (newSocket != null) {
                try {
                    newSocket.close();
                } catch (Exception e22) {
                    DRLog.i(this.tag, String.format(" %s:%s ", new Object[]{this.host, Integer.valueOf(this.port)}) + "connect close", e22);
                }
            }
            return false;
        }
    }
}
