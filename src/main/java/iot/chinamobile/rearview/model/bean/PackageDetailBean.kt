/*
 * Holds the same package fields as PackageDetail, but with price and remaining flow as integers
 * and no Parcel support.
 */
package iot.chinamobile.rearview.model.bean

data class PackageDetailBean(
    val endTime: String,
    val expiryDate: String,
    val packageId: String,
    val packageType: String,
    val period: Int,
    val periodUnit: String,
    val price: Int,
    val remFlow: Int,           //剩余流量
    val startTime: String,
    val totalFlow: Int          //总流量
)
