/*
 * Singleton that builds and caches the app's storage paths, most of them under a base directory
 * made from the external storage root and an app name read from a string resource. Each cached
 * getter computes its path once, stores it in an instance field and returns that value afterwards;
 * some getters also create the directory on disk when it is missing. init must supply a Context
 * before any getter that needs the app name. The setters replace a cached path, so later getters
 * return the supplied value.
 */
package com.qihoo.dr.utils;

import android.content.Context;
import android.os.Environment;

import com.qihoo.dr.connector.base.R;

import java.io.File;

public class DirectoryConfig {
    private static final String TAG = "DirectoryConfig";

    public static final String SYS_ALBUM_DIR_DEFALUT = "/DCIM/Camera/";

    /**
     * These names are public and mutable; getFrameJpgCacheDir and getHttpCacheDir rebuild their
     * paths from them on every call.
     */
    public static String FRAME_JPG_FOLDER = ".framejpg";
    public static String HTTP_CACHE_FOLDER = "HttpCache";

    private static String mExternalStorageDirectory;
    private static DirectoryConfig mInstance;
    String mCommonCacheDir;
    private Context mContext;
    private String mBaseCacheDir;
    private String mAppName;
    private String mLocalMediaDir;
    private String mSharePhotoCacheDir;
    private String mLocalVideoThumbnailCacheDir;
    private String mLocalPhotoThumbnailCacheDir;
    private String mVideoCacheDir;
    private String mSystemAlbumDir;
    String mVp8VideoCacheDir;
    String mVideoMaskDataCacheDir;
    String mRecVideoCacheDir;
    String mXSZOcrCacheDir;

    private String getAppName() {
        if (mAppName == null) {
            // Calling this before init supplies a Context throws a NullPointerException.
            mAppName = mContext.getString(R.string.directory_base);
        }

        return mAppName;
    }

    public static String getExternalStorageDirectory() {
        if (mExternalStorageDirectory == null) {
            // The root is cached statically for all callers after the first lookup, so later calls
            // return that first path.
            mExternalStorageDirectory = Environment.getExternalStorageDirectory()
                    .getPath();
        }
        return mExternalStorageDirectory;
    }

    public synchronized static DirectoryConfig getInstance() {
        if (mInstance == null) {
            mInstance = new DirectoryConfig();
        }

        return mInstance;
    }

    private void makePathIfNeed(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // The mkdirs result is not checked; callers get the path either way.
            file.mkdirs();
        }
    }

    /**
     * 基础路径: external storage + "/" + app name + "/"
     */
    public String getBaseCacheDir() {
        if (mBaseCacheDir == null) {
            // With root /sdcard and app name X this yields /sdcard/X/. The trailing slash lets
            // child folder names be appended directly.
            mBaseCacheDir = getExternalStorageDirectory() + "/" + getAppName() + "/";
        }

        return mBaseCacheDir;
    }

    public String getCommonCacheDir() {
        if (mCommonCacheDir == null) {

            mCommonCacheDir = getBaseCacheDir() + ".common/";
        }

        File file = new File(mCommonCacheDir);

        if (!file.exists()) {
            file.mkdirs();
        }

        return mCommonCacheDir;
    }

    public String getFrameJpgCacheDir() {
        // This path is not cached and the folder is not created. No trailing slash is added.
        return getBaseCacheDir() + FRAME_JPG_FOLDER;
    }

    public String getHttpCacheDir() {
        return getBaseCacheDir() + HTTP_CACHE_FOLDER;
    }

    public String getLocalMediaDir() {
        if (mLocalMediaDir == null) {
            // This path lives under the public DCIM folder rather than the base cache dir, for
            // example /sdcard/DCIM/X/.
            mLocalMediaDir = getExternalStorageDirectory() + "/"
                    + Environment.DIRECTORY_DCIM + "/" + getAppName() + "/";
        }

        // This runs on every call, so a path set through setLocalMediaDir is also created.
        makePathIfNeed(mLocalMediaDir);

        return mLocalMediaDir;
    }

    public String getLocalPhotoThumbnailCacheDir() {
        if (mLocalPhotoThumbnailCacheDir == null) {
            mLocalPhotoThumbnailCacheDir = getBaseCacheDir() + "LocalPhotoThumbnail/";
        }

        return mLocalPhotoThumbnailCacheDir;
    }

    public String getLocalVideoThumbnailCacheDir() {
        if (mLocalVideoThumbnailCacheDir == null) {
            mLocalVideoThumbnailCacheDir = getBaseCacheDir() + "LocalVideoThumbnail/";
        }

        return mLocalVideoThumbnailCacheDir;
    }

    public String getRecVideoCacheDir() {
        if (mRecVideoCacheDir == null) {
            mRecVideoCacheDir = getBaseCacheDir() + ".RecVideo/";
        }

        return mRecVideoCacheDir;
    }

    public String getSharePhotoCacheDir() {
        if (mSharePhotoCacheDir == null) {
            // Calling this creates the local media directory as a side effect. The share folder
            // itself is not created and has no trailing slash.
            mSharePhotoCacheDir = getLocalMediaDir() + "share";
        }

        return mSharePhotoCacheDir;
    }

    public String getSystemAlbumDir() {
        if (mSystemAlbumDir == null) {
            try {
                // If the public-directory lookup throws, the path falls back to the storage root
                // plus /DCIM/Camera/; both forms end in a slash.
                mSystemAlbumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
            } catch (Throwable t) {
                DRLog.e(TAG, "getSystemAlbumDir", t);
                mSystemAlbumDir = getExternalStorageDirectory()
                        + SYS_ALBUM_DIR_DEFALUT;
            }
        }

        // The album folder is created if missing on every call, not only on the first.
        makePathIfNeed(mSystemAlbumDir);

        return mSystemAlbumDir;
    }

    public String getVideoCacheDir() {
        if (mVideoCacheDir == null) {
            mVideoCacheDir = getBaseCacheDir() + "VideoCache";
        }

        return mVideoCacheDir;
    }

    public String getVideoMaskDataCacheDir() {
        if (mVideoMaskDataCacheDir == null) {
            mVideoMaskDataCacheDir = getBaseCacheDir() + ".vmd/";
        }
        File dir = new File(mVideoMaskDataCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return mVideoMaskDataCacheDir;
    }

    public String getVp8VideoCacheDir() {
        if (mVp8VideoCacheDir == null) {
            mVp8VideoCacheDir = getBaseCacheDir() + ".vp8/";
        }
        File dir = new File(mVp8VideoCacheDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return mVp8VideoCacheDir;
    }

    public String getXSZOcrCacheDir() {
        DRLog.d(TAG, "getXSZOcrCacheDir mXSZOcrCacheDir = " + mXSZOcrCacheDir);
        if (mXSZOcrCacheDir == null) {
            // This shares the .common/ prefix with getCommonCacheDir; mkdirs here also creates
            // .common itself when it is absent.
            mXSZOcrCacheDir = getBaseCacheDir() + ".common/" + "xszocr/";
        }
        File dir = new File(mXSZOcrCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return mXSZOcrCacheDir;
    }

    public void init(Context context) {
        // Only the context is stored; paths already cached are not recomputed.
        mContext = context;
    }

    public void setLocalMediaDir(String localMediaDir) {
        // A share dir already cached from the old media path keeps its old value.
        mLocalMediaDir = localMediaDir;
    }

    public void setLocalVideoThumbnailCacheDir(String localVideoThumbnailCacheDir) {
        mLocalVideoThumbnailCacheDir = localVideoThumbnailCacheDir;
    }

    public void setSharePhotoCacheDir(String sharePhotoCacheDir) {
        mSharePhotoCacheDir = sharePhotoCacheDir;
    }

    public void setVideoCacheDir(String videoCacheDir) {
        mVideoCacheDir = videoCacheDir;
    }

}
