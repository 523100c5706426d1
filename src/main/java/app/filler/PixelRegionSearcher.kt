/*
 * Finds the uncoloured area whose colour dominates a small disc around a texel of the main
 * texture. The constructor attaches that texture to a private framebuffer and keys areasByColor by
 * ids with the bits of 0xF0F0F cleared. findAreaAt reads a pixel square back through that
 * framebuffer, sums a distance-decayed weight per masked colour and sorts with WeightComparator.
 * It returns the heaviest one that the caller's map holds uncoloured, and both steps need a
 * current GL context.
 */
package app.filler

import android.opengl.GLES20
import android.util.SparseArray
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer
import kotlin.math.exp
import kotlin.math.sqrt

/**
 * 像素区域搜索器 - 用于查找指定位置附近的最优区域
 */
class PixelRegionSearcher(
    mainTexture: Int,
    private val radius: Int,
    private val groups: List<AreaGroup>
) {
    private val pixelBuffer: IntBuffer
    private val colorWeights = SparseArray<Double>(100)
    private val framebufferId = IntArray(1)
    val areasByColor = HashMap<UInt, Area>(500)
    private val colorFilterMap = HashMap<UInt, Area>(100)

    init {
        // 创建像素缓冲区
        val bufferSize = (2 * radius + 1) * (2 * radius + 1)
        val byteBuffer = ByteBuffer.allocateDirect(bufferSize * 4)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        pixelBuffer = byteBuffer.asIntBuffer()

        // 初始化帧缓冲区
        GLES20.glGenFramebuffers(1, framebufferId, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId[0])
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            mainTexture,
            0
        )
        // Unbinding restores the default framebuffer, so later drawing does not go into the
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        // 建立区域映射 (按掩码后的颜色ID)
        for (group in groups) {
            for (area in group.areas) {
                val maskedColorId = area.areaId and 0xF0F0Fu.inv()
                area.maskedId = maskedColorId
                // Areas whose masked ids coincide share a key, and the later one wins.
                areasByColor[area.maskedId.toUInt()] = area
            }
        }
    }

    /**
     * 在指定位置查找区域
     */
    fun findAreaAt(
        x: Int,
        y: Int,
        maxRadius: Int,
        filterMap: HashMap<UInt, Area>
    ): Area? {
        // 绑定帧缓冲区
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId[0])

        // 检查帧缓冲区状态
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            return null
        }

        // 计算实际搜索半径
        val searchRadius = maxRadius.coerceIn(0, radius)
        val startX = x - searchRadius
        val startY = y - searchRadius
        val width = 2 * searchRadius + 1
        val height = width
        val totalPixels = width * height

        // 清空颜色权重映射
        colorWeights.clear()

        // 准备像素缓冲区
        pixelBuffer.position(0)
        // Zeroed first so entries the read leaves unset are skipped by the colorId == 0 check
        // instead of reusing the last search.
        for (i in 0 until totalPixels) {
            pixelBuffer.put(0)
        }
        pixelBuffer.position(0)

        // 读取像素数据
        GLES20.glReadPixels(
            startX, startY, width, height,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer
        )

        // 解绑帧缓冲区
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        // 分析像素数据，计算每种颜色的权重
        for (i in 0 until totalPixels) {
            val colorId = pixelBuffer.get(i) and 0xF0F0F.inv()
            if (colorId == 0) continue // 跳过无颜色区域

            // 计算与中心点的距离
            val dx = i % width - searchRadius
            // Rows count upward from startY as glReadPixels returns them; pixels outside the
            // inscribed circle, such as the square's corners, are dropped.
            val dy = i / width - searchRadius
            // Weight is e^-distance: 1 at the centre, about 0.37 one pixel out and 0.14 two out,
            // so nearby pixels dominate the sums.
            val distance = sqrt((dx * dx + dy * dy).toDouble())

            // 超出搜索半径的跳过
            if (distance > searchRadius) continue

            // 按距离指数衰减的权重
            val weight = 1.0 / exp(distance)

            // 累加颜色权重
            val currentWeight = colorWeights[colorId]
            if (currentWeight == null) {
                colorWeights.put(colorId, weight)
            } else {
                colorWeights.put(colorId, currentWeight + weight)
            }
        }

        // 按权重从高到低排序
        val sortedList = ArrayList<SearchItem>()
        colorWeights.size()
        if (colorWeights.size() > 0) {
            for (i in 0 until colorWeights.size()) {
                val colorId = colorWeights.keyAt(i)
                val weight = colorWeights.valueAt(i)
                sortedList.add(SearchItem(colorId.toUInt(), weight))
            }
        }
        // The sort is stable, so equal weights stay in SparseArray's ascending key order.
        sortedList.sortWith(WeightComparator())

        // 查找第一个有效的区域
        var result: Area? = null
        for (item in sortedList) {

            // 跳过不存在或已上色的区域
            val area = filterMap[item.colorId]
            // Looks up filterMap, not areasByColor; ids it lacks are skipped, and with no
            // uncoloured hit the result is null.
            if (area != null && !area.colored) {
                result = area
                break
            }
        }

        result?.toString()

        return result
    }
}
