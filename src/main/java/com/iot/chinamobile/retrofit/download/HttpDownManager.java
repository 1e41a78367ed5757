package com.iot.chinamobile.retrofit.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.DownloadManager;

/**
 * Streams downloads to their savePath with OkHttp, one call per url. A stopped download keeps its
 * readLength and file, and the next start asks the server for the rest through a Range header.
 * The record of a running or stopped download is kept through DownloadManager, and dropped when it
 * finishes or fails; listener callbacks run on the main thread.
 */
public class HttpDownManager {

    private static volatile HttpDownManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Calls in progress, by url.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public static HttpDownManager getInstance() {
        if (instance == null) {
            synchronized (HttpDownManager.class) {
                if (instance == null) {
                    instance = new HttpDownManager();
                }
            }
        }
        return instance;
    }

    public void download(DownInfo info) {
        startDown(info);
    }

    /**
     * Starts the download, or resumes it when the file still holds readLength bytes. Nothing
     * happens while a download of the same url is running.
     */
    public void startDown(final DownInfo info) {
        final String url = info.getUrl();
        if (url == null || calls.containsKey(url)) {
            return;
        }
        File file = new File(info.getSavePath());
        if (info.getReadLength() <= 0 || file.length() < info.getReadLength()) {
            info.setReadLength(0);
        }
        Request.Builder request = new Request.Builder().url(url);
        if (info.getReadLength() > 0) {
            request.header("Range", "bytes=" + info.getReadLength() + "-");
        }
        OkHttpClient httpClient = client.newBuilder()
                .connectTimeout(info.getConnectonTime(), TimeUnit.SECONDS).build();
        final Call call = httpClient.newCall(request.build());
        calls.put(url, call);
        info.setState(DownState.DOWN);
        save(info);
        post(info, () -> info.getListener().onStart());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(info, call, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    write(info, call, response);
                } catch (IOException e) {
                    fail(info, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Cancels the download and keeps how far it got, so a later start resumes it.
     */
    public void stop(final DownInfo info) {
        Call call = calls.remove(info.getUrl());
        if (call != null) {
            call.cancel();
        }
        info.setState(DownState.STOP);
        save(info);
        post(info, () -> info.getListener().onStop());
    }

    /**
     * Forgets the download: a running call is cancelled without any callback.
     */
    public void remove(DownInfo info) {
        Call call = calls.remove(info.getUrl());
        if (call != null) {
            call.cancel();
        }
    }

    private void write(final DownInfo info, Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code() + " " + info.getUrl());
        }
        // 206 answers the Range header; anything else is the whole file again.
        long start = response.code() == 206 ? info.getReadLength() : 0;
        info.setReadLength(start);
        info.setCountLength(body.contentLength() < 0 ? 0 : start + body.contentLength());
        File file = new File(info.getSavePath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long lastPost = 0;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw"); InputStream in = body.byteStream()) {
            out.setLength(start);
            out.seek(start);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                info.setReadLength(info.getReadLength() + n);
                long now = System.currentTimeMillis();
                if (now - lastPost >= 200) {
                    lastPost = now;
                    progress(info);
                }
            }
        }
        if (!calls.remove(info.getUrl(), call)) {
            return;
        }
        info.setCountLength(info.getReadLength());
        info.setState(DownState.FINISH);
        // A finished download keeps no record: the file is all there is to it now.
        DownloadManager.getInstance().delete(info);
        progress(info);
        post(info, () -> {
            info.getListener().onNext(info);
            if (info.getListener() != null) {
                info.getListener().onComplete(info);
            }
        });
    }

    /**
     * A call that was stopped or removed fails by cancellation; that is not reported.
     */
    private void fail(final DownInfo info, Call call, final Throwable e) {
        if (!calls.remove(info.getUrl(), call)) {
            return;
        }
        // The record goes: a failed download is not running any more, so it must not hold up
        // others. The DownInfo keeps its readLength, so a new start resumes if the file is kept.
        info.setState(DownState.ERROR);
        DownloadManager.getInstance().delete(info);
        post(info, () -> info.getListener().onError(info, e));
    }

    private void progress(final DownInfo info) {
        final long read = info.getReadLength();
        final long count = info.getCountLength();
        if (count > 0) {
            post(info, () -> info.getListener().onProgress(info, read, count));
        }
    }

    private static void save(DownInfo info) {
        DownloadManager.getInstance().update(info);
    }

    /**
     * Runs the callback on the main thread if the download still has a listener then.
     */
    private void post(final DownInfo info, final Runnable callback) {
        handler.post(() -> {
            if (info.getListener() != null) {
                callback.run();
            }
        });
    }
}
