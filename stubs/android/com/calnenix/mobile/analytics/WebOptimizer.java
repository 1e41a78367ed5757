// Stand-in for the Webtrends-style optimisation SDK used by WTOptTextView/WTOptWebView, written from the app's calls.
package com.calnenix.mobile.analytics;

import android.content.Context;

/** Optimises web content from server options; no optimisation server is here, so it changes nothing. */
public class WebOptimizer {
    public WebOptimizer(Context context) {
    }
}
