/*
 * Holds a list of Video entries that starts empty, and a totalVideo count set separately from the
 * list's size. toString prints each Video through its own toString.
 */
package com.qihoo.dr.pojo;

import java.util.ArrayList;
import java.util.List;

public final class VideoInfo extends ResponseBase {

    public int totalVideo;

    public List<Video> videoList = new ArrayList<Video>();

    @Override
    public String toString() {
        return "VideoInfo [totalVideo=" + totalVideo
                + ", videoList=" + videoList + ", resultStatus=" + resultStatus + "]";
    }
}
