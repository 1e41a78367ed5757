package unnamed

enum class VideoFileType {
    EVENT_VIDEO,
    NORMAL_VIDEO,
    PHOTO,
    VIDEO,
    UNKNOWN,

    front_normal_video,           // 前向正常视频
    front_emergency_video,        // 前向紧急视频
    front_bt_video,               // 前向短按视频
    rear_normal_video,            // 后向正常视频
    rear_emergency_video,         // 后向紧急视频
    front_timelapse_video,        // 前向缩时录影
    rear_timelapse_video,         // 后向缩时录影
    front_rear_tab_normal_video,  // 前后录经终端按键录制的正常视频
    front_rear_tab_emergency_video, // 前后录经终端按键录制的紧急视频
    peccancy_video,               // 违章视频
    guard_video,                  // 停车视频
    photo                         // 照片
}
