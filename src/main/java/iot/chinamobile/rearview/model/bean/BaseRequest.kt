package iot.chinamobile.rearview.model.bean

/**
 * 请求：请求对象基类
 * 结果：请求结果对象基类
 */
abstract class BaseRequest
