// Stand-in for the JPush SDK (cn.jpush.android), written from the app's calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
