/*
 * Image view that starts its frame animation as soon as it is built. Each constructor calls init
 * once the superclass has applied the XML attributes, and init starts whichever AnimationDrawable
 * is present, taking the background first and the image drawable otherwise.
 */
package iot.chinamobile.rearview.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 自动播放动画Loading
 */
public class AnimationLoading extends AppCompatImageView {

    private boolean autoStart = true;
    /**
     * Set by the first init call so that later calls return at once.
     */
    private boolean started = false;

    public AnimationLoading(Context context) {
        super(context);
        init();
    }

    public AnimationLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimationLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * defStyleRes is not forwarded; only the three-argument superclass constructor is called.
     */
    public AnimationLoading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (started)
            return;
        started = true;
        // Skipped inside the layout editor preview, where isInEditMode is true.
        if (autoStart && !isInEditMode()) {
            startAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void startAnimation() {
        Drawable drawable = getBackground();
        // A drawable assigned after construction is not started here. A background or image that
        // is not an AnimationDrawable makes the cast throw ClassCastException.
        AnimationDrawable animationDrawable = drawable == null ? (AnimationDrawable) getDrawable() : (AnimationDrawable) drawable;
        if (animationDrawable == null)
            return;
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

}
