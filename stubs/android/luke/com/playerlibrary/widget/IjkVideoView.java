// Stand-in for the player library luke.com.playerlibrary (ijkplayer sample widgets), written from the app's calls.
package luke.com.playerlibrary.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view over the stand-in IjkMediaPlayer. It takes a path or URI, prepares it, plays when
 * started and reports prepared / info / error / completion through its listeners. With no
 * decoder it draws no picture: a black surface with the play state and time.
 */
public class IjkVideoView extends FrameLayout {
    private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;

    private static IMediaPlayer backgroundPlayer;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Uri uri;
    private IMediaPlayer player;
    private int state = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int seekWhenPrepared;
    private boolean muted;
    private boolean live;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnPlayTimeListener timeListener;
    private ControllShowListener controllShowListener;
    private AndroidMediaController controller;
    private TableLayout hud;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) return;
            if (timeListener != null) timeListener.onPlayTime(player, player.getCurrentPosition());
            refresh();
            postDelayed(this, 1000);
        }
    };

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = 0;
        openVideo();
    }

    /**
     * This stub makes no render surface, waits for none and requests no audio focus. The ijkplayer
     * sample view requests focus and opens only once its SurfaceView or TextureView holder exists,
     * then binds the player to it.
     */
    private void openVideo() {
        if (uri == null) return;
        release(false);
        final IMediaPlayer mp = new IjkMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer p) {
                state = STATE_PREPARED;
                if (preparedListener != null) preparedListener.onPrepared(p);
                if (seekWhenPrepared != 0) seekTo(seekWhenPrepared);
                if (targetState == STATE_PLAYING) start();
                refresh();
            }
        });
        mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer p) {
                state = STATE_COMPLETED;
                targetState = STATE_COMPLETED;
                refresh();
                if (completionListener != null) completionListener.onCompletion(p);
            }
        });
        mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer p, int what, int extra) {
                state = STATE_ERROR;
                targetState = STATE_ERROR;
                refresh();
                if (errorListener != null && errorListener.onError(p, what, extra)) return true;
                if (getWindowToken() != null) {
                    new AlertDialog.Builder(getContext()).setMessage("Cannot play this video.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (completionListener != null) completionListener.onCompletion(mp);
                                }
                            }).setCancelable(false).show();
                }
                return true;
            }
        });
        mp.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer p, int what, int extra) {
                return infoListener != null && infoListener.onInfo(p, what, extra);
            }
        });
        mp.setDataSource(getContext(), uri);
        mp.prepareAsync();
        state = STATE_PREPARING;
        refresh();
    }

    private boolean isInPlaybackState() {
        return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            player.start();
            state = STATE_PLAYING;
            removeCallbacks(tick);
            post(tick);
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            state = STATE_PAUSED;
            refresh();
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (live) return;
        if (isInPlaybackState()) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
            refresh();
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() && !live ? (int) player.getDuration() : -1;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public void stopPlayback() {
        release(true);
    }

    /** Releases the player; with clearTargetState a later prepare does not start playing by itself. */
    public void release(boolean clearTargetState) {
        if (player != null) {
            player.release();
            player = null;
        }
        removeCallbacks(tick);
        state = STATE_IDLE;
        if (clearTargetState) targetState = STATE_IDLE;
        refresh();
    }

    /** Opens the last source again (after release), keeping the target state. */
    public void resume() {
        openVideo();
    }

    /** Background play is off (the player library's default setting). */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    /** Hands the player over to keep playing without this view. */
    public void enterBackground() {
        backgroundPlayer = player;
        player = null;
        state = STATE_IDLE;
        removeCallbacks(tick);
    }

    public void stopBackgroundPlay() {
        if (backgroundPlayer != null) backgroundPlayer.release();
        backgroundPlayer = null;
    }

    /** Marks the source as a live stream: it has no duration and cannot be seeked. */
    public void enterLiveMode() {
        live = true;
    }

    public void toggleMute() {
        muted = !muted;
        refresh();
    }

    public void setMute(Boolean mute) {
        muted = mute;
        refresh();
    }

    boolean isMuted() {
        return muted;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        setKeepScreenOn(screenOn);
    }

    /** The current picture of the view (its drawn surface), or null before it is laid out. */
    public Bitmap getShortcut() {
        if (getWidth() == 0 || getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setTimeListenner(IMediaPlayer.OnPlayTimeListener listener) {
        timeListener = listener;
    }

    public void setControllShowListener(ControllShowListener listener) {
        controllShowListener = listener;
    }

    public void setMediaController(AndroidMediaController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        controller.attach(this);
    }

    public void setHudView(TableLayout hud) {
        this.hud = hud;
        refresh();
    }

    void controllerVisibilityChanged(boolean shown) {
        if (controllShowListener == null) return;
        if (shown) controllShowListener.onShow();
        else controllShowListener.onHide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && controller != null) {
            if (controller.isShowing()) controller.hide();
            else controller.show();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    private String stateText() {
        switch (state) {
            case STATE_PREPARING: return "Preparing";
            case STATE_PREPARED: return "Prepared";
            case STATE_PLAYING: return "Playing";
            case STATE_PAUSED: return "Paused";
            case STATE_COMPLETED: return "Completed";
            case STATE_ERROR: return "Error";
            default: return "Idle";
        }
    }

    static String time(long ms) {
        if (ms < 0) return "--:--";
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * On every refresh the HUD rows are rebuilt with just the source, state and position. The
     * ijkplayer sample's HUD lists decoder, cache and load figures read from the player.
     */
    private void refresh() {
        invalidate();
        if (controller != null) controller.update();
        if (hud == null) return;
        hud.removeAllViews();
        addHudRow("source", String.valueOf(uri));
        addHudRow("state", stateText() + (muted ? " (muted)" : ""));
        addHudRow("position", time(getCurrentPosition()) + " / " + time(getDuration()));
    }

    private void addHudRow(String name, String value) {
        TableRow row = new TableRow(getContext());
        TextView label = new TextView(getContext());
        label.setText(name);
        TextView text = new TextView(getContext());
        text.setText(value);
        row.addView(label);
        row.addView(text);
        hud.addView(row);
    }

    /**
     * No video frame is drawn, only a centred line of state, time and mute text on the black
     * background. The ijkplayer sample shows decoded frames in its render view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = stateText() + "  " + time(getCurrentPosition()) + " / " + time(getDuration()) + (muted ? "  muted" : "");
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
