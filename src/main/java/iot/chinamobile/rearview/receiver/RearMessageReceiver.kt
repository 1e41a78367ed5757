package iot.chinamobile.rearview.receiver

import cn.jpush.android.service.JPushMessageReceiver

/**
 * Desc: 自定义Jpush消息接收器，用于接收Jpush推送消息
 */
class RearMessageReceiver : JPushMessageReceiver()
