/*
 * Result holding two boolean flags, two download URL and MD5 pairs, a release note, a version and
 * a file name.
 */
package iot.chinamobile.rearview.model.bean

data class OtaUpdateResult(
    val needUpdated: Boolean,
    val compatible: Boolean,
    val downloadUrl: String,
    val downloadMd5: String,
    val increDownloadUrl: String,
    val increDownloadMd5: String,
    val releaseNote: String,
    val version: String,
    val fileName: String
) : BaseResult()
