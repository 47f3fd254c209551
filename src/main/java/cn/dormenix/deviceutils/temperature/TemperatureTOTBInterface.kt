/*
 * Callback that delivers a raw surface reading together with the body temperature derived from it.
 */
package cn.dormenix.deviceutils.temperature

interface TemperatureTOTBInterface {
    //TO目表面温度，TB目标的体温
    fun onTemperatureData(to: Float, tb: Float)
}
