/*
 * Callbacks for the media list: photos and videos each arrive through their own success method
 * with a count and a list, and onError gets a code string.
 */
package com.qihoo.dr.task.listener;

import com.qihoo.dr.pojo.Photo;
import com.qihoo.dr.pojo.Video;

import java.util.List;

public interface GetCarMediaListListener {

    void onPhotoSuccess(int count, List<Photo> photoList);

    void onVideoSuccess(int count, List<Video> videoList);

    void onError(String errorCode);
}
