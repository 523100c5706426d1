/*
 * Pairs a masked colour id with its summed weight from findAreaAt.
 */
package app.filler

/**
 * 权重项目 - 代表一个颜色及其对应的权重值
 */
data class SearchItem(val colorId: UInt, val weight: Double) {
    override fun toString(): String {
        return "SearchItem(id=$colorId, weight=$weight)"
    }
}
