/*
 * Wi-Fi command channel that keeps all WifiCmdChannel behaviour and adds only a second tag string.
 */
package com.qihoo.dr.connector.j511.command;

/**
 * wifi rtsp 命令通道，继承wifi命令通道
 */

public final class WifiRtspCmdChannel extends WifiCmdChannel {
    public String tag2 = "CmdChannelWIFIRtsp";

    public WifiRtspCmdChannel(ChannelListener channelListener) {
        super(channelListener);
    }
}
