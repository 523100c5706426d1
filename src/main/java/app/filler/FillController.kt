/*
 * Indexes every area by id, copies its group's colour onto it, gives it a random tap point, marks
 * the ids in pendingTasks as coloured and then selects a first unfilled group.
 * findNextUnfilledGroup scans the groups circularly, and setCurrentGroup stores the choice and
 * tells each listener in order. The searcher made here issues GLES20 calls, so construction needs
 * a current GL context.
 */
package app.filler

import app.ui.FillerCallback
import kotlin.random.Random

/**
 * 区域填充控制器 - 管理填充过程的核心类
 */
class FillController(
    val mainTexture: Texture,
    val maskTexture: Texture,
    val numberTexture: Texture,
    val overlayTexture: Texture?,
    internal val groups: List<AreaGroup>,
    val groupLimit: Int,
    internal val pendingTasks: ArrayList<UInt>,
    private val defaultIndex: Int,
    val tileSize: Int,
    val fillCallback: FillerCallback,
    val settings: FillerConfig,
    val label: String?,
    val title: String?
) {
    val areaMap = HashMap<UInt, Area>(500)
    var currentGroup: AreaGroup? = null
        private set
    var pendingGroup: AreaGroup? = null
    val regionSearcher: PixelRegionSearcher
    val listeners = ArrayList<FillListener>()

    init {
        // 遍历所有区域, 创建和存储映射关系
        regionSearcher = PixelRegionSearcher(mainTexture.textureId, settings.maxSearchRadius, groups)
        groups.forEach { group ->
            group.areas.forEach { area ->
                areaMap[area.areaId.toUInt()] = area
                area.color = group.color
                val bounds = area.rect
                // Random integer in [left, left + width): left 12.7 and width 30 give 12 to 41;
                // equal truncated ends make nextInt throw.
                area.tapX =
                    Random.nextInt(bounds.left.toInt(), (bounds.left + bounds.width).toInt()).toFloat()
                area.tapY =
                    Random.nextInt(bounds.top.toInt(), (bounds.top + bounds.height).toInt()).toFloat()
            }
        }
        areaMap.size

        // 处理待染色的区域
        pendingTasks.forEach { key ->
            areaMap[key]?.let { area ->
                area.colored = true
            }
        }

        // 设置第一个未完成的分组
        findNextUnfilledGroup()?.let { setCurrentGroup(it) }
    }

    private fun isAllFilled(): Boolean = groups.all { it.allColored() }

    fun findNextUnfilledGroup(): AreaGroup? {
        // 如果所有分组都已完成, 直接返回
        if (isAllFilled()) {
            return null
        }
        // Starts at the pending group, else the current one, else defaultIndex; clamping keeps a
        // too-large default inside the list.
        val startIndex =
            pendingGroup?.let { groups.indexOf(it) } ?: (currentGroup?.let { groups.indexOf(it) }
                ?: defaultIndex)
        val clampedStart = startIndex.coerceAtMost(groups.lastIndex)

        fun loop(indices: IntProgression): AreaGroup? {
            indices.forEach { index ->
                if (!groups[index].allColored()) {
                    return groups[index]
                }
            }
            return null
        }

        if (clampedStart < groups.size) {
            // 首先尝试从startIndex到末尾查找
            val indices = clampedStart until groups.size
            loop(indices)?.let { return@findNextUnfilledGroup it }
        }

        // Wraps around: with five groups, start 3 and groups 3 and 4 filled, this pass scans 0 to
        // 3 and returns the lowest unfilled one.
        if (clampedStart >= 0) {
            // 否则从头开始查找到startIndex
            return loop(indices = 0..clampedStart)
        }

        return null
    }

    fun setCurrentGroup(group: AreaGroup) {
        // During init the listener list is still empty, so the first selection notifies nobody.
        currentGroup = group
        listeners.forEach { it.onCurrentGroupChanged(group) }
    }
}
