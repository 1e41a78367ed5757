/*
 * Gson bean of Android and iOS app versions and URLs; the flag is read from "open" or "isOpen".
 */
package iot.chinamobile.rearview.model.bean

import com.google.gson.annotations.SerializedName

data class AppChamaBean(

    val androidUrl: String,
    val androidVersion: String,
    val iosVersion: String,
    val iostUrl: String,
    @SerializedName(value = "open", alternate = arrayOf("isOpen") )
    val isOpen: Boolean
)
