// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view), written from the app's calls.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/** setImageURI(Uri) decodes the file:// image the app passes as a bitmap; other URIs go to ImageView's own. */
public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        } else {
            super.setImageURI(uri);
        }
    }
}
