package iot.chinamobile.rearview.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only the two flow sizes are non-null; the identifiers and phone number may be null.
 */
@Parcelize
data class Simcard(
    val iccid: String?,//ICCID
    val imsi: String?,//IMSI
    val phoneNumber: String?,
    val totalFlowSize: Int,//todo unit
    val usedFlowSize: Int //todo unit
) : Parcelable
