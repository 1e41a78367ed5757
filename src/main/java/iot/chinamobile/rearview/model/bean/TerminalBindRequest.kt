/*
 * Parcelable bind request holding a Long bindTime and its signature string.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TerminalBindRequest(
    val bindTime: Long,
    val signature: String
) : BaseRequest(), Parcelable
