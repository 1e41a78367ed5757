// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), written from the app's calls.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * There is no native decoder here. Preparing checks that the source can be reached (a readable
 * file, an HTTP answer below 400, or a TCP connection for rtmp/rtsp) and reads an MP4 file's
 * duration from its header; playback is then a clock that runs to that duration (a source of
 * unknown duration plays until paused or released). States are reported on the main looper.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    /**
     * Listeners always run on the main looper, while ijkplayer, like Android's MediaPlayer, uses
     * the creating thread's looper when it has one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private volatile boolean released;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private long duration;
    private long position;
    private long startedAt;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (completionListener != null) completionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        // the stand-in has no native library to load
    }

    public static void native_profileBegin(String libName) {
        // no native library, so nothing to profile
    }

    public static void native_profileEnd() {
        // no native library, so nothing to profile
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        this.uri = uri;
    }

    @Override
    public void prepareAsync() {
        final Uri source = uri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long probed = probe(source);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (released) return;
                            duration = probed;
                            prepared = true;
                            if (preparedListener != null) preparedListener.onPrepared(IjkMediaPlayer.this);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released && errorListener != null) errorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                        }
                    });
                }
            }
        }, "ijk-prepare").start();
    }

    @Override
    public void start() {
        if (!prepared || playing || released) return;
        if (duration > 0 && position >= duration) position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (duration > 0) handler.postDelayed(complete, duration - position);
        if (!rendered) {
            rendered = true;
            if (infoListener != null) infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(complete);
    }

    @Override
    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (wasPlaying) start();
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) return position;
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        released = true;
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** Checks that the source answers; returns its duration in ms, 0 when unknown. */
    private static long probe(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            if (!file.canRead()) throw new FileNotFoundException(file.getPath());
            return mp4Duration(file);
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                if (connection.getResponseCode() >= 400) throw new IOException("HTTP " + connection.getResponseCode());
            } finally {
                connection.disconnect();
            }
            return 0;
        }
        int port = uri.getPort() > 0 ? uri.getPort() : "rtsp".equals(scheme) ? 554 : 1935;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), 5000);
        }
        return 0;
    }

    /** Reads the movie header (moov/mvhd) of an MP4/MOV file; 0 when there is none. */
    private static long mp4Duration(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            long at = 0;
            while (at + 8 <= end) {
                in.seek(at);
                long size = in.readInt() & 0xFFFFFFFFL;
                int type = in.readInt();
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - at;
                }
                if (size < header) return 0;
                if (type == 0x6D6F6F76) { // moov: look inside
                    end = at + size;
                    at += header;
                    continue;
                }
                if (type == 0x6D766864) { // mvhd
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long units = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return timescale == 0 ? 0 : units * 1000 / timescale;
                }
                at += size;
            }
            return 0;
        }
    }
}
