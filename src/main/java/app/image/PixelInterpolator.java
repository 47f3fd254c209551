/*
 * Repairs defective pixels in a 32×32 frame stored row by row in a float array. With pasT 0,
 * findAndRepair scans for the marker value 61166 and records the indices; any other pasT reuses
 * the stored list. Both paths mark the bad pixels 65535 and build an 8-bit mask of usable
 * neighbours for each one. interpolate then replaces each bad pixel with the mean of its masked
 * neighbours. Because the state is static and shared, findAndRepair must run before interpolate on
 * the same frame, and calls must not overlap.
 */
package app.image;

public class PixelInterpolator {
    public static int[] badIndices = new int[1024 * 5];
    public static int[] neighborMasks = new int[1024 * 5];
    public static int pointCount; //坏点的个数

    /* 0 1 2
       3 4
       5 6 7

       01010110 ->0x56
    */
    public static float[] findAndRepair(int pasT, float[] data){
        if (pasT == 0) {
            int index = 0;
            for (int i = 0 ; i < 32*32 ; i++)
            {
                // A marked pixel is rewritten to 65535 so that the neighbour test below excludes
                // it.
                if (data[i] == 61166f) // 0xEEEE
                {
                    data[i] = 65535f; // 0xFFFF 标记为坏点
                    badIndices[index] = i; //record the fault data
                    index++;
                }
            }
            pointCount = index;
        }else{
            for (int i = 0; i < pointCount; i++)
            {  // 重新标记已记录的坏点
                data[badIndices[i]] = 65535f;
            }
        }

        /* 计算良点 */
        for (int i = 0; i < pointCount; i++)
        {
            /* second: recover the points data which is fault DN */
            //计算出坏点的x,y位置
            int badPointX = badIndices[i] / 32;
            // X is the row and Y the column.
            int badPointY = badIndices[i] % 32;
            int currentX, currentY;
            //计算八领点，将其对应在一个Byte的各个bit位上
            int currentIndex = 1;
            // Bit order follows the diagram above. currentIndex shifts left for each neighbour,
            // and at the centre it is first shifted right so the pixel itself uses no bit. A bad
            // pixel at index 0 has only neighbours 4, 6 and 7 in range, so its mask is at most
            // 0xD0.
            neighborMasks[i] = 0;
            for (int j = - 1; j < 2; j++)
            {
                currentX = badPointX + j;
                for (int k = - 1 ; k < 2; k++)
                {
                    if ((j == 0) && (k == 0)) {currentIndex >>= 1;} //跳过自身
                    currentY = badPointY + k;
                    // 超界不赋值，默认为0
                    if ((currentX >= 0) && (currentX <= 31) && (currentY >= 0) && (currentY <= 31)) {
                        // 好数据判断
                        if (data[currentX * 32 + currentY] != 65535f) neighborMasks[i] |= currentIndex;
                    }
                    currentIndex <<= 1;
                }
            }
        }
        return data;
    }

    public  static float[] interpolate(float[] data)
    {
        float tmp = 0;
        int count = 0;
        int badPoint = 0;
        // Returns null without touching data when no bad pixels are recorded, so callers must
        // handle null.
        if(pointCount == 0) return null;
        for (int i = 0; i < pointCount; i++)
        {
            count = 0;
            tmp = 0;
            badPoint = badIndices[i];

            for (int j = 0 ; j < 8 ; j++)
            {
                // Bit j selects the offset shown in the diagram. Bits for out-of-range neighbours
                // are never set, so these offsets stay inside the frame and never wrap to another
                // row.
                if ((neighborMasks[i] >> j & 1) == 1)
                {
                    count++;
                    switch (j)
                    {
                        case 0: tmp += data[badPoint - 32 - 1];
                            break;
                        case 1: tmp += data[badPoint - 32];
                            break;
                        case 2: tmp += data[badPoint - 32 + 1];
                            break;
                        case 3: tmp += data[badPoint - 1];
                            break;
                        case 4: tmp += data[badPoint + 1];
                            break;
                        case 5: tmp += data[badPoint + 32 - 1];
                            break;
                        case 6: tmp += data[badPoint + 32];
                            break;
                        case 7: tmp += data[badPoint + 32 + 1];
                            break;
                    }
                }
            }
            // When no neighbour is usable, count is 0 and the float division 0/0 stores NaN.
            data[badPoint] = tmp / count;
        }
        return data;
    }

}
