/*
 * Groups nullable device and app details with an optional Simcard.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize accepts simcard because Simcard is Parcelable.
 */
@Parcelize
data class Smartphone(
    val appVersion: String?,
    val deviceId: String?,
    val imei: String?,
    val model: String?,
    val osType: String?,
    val osVersion: String?,
    val simcard: Simcard?
) : BaseResult(), Parcelable
