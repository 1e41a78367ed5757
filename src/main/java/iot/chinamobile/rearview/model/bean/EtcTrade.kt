/*
 * Carries one ETC trade record and flattens it into an Android Parcel so it can be passed between
 * components. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order,
 * because a Parcel stores values without names and each read takes the next value written.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class EtcTrade(val address:String?,
               val etcTradeInfoId:String?,
               val gps:Gps?,
               val onLineTradeSerial:String?,
               val overdraftLimit:Double,
               val terminalCode:String?,
               val terminalUUID:String?,
               val tradeAmount:Double,
               val tradeTime:Long,
               val tradeType:String?,
               val uploadTime:Long
):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(etcTradeInfoId)
        // A 1 or 0 marker goes before the optional Gps so the reader knows whether Gps fields
        // follow; a null gps writes only the 0.
        if(gps!=null){
            parcel.writeInt(1)
            gps.writeToParcel(parcel, 0)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(onLineTradeSerial)
        parcel.writeDouble(overdraftLimit)
        parcel.writeString(terminalCode)
        parcel.writeString(terminalUUID)
        parcel.writeDouble(tradeAmount)
        parcel.writeLong(tradeTime)
        parcel.writeString(tradeType)
        parcel.writeLong(uploadTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EtcTrade> {
        override fun createFromParcel(parcel: Parcel): EtcTrade {
            val address = parcel.readString()
            val tradeSerial = parcel.readString()
            val gps:Gps?
            gps = if(parcel.readInt() != 0){
                Gps.CREATOR.createFromParcel(parcel)
            }else{
                null
            }
            // Kotlin evaluates arguments left to right, so these reads take the remaining values
            // in the exact order writeToParcel wrote them.
            return EtcTrade(address, tradeSerial, gps, parcel.readString(),
            parcel.readDouble(), parcel.readString(), parcel.readString(), parcel.readDouble(),
            parcel.readLong(), parcel.readString(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<EtcTrade?> {
            return arrayOfNulls(size)
        }
    }
}
