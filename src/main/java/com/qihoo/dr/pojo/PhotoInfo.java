/*
 * Holds a list of Photo entries that starts empty, and a totalCount set separately rather than
 * computed from the list's size.
 */
package com.qihoo.dr.pojo;

import java.util.ArrayList;
import java.util.List;

public final class PhotoInfo extends ResponseBase {

    public int totalCount;
    public List<Photo> photoList = new ArrayList<Photo>();

    @Override
    public String toString() {
        return "PhotoInfo [totalCount=" + totalCount
                + ", photoList=" + photoList + ", resultStatus=" + resultStatus + "]";
    }
}
