/*
 * Wraps the temperature module behind callback-based calls that run on a shared pool of four
 * threads, so callers do not wait on the module. init chooses a module type from the device model,
 * sets emissivity and records success in a volatile flag. unInit releases the module and clears
 * that flag, and initialized() lets callers poll it. Requests submitted close together may run
 * concurrently, and their callbacks fire on pool threads in no guaranteed order. getVersionInfo is
 * the exception and runs on the caller's thread.
 */
package com.dormenix.edus.device.temperature

import cn.dormenix.deviceutils.temperature.TemperatureDataInterface
import cn.dormenix.deviceutils.temperature.TemperatureInterface
import cn.dormenix.deviceutils.temperature.TemperatureTOTBInterface
import com.dormenix.edus.device.DeviceUtils
import com.dormenix.edus.device.entity.DeviceEnum
import com.dormenix.tm.TMModuleUtil
import com.dormenix.tm.VersionInfo
import java.util.concurrent.Executors

class TemperatureUtils {

    /**
     * Companion members are called through the class name, so the pool and flag are shared by
     * every caller in the process.
     */
    companion object Tm_2 {

        // 是否已经初始化
        @Volatile
        private var initialized: Boolean = false
        // 初始化线程池
        private val fixedExecutors = Executors.newFixedThreadPool(4)

        /**
         * 模块初始化
         */
        fun init(temperatureInterface: TemperatureInterface){
            fixedExecutors.execute {
                // Unlisted models translate to -1. Any non-zero return from the module counts as
                // failure, and both the flag and the callback reflect that.
                val error = TMModuleUtil.init(translateModelType(DeviceUtils.getInstance().getDeviceModel()))
                //设置发射率为0.95
                TMModuleUtil.setEmiss(0.95f)
                // initialized is set before the callback fires, so initialized() called inside it
                // returns the new value.
                initialized = error == 0
                temperatureInterface.callback(error == 0)
            }
        }

        /**
         * 释放模块资源
         */
        fun unInit(temperatureInterface: TemperatureInterface){
            fixedExecutors.execute {
                val error = TMModuleUtil.unInit()
                // Cleared even when unInit reports an error, and before the callback, so an init
                // started from the callback is not overwritten afterwards.
                initialized = false
                temperatureInterface.callback(error == 0)
            }
        }

        /**
         * 人体目标测温传感器的红外接收温度
         */
        fun getRawTemp(temperatureInterface: TemperatureDataInterface){
            fixedExecutors.execute {
                // The reading is taken on a pool thread, and the callback is invoked there, not on
                // the thread that made the request.
                val rawTO = TMModuleUtil.getRawTO()
                temperatureInterface.onTemperatureData(rawTO)
            }
        }

        /**
         * 传感器的环境温度
         */
        fun getRawEnv(temperatureInterface: TemperatureDataInterface){
            fixedExecutors.execute {
                val rawTA = TMModuleUtil.getRawTA()
                temperatureInterface.onTemperatureData(rawTA)
            }
        }

        /**
         * distance： 目标距离镜头的距离,
         * 接口回调用户的体温
         */
        fun getBodyTemp(distance: Int, temperatureInterface: TemperatureDataInterface) {
            fixedExecutors.execute {
                // The body value is computed from this same raw sample, and the distance is handed
                // to the module unchanged.
                val rawTO = TMModuleUtil.getRawTO()
                val bodyTemp = TMModuleUtil.getBodyTemp(rawTO, distance)
                temperatureInterface.onTemperatureData(bodyTemp)
            }
        }

        /**
         * distance： 目标距离镜头的距离,
         * 接口回调目标表面温度和用户的体温
         */
        fun getBodyTemp2(distance: Int, temperatureInterface: TemperatureTOTBInterface) {
            // Performs the same computation as getBodyTemp, but also returns the surface reading
            // that the body value came from.
            fixedExecutors.execute {
                val rawTO = TMModuleUtil.getRawTO()
                val bodyTemp = TMModuleUtil.getBodyTemp(rawTO, distance)
                temperatureInterface.onTemperatureData(rawTO, bodyTemp)
            }
        }

        /**
         * 获得测温模块的版本信息
         */
        fun getVersionInfo(): VersionInfo {
            // This is synchronous, unlike the other module calls in this class.
            return TMModuleUtil.getVersion()
        }

        /**
         * 是否已经初始化
         */
        fun initialized(): Boolean {
            // Reflects whichever init or unInit task finished last. It stays false while an init
            // is still queued.
            return initialized
        }

        private fun translateModelType(deviceModel: DeviceEnum?): Int {
            return when (deviceModel) {
                // A8 maps to 1, and C8 and D8 share 2. A null model or any other model maps to -1.
                DeviceEnum.A8 -> 1
                DeviceEnum.C8,
                DeviceEnum.D8 -> 2
                else -> -1
            }

        }

    }

}
