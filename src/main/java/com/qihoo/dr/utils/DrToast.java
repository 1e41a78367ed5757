/*
 * Shows short text toasts through one lazily created Toast held by a singleton, so each message
 * replaces the text of the same toast instead of creating another. setContext must be called
 * before the first show, because initToast builds the toast from the stored context.
 */
package com.qihoo.dr.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class DrToast {
    private static DrToast instance;
    private Context context = null;
    private Toast toast = null;
    private Toast spareToast = null;

    private static DrToast getInstance() {
        if (instance == null) {
            synchronized (DrToast.class) {
                if (instance == null) {
                    instance = new DrToast();
                }
            }
        }
        return instance;
    }

    private void initToast() {
        // The view of a standard text toast is copied so that setText works on the new Toast,
        // which has no view of its own.
        View view = Toast.makeText(context, "", Toast.LENGTH_SHORT).getView();
        toast = new Toast(context);
        toast.setView(view);
    }

    public static void setContext(Context context) {
        getInstance().context = context;
    }

    public static void showToast(int textId) {
        DrToast instance = getInstance();
        if (instance.toast == null) {
            instance.initToast();
        }
        instance.toast.setText(textId);
        instance.toast.setDuration(Toast.LENGTH_SHORT);
        instance.toast.show();
    }

    public static void showToast(String text) {
        DrToast instance = getInstance();
        if (instance.toast == null) {
            instance.initToast();
        }
        instance.toast.setText(text);
        instance.toast.setDuration(Toast.LENGTH_SHORT);
        instance.toast.show();
    }
}
