/*
 * Immutable list option that implements ItemModel and adds a selected flag.
 */
package unnamed

class OptionItem(
    override val name: String,     // 需要显示的名称
    override val type: Int,
    override val position: Int,      // 该项在列表中的索引
    val selected: Boolean  // 是否选中
) : ItemModel
