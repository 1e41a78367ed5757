package com.qihoo.dr.pojo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holder for one video; timeMillis caches getTime and is left out of setVideo and toString.
 */
public class Video {
    private String id;

    private String name;

    private String length;

    private String size;

    private String resolution;

    private String thumbnail;

    private String uri;

    private Date date;

    /**
     * -1 means not yet cached.
     */
    private long timeMillis = -1;

    public String maskDataUrl;

    public String getDate() {
        // A new formatter on each call, since SimpleDateFormat isn't thread-safe; output uses the
        // default locale and time zone.
        if (date == null) {
            return null;
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(date);
    }

    public String getID() {
        return id;
    }

    /**
     * @return the length
     */
    public String getLength() {
        return length;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the resolution
     */
    public String getResolution() {
        return resolution;
    }

    /**
     * @return the size
     */
    public String getSize() {
        return size;
    }

    /**
     * @return the thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Fills the cache from date on the first call that finds a date; setDate and setVideo clear
     * the cache. Returns -1 while date is null and nothing is cached.
     */
    public long getTime() {
        if (timeMillis < 0 && date != null) {
            timeMillis = date.getTime();
        }
        return timeMillis;
    }

    /**
     * @return the time (HH:mm:ss)
     */
    public String getTimeOfDay() {
        if (date == null) {
            return null;
        }
        DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return df.format(date);
    }

    /**
     * @return the uri
     */
    public String getUri() {
        return uri;
    }

    public void setDate(Date date) {
        this.date = date;
        this.timeMillis = -1;
    }

    public void setID(String id) {
        this.id = id;
    }

    /**
     * @param length the length to set
     */
    public void setLength(String length) {
        this.length = length;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param resolution the resolution to set
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * @param size the size to set
     */
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * @param thumbnail the thumbnail to set
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * @param uri the uri to set
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Copies every field except timeMillis, which is cleared so getTime follows the copied
     * date. A null video throws NullPointerException.
     */
    public void setVideo(Video video) {
        this.id = video.id;
        this.name = video.name;
        this.length = video.length;
        this.size = video.size;
        this.resolution = video.resolution;
        this.thumbnail = video.thumbnail;
        this.uri = video.uri;
        this.date = video.date;
        this.timeMillis = -1;
        this.maskDataUrl = video.maskDataUrl;
    }

    @Override
    public String toString() {
        return "Video{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", length='" + length + '\'' +
                ", size='" + size + '\'' +
                ", resolution='" + resolution + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", uri='" + uri + '\'' +
                ", mDate=" + date +
                ", videoMaskDataUrl='" + maskDataUrl + '\'' +
                '}';
    }
}
