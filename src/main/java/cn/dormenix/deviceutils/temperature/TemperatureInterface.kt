/*
 * Callback that reports whether an asynchronous module init or release succeeded.
 */
package cn.dormenix.deviceutils.temperature

interface TemperatureInterface {
    fun callback(success: Boolean)
}
