package com.qihoo.dr.pojo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plain holder for one photo; path has no setter here and is filled only through setPhoto.
 */
public class Photo {
    private String id;
    
    private String name;
    
    private String size;
    
    private String path;
    
    private String uri;
    
    private String thumbnail;
    
    private Date date;

    /**
     * @return the date (yyyy-MM-dd)
     */
    public String getDate() {
        // A new formatter on each call, since SimpleDateFormat isn't thread-safe; output uses the
        // default locale and time zone.
        if (date == null) {
            return null;
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(date);
    }

    /**
     * @return the id
     */
    public String getID() {
        return id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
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
     * Returns 0 when no date is set.
     */
    public long getTime() {
        if (date != null) {
            return date.getTime();
        }
        return 0;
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


    /**
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date;
    }


    /**
     * @param id the id to set
     */
    public void setID(String id) {
        this.id = id;
    }


    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies every field from photo, including path; a null photo throws NullPointerException.
     */
    public void setPhoto(Photo photo) {
        this.id = photo.id;
        this.name = photo.name;
        this.size = photo.size;
        this.path = photo.path;
        this.uri = photo.uri;
        this.thumbnail = photo.thumbnail;
        this.date = photo.date;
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


    @Override
    public String toString() {
        return "Photo [uid=" + id + "\uff0cname=" + name + ", size=" + size + "]";
    }
}
