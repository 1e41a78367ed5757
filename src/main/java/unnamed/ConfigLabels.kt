/*
 * Maps setting keys and values to Chinese display labels. Looking up an unknown key returns null
 * from the map.
 */
package unnamed

object ConfigLabels {
    val levelLabels = mapOf(
        "off" to "关",
        "low" to "低",
        "medium" to "中",
        "high" to "高",
        "max" to "最高"
    )

    /**
     * Holds every entry of levelLabels plus extra values. Both "off" and "disable" show the same
     * label.
     */
    val featureLevelLabels = mapOf(
        "off" to "关",
        "low" to "低",
        "medium" to "中",
        "high" to "高",
        "max" to "最高",

        "disable" to "关",
        "8hour" to "8小时",
        "16hour" to "16小时",
        "24hour" to "24小时",
        "edog" to "电子狗",
        "traffic" to "路况",
        "edog_traffic" to "电子狗路况"
    )

    /**
     * This map is mutable, so entries added at runtime are seen by every reader of this shared
     * object.
     */
    val featureNameLabels = mutableMapOf(
        "VOICE_RECORDING" to "录制声音",
        "VOICE_RECORDING" to "录制声音",
        "DISPLAY_CHAGNE_PASSWORD" to "设置WIFI密码",
        "Sound" to "记录仪按键音",
        "G_SENSOR" to "碰撞感应灵敏度",
        "PARKING_MONITOR" to "停车监控",
        "fatigue_drive" to "疲劳提醒",
        "timelapse" to "缩时录影",
        "DISTORTION_CORRECTION" to "畸变校验",
        "amap_edog" to "高德电子狗",
        "video_built_speed" to "视频内建车速",
        "aispeech" to "智能语音",
        "drive_behavior" to "驾驶行为分析"

    )
}
