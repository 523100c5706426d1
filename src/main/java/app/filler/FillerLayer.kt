/*
 * FillerScene calls update on every layer, then draw on each in list order, for each drawn frame.
 */
package app.filler

/**
 * 在 FillerScene 上绘制不同内容实现此接口
 */
interface FillerLayer {


    /**
     * 绘制实现
     */
    fun draw()

    fun onTouchDown(x: Float, y: Float)

    fun onTouchMove(x: Float, y: Float)

    fun setMatrix(matrix: FloatArray)

    fun update()

    fun destroy()

    fun getItemCount(): Int

}
