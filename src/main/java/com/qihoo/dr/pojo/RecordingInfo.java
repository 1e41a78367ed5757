package com.qihoo.dr.pojo;

/**
 * Answer of the camera's recording-status poll.
 */
public class RecordingInfo extends ResponseBase {
}
