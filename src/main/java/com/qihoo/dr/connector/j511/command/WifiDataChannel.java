/*
 * Opens the TCP socket that a DataChannel transfer writes to, using the public host and port
 * fields, which must be set before connect. connect reuses a socket that reports connected, and
 * otherwise closes the old one and opens a new one with 30 second connect and read timeouts. close
 * shuts the streams and then the socket.
 */
package com.qihoo.dr.connector.j511.command;

import com.qihoo.dr.utils.DRLog;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class WifiDataChannel extends DataChannel {
    private Socket socket;
    public int port;
    public String host;

    public WifiDataChannel(ChannelListener channelListener) {
        super(channelListener);
    }

    @Override
    public final void close() {
        super.close();
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (Exception e) {
                DRLog.i("DataChannelWIFI", "close ", e);
            }
            this.socket = null;
        }
    }

    public final boolean isConnected() {
        if (socket == null) {
            return false;
        }
        return socket.isConnected();
    }

    public final boolean connect() {
        if (isConnected()) {
            return true;
        }
        if (socket != null) {
            DRLog.d("DataChannelWIFI", "close old socket");
            close();
        }

        DRLog.d("DataChannelWIFI", "Connecting to new socket...");
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(this.host, this.port), 30000);
            socket.setSoTimeout(30000);
            setStreams(socket.getInputStream(), socket.getOutputStream());
            // The field is set only after the streams are in place, so a failed connect leaves
            // isConnected false.
            this.socket = socket;
            return true;
        } catch (Exception e1) {
            DRLog.e("DataChannelWIFI", "connect", e1);
            return false;
        }
    }
}
