// Stand-in for the player library luke.com.playerlibrary (ijkplayer sample widgets), written from the app's calls.
package luke.com.playerlibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The control bar over an IjkVideoView: previous, play/pause, next, time, sound and expand
 * buttons. It shows on a tap on the video and hides itself after 3 seconds.
 */
public class AndroidMediaController extends LinearLayout {
    private IjkVideoView videoView;
    private final ImageButton previous;
    private final ImageButton play;
    private final ImageButton next;
    private final ImageButton voice;
    private final ImageButton expand;
    private final TextView time;
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * The bar has no seek bar, and its time text changes only when update() runs. Android's
     * MediaController, which the ijkplayer sample controller extends, shows a draggable progress
     * bar that it keeps moving while visible.
     */
    public AndroidMediaController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        setVisibility(GONE);
        previous = button(android.R.drawable.ic_media_previous);
        play = button(android.R.drawable.ic_media_play);
        next = button(android.R.drawable.ic_media_next);
        time = new TextView(context);
        time.setTextColor(0xFFFFFFFF);
        addView(time, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        voice = button(android.R.drawable.ic_lock_silent_mode_off);
        expand = button(android.R.drawable.ic_menu_zoom);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) return;
                if (videoView.isPlaying()) videoView.pause();
                else videoView.start();
                show();
            }
        });
    }

    private ImageButton button(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackgroundColor(0);
        addView(button);
        return button;
    }

    public void setPreNextListener(OnClickListener previousListener, OnClickListener nextListener) {
        previous.setOnClickListener(previousListener);
        next.setOnClickListener(nextListener);
    }

    public void setmVoiceListener(final OnClickListener listener) {
        voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                update();
            }
        });
    }

    public void setmExListener(OnClickListener listener) {
        expand.setOnClickListener(listener);
    }

    /** The bar for a landscape (full-screen) video: the expand button turns into "back". */
    public void setLandscapeMode() {
        expand.setImageResource(android.R.drawable.ic_menu_revert);
    }

    public void setPortraitMode() {
        expand.setImageResource(android.R.drawable.ic_menu_zoom);
    }

    /**
     * The bar becomes a child of the video view, pinned to its bottom. Android's MediaController
     * is shown in a separate window placed over its anchor view.
     */
    void attach(IjkVideoView view) {
        videoView = view;
        if (getParent() != null) ((FrameLayout) getParent()).removeView(this);
        view.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    void show() {
        boolean wasShowing = isShowing();
        setVisibility(VISIBLE);
        update();
        removeCallbacks(autoHide);
        postDelayed(autoHide, 3000);
        if (!wasShowing && videoView != null) videoView.controllerVisibilityChanged(true);
    }

    void hide() {
        removeCallbacks(autoHide);
        if (!isShowing()) return;
        setVisibility(GONE);
        if (videoView != null) videoView.controllerVisibilityChanged(false);
    }

    void update() {
        if (videoView == null) return;
        play.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        voice.setImageResource(videoView.isMuted() ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
        time.setText(IjkVideoView.time(videoView.getCurrentPosition()) + " / " + IjkVideoView.time(videoView.getDuration()));
    }
}
