package unnamed

/**
 * An item with a display name, a type and its index in a list.
 */
interface ItemModel {
    val name: String
    val type: Int
    val position: Int
}
