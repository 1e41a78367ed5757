package com.qihoo.dr.connector;

import android.os.Bundle;

/**
 * Callback for a dropped camera link and for named events that carry a Bundle.
 */
public interface CameraEventListener {

	void onDisconnected();

	void onEvent(String action, Bundle extras);
}
