/*
 * Feedback request with non-null contact and content text, built on BaseRequest.
 */
package iot.chinamobile.rearview.model.bean

data class FeedbackRequest(val contact:String, val content:String):BaseRequest()
