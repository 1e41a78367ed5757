/*
 * Callbacks for delivering command responses and reporting a lost channel connection.
 */
package com.qihoo.dr.connector.j511.command;

import android.os.Bundle;

public interface ChannelListener {
    void onCommandResponse(String command, Bundle resultBundle);

    void onConnectionLost();
}
