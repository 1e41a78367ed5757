/*
 * Parcelable signing result tying a sign string to its timestamp and device imei.
 */
package iot.chinamobile.rearview.model.bean.deviceTerminal

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SignResult(val sign: String, val timestamp: Long, val imei: String) : Parcelable
