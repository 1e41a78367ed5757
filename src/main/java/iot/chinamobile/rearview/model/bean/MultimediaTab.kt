package iot.chinamobile.rearview.model.bean

// Data structure for multimedia tab
data class MultimediaTab(
    val res: Int,
    val des: String,
    val doNext: (Int) -> Unit
)
