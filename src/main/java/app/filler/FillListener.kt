package app.filler

/**
 * 填充相关事件监听器接口
 */
interface FillListener {
    /** 重置填充状态 */
    fun onReset()

    /** 选择分组 */
    fun onGroupSelected(group: AreaGroup)

    /** 某些区域被填充事件 */
    fun onAreaFilled(area: Area, group: AreaGroup)

    /** 当前分组区域全部填充事件 */
    fun onComplete()

    /** 当前分组变更事件 */
    fun onCurrentGroupChanged(group: AreaGroup?)
}
