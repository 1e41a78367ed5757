package com.iot.chinamobile.retrofit.download;

/**
 * Callbacks of one download, delivered on the main thread. On success onNext comes first, then
 * onComplete.
 */
public abstract class DownListener<T> {

    public abstract void onStart();

    public abstract void onNext(T t);

    public abstract void onComplete(T t);

    /**
     * read and count are bytes of the whole file; count is only known (greater than 0) once the
     * server has answered.
     */
    public abstract void onProgress(T t, long read, long count);

    public void onError(T t, Throwable e) {
    }

    public void onStop() {
    }
}
