/*
 * Converts a JSON record list into a PhotoInfo whose photos carry an id, name, date, size and HTTP
 * URLs on host at ConnectionConfig.port. A nonzero resultCode returns a failed PhotoInfo with the
 * mapped error code and no photos.
 */
package com.qihoo.dr.connector.j511.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.dr.connector.camera511.ConnectionConfig;
import com.qihoo.dr.connector.j511.response.BaseResponse;
import com.qihoo.dr.connector.j511.response.RecordFile;
import com.qihoo.dr.connector.j511.response.RecordListResponse;
import com.qihoo.dr.pojo.Photo;
import com.qihoo.dr.pojo.PhotoInfo;
import com.qihoo.dr.pojo.Result;
import com.qihoo.dr.utils.DRLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PhotoListParser {
    public static PhotoInfo parsePhotoList(String host, String json) {
        DRLog.d("GetPhotoListParser", "parse=" + json);
        PhotoInfo photoInfo = new PhotoInfo();

        RecordListResponse response = new Gson().fromJson(json, RecordListResponse.class);
        if (response.resultCode != 0) {
            photoInfo.setResultStatus(Result.Result_Fail);
            photoInfo.errorCode = BaseResponse.errorCodeFor(response.resultCode);
            return photoInfo;
        }
        photoInfo.setResultStatus(Result.Result_OK);
        // totalCount comes from the reply and not from the number of records parsed.
        photoInfo.totalCount = response.totalSize;

        for(RecordFile record : response.records) {
            Photo photo = new Photo();
            photo.setID(String.valueOf(record.uid));
            photo.setName(record.name);

            // Timestamps use month-day-year order, and one that does not match leaves the photo's
            // date unset instead of failing the list.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
            try {
                Date date = sdf.parse(record.timestamp);
                photo.setDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            photo.setSize(String.valueOf(record.size));

            // The record's own prefix is used first, then the list-wide prefix, then an empty
            // path.
            String prefix = record.prefix;
            if(TextUtils.isEmpty(prefix)) {
                prefix = response.prefix;
            }
            if (prefix == null) {
                prefix = "";
            }

            String name = record.name;

            photo.setUri("http://" + host + ":" + ConnectionConfig.port + prefix + "/" + name);
            // Without a thumbnail path, the full image URL is requested with fmt=thumb. A given
            // thumbnail path is appended straight after the port, with no prefix or slash added.
            if(TextUtils.isEmpty(record.thumbnail)) {
                photo.setThumbnail("http://" + host + ":" + ConnectionConfig.port + prefix + "/" + name + "?fmt=thumb");
            }else{
                photo.setThumbnail("http://" + host + ":" + ConnectionConfig.port + record.thumbnail);
            }
            photoInfo.photoList.add(photo);
        }

        return photoInfo;
    }
}
