/*
 * Wraps one PrivacyVersion and parcels it by handing off entirely to that object's own
 * writeToParcel and CREATOR, adding no fields of its own.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @ModuleName: $隐私授权返回类
 */
data class PrivacyResult(
        val privacyVersion: PrivacyVersion
): BaseResult(), Parcelable {
    constructor(parcel: Parcel) : this(
            PrivacyVersion.CREATOR.createFromParcel(parcel) as PrivacyVersion
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes no marker or length first, so the constructor must read with
        // PrivacyVersion.CREATOR directly at the same position.
        privacyVersion.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivacyResult> {
        override fun createFromParcel(parcel: Parcel): PrivacyResult {
            return PrivacyResult(parcel)
        }

        override fun newArray(size: Int): Array<PrivacyResult?> {
            return arrayOfNulls(size)
        }
    }


}
