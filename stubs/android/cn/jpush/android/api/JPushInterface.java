// Stand-in for the JPush SDK (cn.jpush.android), written from the app's calls.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * No push service is here, so no message ever arrives and there is nothing to initialise or
 * configure. The stopped flag is kept, and an alias is confirmed (code 0) on the main looper.
 */
public class JPushInterface {
    private static boolean stopped;

    /** What the app set, read by the push stand-in (stubs/server PushCloud) when it delivers a push. */
    public static String alias;
    public static BasicPushNotificationBuilder defaultBuilder;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.gotResult(0, alias, null);
            }
        });
    }
}
