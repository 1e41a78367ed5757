/*
 * Final channel that passes its listener to WifiCmdChannel and adds nothing else.
 */
package com.qihoo.dr.connector.j511.command;

public final class DefaultCommandChannel extends WifiCmdChannel {

    public DefaultCommandChannel(ChannelListener listener) {
        super(listener);
    }
}
