/*
 * Carries one push notification, which Gson fills from JSON and Android passes between components
 * as a Parcelable. Each nullable payload field accepts either of two JSON keys. writeToParcel
 * writes the plain fields first. Then, for each of the six payloads, it writes an int flag,
 * followed by the payload's own parcel data only when that payload is present.
 * Creator.createFromParcel reads the same sequence back, so both methods must keep the same field
 * order.
 */
package iot.chinamobile.rearview.model.bean.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

 /**
  * When deserializing, Gson fills each annotated field from either listed key; when serializing,
  * it writes the first one.
  */
 data class PushMessage(
    @SerializedName(value = "sendTime",alternate = ["createTime"])
    val createTime : Long,
    var pushMessageId : String,
    val read: Boolean = false,
    val type : String,
    @SerializedName(value = "terminalUserPushInfo",alternate = ["terminalUserPushBean"])
    val terminalUserPushInfo : TerminalUserPushInfo?,
    @SerializedName(value = "etcTradeInfo",alternate = ["etcTradeBean"])
    val etcTradeInfo: EtcTradeInfo?,
    @SerializedName(value = "terminalImageInfo",alternate = ["terminalImageBean"])
    val terminalImageInfo: TerminalImageInfo?,
    @SerializedName(value = "terminalShareInfo",alternate = ["terminalShareBean"])
    val terminalShareInfo: TerminalShareInfo?,
    @SerializedName(value = "terminalVideoInfo",alternate = ["terminalVideoBean"])
    val terminalVideoInfo: TerminalVideoInfo?,
    @SerializedName(value = "systemMessageInfo",alternate = ["systemMessageBean"])
    val systemMessageInfo: SystemMessageInfo?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(createTime)
        parcel.writeString(pushMessageId)
        parcel.writeInt(if (read) 1 else 0)
        parcel.writeString(type)
        // A flag of 1 means the payload's data follows, and 0 means nothing follows. For example,
        // a null etcTradeInfo writes only 0, so the reader's next readInt is the terminalImageInfo
        // flag.
        if (terminalUserPushInfo != null) {
            parcel.writeInt(1)
            terminalUserPushInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (etcTradeInfo != null) {
            parcel.writeInt(1)
            etcTradeInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (terminalImageInfo != null) {
            parcel.writeInt(1)
            terminalImageInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (terminalShareInfo != null) {
            parcel.writeInt(1)
            terminalShareInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (terminalVideoInfo != null) {
            parcel.writeInt(1)
            terminalVideoInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (systemMessageInfo != null) {
            parcel.writeInt(1)
            systemMessageInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushMessage> = Creator()
    }

    class Creator :Parcelable.Creator<PushMessage>{
        /**
         * Reads values in exactly the order writeToParcel wrote them, since Kotlin evaluates
         * constructor arguments left to right; the non-null assertions match the two non-nullable
         * strings.
         */
        override fun createFromParcel(source: Parcel): PushMessage {
            return PushMessage(
                source.readLong(),
                source.readString()!!,
                source.readInt() != 0,
                source.readString()!!,
                if (source.readInt() != 0) TerminalUserPushInfo.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) (EtcTradeInfo::class.java.getField("CREATOR").get(null) as Parcelable.Creator<EtcTradeInfo>).createFromParcel(source) else null,
                if (source.readInt() != 0) TerminalImageInfo.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) TerminalShareInfo.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) TerminalVideoInfo.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) SystemMessageInfo.CREATOR.createFromParcel(source) else null)
        }

        override fun newArray(size: Int): Array<PushMessage?> {
            return arrayOfNulls(size)
        }
    }

}
