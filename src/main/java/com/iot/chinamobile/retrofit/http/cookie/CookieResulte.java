package com.iot.chinamobile.retrofit.http.cookie;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A cached answer: key is the request url, value the answer text, time when it was stored.
 */
@Entity
public class CookieResulte {

    @Id
    private long id;
    private String key;
    private String value;
    private long time;

    public CookieResulte() {
    }

    public CookieResulte(String key, String value, long time) {
        this.key = key;
        this.value = value;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
