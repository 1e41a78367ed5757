// Stand-in for the JPush SDK (cn.jpush.android), written from the app's calls.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the push service's broadcasts; no push service is here, so none arrive. */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
