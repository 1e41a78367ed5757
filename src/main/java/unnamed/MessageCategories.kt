/*
 * Sorts message type strings into four categories (SYSTEM, WARMING, ETC, SHARE) and media type
 * strings into image or video. Each category is a one-entry map from its name to its member types;
 * getItemsForType returns a category's list, and the is... checks test whether a type appears in
 * one. A type can belong to several groups: COLLISION_PIC is both a WARMING item and an image.
 */
package unnamed

object MessageCategories {
    const val SYSTEM = "SYSTEM"
    const val WARMING = "WARMING"
    const val ETC = "ETC"
    const val SHARE = "SHARE"

    private val systemTypes = mapOf("SYSTEM" to listOf("SYSTEM_MESSAGE"))

    private val etcTypes = mapOf("ETC" to listOf("ETC_TRADE"))

    private val shareTypes = mapOf("SHARE" to listOf("DEVICE_SHARING"))

    private val warmingTypes =
        mapOf("WARMING" to listOf("PARKING_GUARD_PIC", "COLLISION_PIC", "PARKING_GUARD_VIDEO", "COLLISION_VIDEO"))

    private fun systemItems(): List<String>? = systemTypes["SYSTEM"]

    private fun etcItems(): List<String>? = etcTypes["ETC"]

    private fun shareItems(): List<String>? = shareTypes["SHARE"]

    private fun warmingItems(): List<String>? = warmingTypes["WARMING"]

    fun getItemsForType(type: String): List<String> {
        // Matching is exact and case-sensitive: getItemsForType("WARMING") returns the four
        // picture and video types, while "warming" or any unknown name returns an empty list,
        // never null.
        return when (type) {
            "SYSTEM" -> systemTypes[type].orEmpty()
            "WARMING" -> warmingTypes[type].orEmpty()
            "ETC" -> etcTypes[type].orEmpty()
            "SHARE" -> shareTypes[type].orEmpty()
            else -> emptyList()
        }
    }

    object MediaCategories {
        private val parkingGuardTypes =
            mapOf("PARKING_GUARD" to listOf("PARKING_GUARD_PIC", "PARKING_GUARD_VIDEO"))

        private val collisionTypes =
            mapOf("COLLISION" to listOf("COLLISION_PIC", "COLLISION_VIDEO"))

        private val imageTypes = mapOf("IMAGE" to listOf("COLLISION_PIC", "PARKING_GUARD_PIC"))

        private val videoTypes = mapOf("VIDEO" to listOf("COLLISION_VIDEO", "PARKING_GUARD_VIDEO"))

        private fun imageItems(): List<String>? = imageTypes["IMAGE"]

        private fun videoItems(): List<String>? = videoTypes["VIDEO"]

        /**
         * Both checks return false for any type not listed, including an empty string;
         * PARKING_GUARD_VIDEO counts as a video and not as an image.
         */
        fun isImage(type: String) = imageItems()?.contains(type) ?: false
        fun isVideo(type: String) = videoItems()?.contains(type) ?: false
    }

    fun isSystemItem(type: String): Boolean {
        return systemItems()?.contains(type) ?: false
    }

    fun isEtcItem(type: String): Boolean {
        return etcItems()?.contains(type) ?: false
    }

    fun isShareItem(type: String): Boolean {
        return shareItems()?.contains(type) ?: false
    }

    fun isWarmingItem(type: String) = warmingItems()?.contains(type) ?: false
}
