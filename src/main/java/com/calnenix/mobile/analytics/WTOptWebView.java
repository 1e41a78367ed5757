/*
 * WebView subclass that adds nothing to WebView's constructors and only holds a WebOptimizer built
 * with a null context.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;


public class WTOptWebView extends WebView {

    private final WebOptimizer webOptimizer = new WebOptimizer((Context) null);

    public WTOptWebView(Context context) {
        super(context);
    }


    public WTOptWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
