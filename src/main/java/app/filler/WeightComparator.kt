/*
 * Orders SearchItems by weight, highest first, by swapping compareTo operands.
 */
package app.filler

/**
 * 按权重从高到低排序的比较器
 */
class WeightComparator : Comparator<SearchItem> {
    override fun compare(a: SearchItem, b: SearchItem): Int = b.weight.compareTo(a.weight)
}
