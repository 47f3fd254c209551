package com.dormenix.tm;

/**
 * 注意注解的合理使用
 * 调用init函数后，便可以调用get类函数了，
 * 切记，销毁的时候要调用unInit函数，不然会占用内存，没有释放
 * 1、先设置分辨率，可以为1、2
 * 2、调用init函数
 * 3、调用get类函数
 * 4、最后要销毁的时候调用unInit函数
 */

public class TMModuleUtil {

    static
    {
        System.loadLibrary("TMModule");
    }

    /**
     * 初始化
     * @param resolution 分辨率  TMType.MLX90614 = 1 , TMType.MLX90640 = 2
     * @return  错误码
     */
    public static native int init(@TMType int resolution);
    /**
     * 反初始化接口
     * @return 错误码
     */
    public static native int unInit();
    /**
     * 单点接口
     * @return 返回目标物体温度
     */
    public static native float getRawTO();

    /**
     * 单点接口
     * @return 环境温度
     */
    public static native float getRawTA();

    /**
     * 设置发射比
     * @param emiss 发射比
     * @return 错误码
     */
    public static native int setEmiss(float emiss);

    /**
     * 获取发射比
     * @return 发射比
     */
    public static native float getEmiss();


    /**
     * 温度接口函数
     * @param clibrationCode        码表温度
     * @param modelType             指定应用模组，取值见 ModelType
     * @return                      校准体温
     */
    public static native float getBodyTemp(float clibrationCode, @ModelType int modelType);


    /**
     * 获取算法SDK的版本号
     */
    public static native VersionInfo getVersion();
}
