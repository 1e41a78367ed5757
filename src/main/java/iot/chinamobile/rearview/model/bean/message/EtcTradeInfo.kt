package iot.chinamobile.rearview.model.bean.message

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

import iot.chinamobile.rearview.model.bean.Gps

@Parcelize
data class EtcTradeInfo(
        val address: String?,
        val etcTradeInfoId: String?,
        val gps: Gps?,
        val onLineTradeSerial: String?,
        val overdraftLimit: Double,
        val terminalCode: String?,
        val terminalUUID: String?,
        val tradeAmount: Double,
        val tradeTime: Long,
        val tradeType: String,
        val uploadTime: Long
):Parcelable
