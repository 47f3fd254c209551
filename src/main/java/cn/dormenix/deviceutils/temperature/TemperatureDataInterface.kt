package cn.dormenix.deviceutils.temperature

/**
 * 检测信息回调
 */
interface TemperatureDataInterface {
    /**
     * @param temperature 回调检测温度数据
     */
    fun onTemperatureData(temperature: Float)
}
