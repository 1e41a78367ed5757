package com.qihoo.dr.utils.api.model;

/**
 * Version answer of the camera's update service; VersionInfo is read from JSON kept on a
 * CameraModel.
 */
public class VersionListResponse {

    public static class VersionInfo {
    }
}
