package com.qihoo.dr.utils.progress;

/**
 * Called each time a chunk of a response body has been read.
 */
public interface ProgressListener {

    void onProgress();
}
