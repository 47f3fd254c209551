/*
 * Estimates how far a detected face is from the camera. It takes the width of the face rectangle
 * and maps it to a coarse distance bucket in centimetres. Wider faces map to shorter distances.
 * Only one band boundary depends on the device model. The result is an estimate from fixed
 * thresholds, not a measurement.
 */
package com.dormenix.classface.utils

import com.dormenix.edus.device.DeviceUtils
import com.dormenix.edus.device.entity.DeviceEnum
import com.mv.nfe.Face

object FaceDistanceUtils {

    val CM0 = 0
    val W300 = 300
    val W280 = 280
    val W240 = 240
    val W250 = 250
    val W220 = 220
    val W200 = 200
    val W190 = 190
    val W160 = 160
    val W170 = 170
    val W145 = 145
    val W130 = 130
    val W115 = 115
    val W100 = 100
    val W400 = 400

    val CM30 = 30

    val CM35 = 35

    val CM40 = 40

    val CM50 = 50

    val CM60 = 60

    val CM70 = 70

    val CM80 = 80

    val CM90 = 90

    val CM100 = 100

    /**
     * 根据人脸框的宽度估算其距离
     * 距离为估算
     */
    fun getFaceDistance(face: Face): Int {
        val faceRect = face.faceRect
        // A rectangle whose right edge lies left of its left edge gives a negative width, which
        // lands in the farthest band.
        val wfw = faceRect.right - faceRect.left
        var modelW = 0
        val deviceModel = DeviceUtils.getInstance().deviceModel
        // Only the 40/50 cm boundary varies by model: C8 uses 170, while A8 and every other model
        // use 190.
        when(deviceModel) {
            DeviceEnum.A8->{
                modelW = W190
            }
            DeviceEnum.C8->{
                modelW = W170
            }
            else ->{
                modelW = W190
            }
        }
        var faceDistance = CM0
        // Bands are tested from the widest face down, each as a half-open range. For example,
        // width 180 gives 40 on a C8 (170 ≤ 180 < 240) but 50 on an A8 (160 ≤ 180 < 190).
        if (wfw >= W240) {
            //近距离
            faceDistance = CM30
        } else if (modelW <= wfw && wfw < W240) {
            //偏近距离
            faceDistance = CM40
        } else if (W160 <= wfw && wfw < modelW) {
            //中距离
            faceDistance = CM50
        } else if (W145 <= wfw && wfw < W160) {
            //偏远距离
            faceDistance = CM60
        } else if (W130 <= wfw && wfw < W145) {
            //偏远距离
            faceDistance = CM70
        } else if (W115 <= wfw && wfw < W130) {
            //偏远距离
            faceDistance = CM80
        } else if (W100 <= wfw && wfw < W115) {
            //偏远距离
            faceDistance = CM90
        } else if (wfw < W100) {
            //远距离
            faceDistance = CM100
        }
        return faceDistance
    }
}
