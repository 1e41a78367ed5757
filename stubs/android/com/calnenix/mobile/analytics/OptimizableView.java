// Stand-in for the Webtrends-style optimisation SDK used by WTOptTextView/WTOptWebView, written from the app's calls.
package com.calnenix.mobile.analytics;

public interface OptimizableView {
    void applyTextStyle();

    boolean hasRelatedOptions();
}
