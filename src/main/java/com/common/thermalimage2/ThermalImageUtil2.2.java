package com.common.thermalimage2;

import app.error.wrap.ErrorUtils;
import app.image.ImageProcessor;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import com.common.otherutils.KalMan;
import com.common.otherutils.ThermoUtils;
import com.telpo.tps550.api.serial.Serial;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThermalImageUtil2 {

    public static final byte[] CMD_TMP;
    public Serial serialPort;
    public OutputStream outputStream;
    public InputStream inputStream;
    public CommandThread commandThread;

    public boolean enabled = true;
    public boolean busy2 = false;
    public boolean cancelled = false;
    public boolean extraFlag = false;
    public boolean altModuleA = false;
    public boolean altModuleB = false;
    public boolean checkExtended = false;
    public boolean dataReady2 = false;
    public boolean compensationEnabled = false;
    public float[] cachedValues = null;
    public float cachedValue = 0.0F;
    public int emissivityIndex = 0;
    public int cachedInt = 0;
    public String cachedText = "";
    public IntentFilter intentFilter = null;
    public byte[] rawFrame = null;
    public boolean receiveComplete = false;
    public boolean alternateMode = false;
    public boolean distanceEnabled = true;
    public int readCount = 0;
    public int errorCount = 0;
    public String[] distanceRaw = new String[2];
    public boolean busy = false;
    public byte[] frameCommand = null;
    public int deviceType = -1;
    @Deprecated
    public String environmentRecordPath = "/sdcard/ThermalImage/environmentTemRecord614.txt";
    public Context context;
    public boolean rs485Enabled;
    public KalMan kalMan;


    public Bitmap TP53createBitmap(Rect[] allRect, List<float[]> allTemList, byte[] originData,int bgRes){
        if (!dataReady2){
            return null;
        }

        if (originData == null || allTemList == null) {
            return null;
        }

        try {
            float temperatureData[][] = new float[64][80];
            // Skips an 8-byte header and takes 10240 bytes, two per cell of the 64x80 grid;
            // copyOfRange zero-pads if originData is shorter, and throws if it is under 8 bytes.
            byte orgData[] = Arrays.copyOfRange(originData,8,8+10240);
            int temperatureData2[][] = new int[64][80];
            int tpValue = 0;
            // Filling starts at the bottom-right cell and runs backwards, so the grid is rotated
            // 180 degrees against byte order; 5120 pairs end exactly at [0][0].
            int row = 63;
            int col = 79;
            int i=0;
            while (i<orgData.length-1){
                //此处注意byte和int的高低位问题
                int tempInt = orgData[i+1] << 8 & 0xFF00 | orgData[i] & 0xFF;
                try {
                    // The hex round trip returns tempInt unchanged, since it is always in
                    // 0..65535.
                    temperatureData2[row][col] = Integer.parseInt(Integer.toHexString(tempInt), 16);
                }catch (Exception e){
                    e.printStackTrace();
                }

                //row 行[0, 63], col 列[0, 79]
                col --;
                if (col<0) {
                    row --;
                    col = 79;
                }
                i = i + 2;
            }

            int temperatureData3[] = new int[5120];
            for (int m=0; m<64; m++){
                for (int n=0; n<80; n++){
                    temperatureData3[(m*80)+n] = temperatureData2[m][n];
                }
            }

            // repairImage works on the row-major flattening; if it throws, the unrepaired values
            // are kept.
            try {
                //修复图片上条纹问题
                temperatureData3 = ImageProcessor.repairImage(temperatureData3);
            }catch (Exception e){
                e.printStackTrace();
            }

            for (int m=0; m<64; m++){
                for (int n=0; n<80; n++){
                    temperatureData2[m][n] = temperatureData3[(m*80)+n];
                }
            }

            row = 63;
            col = 79;
            int j = 0;
            while (j< orgData.length-1) {
                try {
                    // Raw values are tenths of a kelvin: 3115 - 2731 = 384, i.e. 38.4 °C. Anything
                    // outside 0..100.0 °C becomes 0.
                    tpValue = temperatureData2[row][col] - 2731;
                    if (tpValue>1000 || tpValue<0){
                        tpValue = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (tpValue<0) {
                        int tem = Math.abs(tpValue);
                        temperatureData[row][col] = Float.valueOf("-" + (tem/10) + "." + (tem %10));
                    } else {
                        // Builds "38.4" from 384 as text, then parses it back to a float.
                        temperatureData[row][col] = Float.valueOf((tpValue/10) + "." + (tpValue %10));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                col --;
                if (col<0) {
                    row --;
                    col = 79;
                }
                j = j + 2;
            }
            try {
                //滤波去噪
                temperatureData = ImageProcessor.gaussianSmooth(temperatureData,5);

            }catch (Exception e){
                e.printStackTrace();
            }
            // After smoothing, the outer two rows and columns are overwritten with the nearest
            // inner row or column (row 2, row 61, column 2, column 77).
            for (int m=0; m<2; m++){
                for (int n=0; n<80; n++){
                    temperatureData[m][n] = temperatureData[2][n];
                }
            }
            for (int m=62; m<64; m++){
                for (int n=0; n<80; n++){
                    temperatureData[m][n] = temperatureData[61][n];
                }
            }
            for (int m=0; m<2; m++){
                for (int n=0; n<64; n++){
                    temperatureData[n][m] = temperatureData[n][2];
                }
            }
            for (int m=78; m<80; m++){
                for (int n=0; n<64; n++){
                    temperatureData[n][m] = temperatureData[n][77];
                }
            }
            // Each grid cell is drawn as a 10x10 block: 80*10 = 800 wide, 64*10 = 640 high.
            int bitMapWidth = 800;
            int bitMapHeight = 640;

            Bitmap bitmap = Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.RGB_565);//背景图片的宽高
            float[] temperatureDataAll = new float[5120];
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);//背景颜色
            Paint paint = new Paint();


            //创建新图片
            BitmapFactory.Options opts = new BitmapFactory.Options();
            TypedValue value = new TypedValue();
            // Reading the raw resource fills value.density, and inScaled=false keeps the decoded
            // palette at its stored pixel size, so sampled positions are not shifted by screen
            // density.
            context.getResources().openRawResource(bgRes, value);
            opts.inTargetDensity = value.density;
            opts.inScaled = false;
            Bitmap baseImg = BitmapFactory.decodeResource(context.getResources(), bgRes, opts);


            for (int m=0; m<64; m++){
                for (int n=0; n<80; n++){
                    temperatureDataAll[(m*80)+n] = temperatureData[m][n];
                }
            }

            //计算采样点的RGB值
            for (int m=0; m<64; m++){
                for (int n=0; n<80; n++){
                    int rectLeft = n*10;
                    int rectTop = m*10;
                    int rectRight = (n+1)*10;
                    int rectBottom = (m+1)*10;
                    Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
                    //计算采样点的RBG的值
                    int color = sampleBitmapColor(baseImg, 0, temperatureData[m][n], 5, 41);
                    paint.setColor(color);//要颜色的方块
                    canvas.drawRect(rect,paint);
                }
            }

            if (allRect != null) {
                for (int k = 0; k < allRect.length; k++) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.BLACK);
                    // Rect fields are read swapped: top and bottom give x, left and right give y,
                    // in grid cells scaled by 10 to pixels.
                    int iRectLeft = allRect[k].top * 10;
                    int iRectTop = allRect[k].left * 10;
                    int iRectRight = allRect[k].bottom * 10;
                    int iRectBottom = allRect[k].right * 10;
                    Rect myRect = new Rect(iRectLeft, iRectTop, iRectRight, iRectBottom);
                    canvas.drawRect(myRect, paint);
                }
            }
            return bitmap;

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public TemperatureBigData2 TP53getData(Rect[] allRect) {
        // Passes one zero per rectangle.
        return TP53getData(allRect, new int[allRect.length]);
    }
    public TemperatureBigData2 TP53getDataForZHINENGYUN(Rect rect) {

        TemperatureBigData2 temperatureBigData = new TemperatureBigData2();
        try{
            if (!enabled) {
                return null;
            }

            if (rect != null && distanceEnabled) {
                //动态获取计算的范围
                Rect newRect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
                List<float[]> allTemList = new ArrayList<>();
                if (requestFrame(1)) {
                    float tem[][] = decodeFrame(rawFrame);
                    float amt = parseTemperature(rawFrame);
                    float temEnvir = Tools2.scaleFloat(amt-10);//直接使用AMT - 10计算出环境温度


                    //计算框内温度
                    float[] result = new float[4];
                    List<Float> inRedRectTemList = ThermoUtils.measureTemperatures(tem, newRect, true);
                    if (inRedRectTemList.size()>0) {
                        Collections.sort(inRedRectTemList);
                        result[0] = ThermoUtils.calcAverageTemperature(inRedRectTemList);
                        result[3] = getTbody(temEnvir, result[0], deviceType, false, emissivityIndex);

                        float correct = Tools2.scaleFloat(result[3]);
                        result[3] = correct;
                    }
                    allTemList.add(result);
                    temperatureBigData.setOriginData(rawFrame);
                    temperatureBigData.setAmt(amt);
                    temperatureBigData.setEnvirTem(temEnvir);
                    temperatureBigData.setTemInfoList(allTemList);
                    return temperatureBigData;
                } else {
                    return null;
                }
            }
            return null;
        }catch (Exception e){
            e.printStackTrace();
        }

        // After an exception, the partly filled object is returned, not null.
        return temperatureBigData;
    }


    public float[] calibrationTem_DAT() throws Exception {
        return calibrationTem_DAT(0.0F);
    }

    /**
     * 获取环境温度 ， 单位摄氏度
     * @return
     */
    public final float readEnvironmentTemRecord(){
        // Falls back to 25 °C when the record is missing, empty or unparsable.
        float envirTem = 25;
        try{
            String ret =Tools2.getTemRecord(environmentRecordPath);
            if (ret!=null && !"".equals(ret)) {
                envirTem = Float.valueOf(ret);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return envirTem;
    }

    public Bitmap createTemBitmap(Rect rect, float[][] data) {
        if (!enabled) {
            return null;
        }
        int frameTailLen = 0;
        boolean flipped = true;
        return createTemBitmap(rect, data, frameTailLen, flipped);
    }

    /**
     * 获取插值后的图像
     * @param allRect
     * @return
     */
    public Bitmap createTemBitmapInterpolation(Rect[] allRect, byte[] originData) {
        if (originData == null) {
            return null;
        }
        if(!dataReady2) {
            return null;
        }

        // originData is only null-checked; the image is built from the last rawFrame.
        float[][] floatData = decodeFrame(rawFrame);
        return createInterpolatedBitmap(allRect, floatData);
    }

    public Bitmap createTemBitmap_black(float[][] data) {
        if (!enabled) {
            return null;
        }

        // data must be at least 32x32; only that corner is used.
        float tt[][] = new float[32][32];
        for(int m=0; m<32; m++) {
            for(int n=0; n<32; n++) {
                tt[m][n] = data[m][n];
            }
        }

        float tt3[] = new float[1024];
        for(int m=0; m<32; m++) {
            for (int n=0; n<32; n++) {
                tt3[(m*32)+n] = tt[m][n];
            }
        }
        Arrays.sort(tt3); 							        //升序
        tt3 = Tools2.fromMinMaxToMaxMin(tt3); 	            //降序
        float highest5 = 0;
        // Indexes 5..9 of the descending array skip the five hottest cells and sum the 6th to
        // 10th.
        for(int m=5; m<10; m++) {
            highest5 += tt3[m];
        }
        float avgOf32 = Tools2.scaleFloat(Tools2.getAvgInArray(data));

        float avgOf5 = (float) Tools2.div(highest5, 5, 1);
        float deepGray = 0;

        //差值小于4度的话，阈值温度 = 5点均温 - 2
        if (avgOf5-avgOf32<4) {
            deepGray = avgOf5 - 2;
            deepGray = Tools2.scaleFloat(deepGray);
        }else {
            deepGray = avgOf5-4; //5点均温减去4度
            deepGray = Tools2.scaleFloat(deepGray);
        }

        for(int m=0; m<32; m++) {
            for (int n=0; n<32; n++) {
                // Only cells strictly above the threshold are painted black. The rest stay white.
                if (tt[m][n]>deepGray) {
                    tt[m][n] = 1;
                }else {
                    tt[m][n] = 0;
                }
            }
        }

        //320 * 320
        int width = 320;
        int height = 320;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);//背景图片的宽高
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);//背景颜色
        Paint paint = new Paint();

        //计算采样点的RGB值
        for (int m=0; m<32; m++){
            for (int n=0; n<32; n++){
                int rectLeft = n*10;
                int rectTop = m*10;
                int rectRight = (n+1)*10;
                int rectBottom = (m+1)*10;
                Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
                if (tt[m][n]==1) {
                    int tRed = 0;
                    int tGreen = 0;
                    int tBlue = 0;
                    int color = Color.argb(255, tRed, tGreen, tBlue); //这里设置透明度
                    paint.setColor(color);//要颜色的方块
                    canvas.drawRect(rect,paint);
                }
            }
        }

        //坐标文字
        Paint tPaint = new Paint();
        tPaint.setColor(Color.RED);
        tPaint.setTextSize(8);
        int col = 0;
        int row = 1;
        // Row labels go down the left edge at y = 10, 20, ...; column labels go along the top at x
        // = col*10.
        while (col<32){
            canvas.drawText(col+"", 0, row*5+5, tPaint);
            canvas.drawText(col+"", col*10, 7, tPaint);
            col++;
            row = row + 2;
        }

        //画格子
        for (int m=10; m<320; m=m+10){
            canvas.drawLine(0,m,320,m,tPaint);
            canvas.drawLine(m,0,m,320,tPaint);
        }

        //画最高温度框
        float[] rect = new float[4];
        // If getBlueRect throws, rect stays all zero and an empty box is drawn at the origin.
        try {
            rect = Tools2.getBlueRect(data, deviceType, alternateMode);
        }catch (Exception e){
            e.printStackTrace();
        }
        tPaint.setColor(Color.BLUE);
        tPaint.setStyle(Paint.Style.STROKE);
        // rect is read as [top, left, bottom, right] in grid cells.
        int iRectLeft = ((int)rect[1])*10;
        int iRectTop = ((int)rect[0])*10;
        int iRectRight = ((int)rect[3])*10;
        int iRectBottom = ((int)rect[2])*10;
        Rect myRect = new Rect(iRectLeft, iRectTop, iRectRight, iRectBottom);
        canvas.drawRect(myRect, tPaint);
        return bitmap;
    }

    public final boolean isBootTimeAtLeast(int minutes){
        boolean flag = false;
        String bootTime = Tools2.bootTime();
        // Expects bootTime like "M:SS...". Minutes before the first colon and two digits after it
        // give a total in seconds, which is compared directly with the argument. A missing colon
        // throws.
        int bootSecond = (Integer.valueOf(bootTime.substring(0, bootTime.indexOf(":")))*60) + (Integer.valueOf(bootTime.substring(bootTime.indexOf(":")+1, bootTime.indexOf(":")+3)));
        if (bootSecond>= minutes) {
            flag = true;
        }
        return flag;
    }

    public final boolean requestFrame(int type){
        return sendCommandAndReceive(type, 0);
    }

    //关闭各种连接
    public final void closeConnections(){
        // The thread is stopped first, then the streams, then the port. Each reference is cleared
        // so a repeat call skips what is already closed.
        try {
            if (commandThread != null) {
                commandThread.interrupt();
                commandThread = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (serialPort != null) {
                serialPort.close();
                serialPort = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public TemperatureData2 getDataAndBitmap(Rect rectWithoutCorrect, float currentTem, int tempDiff, HotImageCallback2 hotImageCallback) throws Exception {
        return getDataAndBitmap2(rectWithoutCorrect, currentTem, tempDiff, false, hotImageCallback);
    }

    public float[] getDataAndBitmapForTest(boolean temAppRequestWay, HotImageCallback2 hotImageCallback) throws Exception {
        // Index 0 is the number of attempts, index 1 the wait per attempt in milliseconds.
        int totalTimes = getTimeoutSettings(temAppRequestWay)[0];
        int waitMs = getTimeoutSettings(temAppRequestWay)[1];

        Log.d("tamm", "getDataAndBitmapForTest start");
        long begin2 = System.currentTimeMillis();
        // Spins for up to 2000 ms waiting for busy2 to clear, then forces it clear.
        while (busy2) {
            if (System.currentTimeMillis() - begin2 < 2000) {

            }else {
                break;
            }
        }
        Log.d("tamm", ErrorUtils.startBuilder("getDataAndBitmapForTest after wait [")
            .append(System.currentTimeMillis() - begin2)
            .append("]").toString());

        busy2 = false;
        // Stays set for the whole sampling loop and is cleared at the end.
        cancelled = true;

        float priTemp = -1;
        if (deviceType ==1) {
            priTemp = readTemperature();
        }else if(deviceType ==3){
            priTemp = readTemperature2();

        } else {
            if (altModuleA) {
                requestFrame(4);
                priTemp = parseTemperature(rawFrame);
            }
        }
        if (isRequestMode()) {
            prepareRequest();
        }
        float[] temperatureDatas = new float[totalTimes];
        int receiveCount = 0;
        float amt = 0;
        int amtCount = 0;
        for (int i=0; i<totalTimes; i++) {
            if (isRequestMode()) {
                if (deviceType == 1 && !temAppRequestWay) {
                    sendCommand(CMD_TMP,14);

                }else {
                    sendCommand(frameCommand,1);
                }
                long timeStart = System.currentTimeMillis();
                // Polls every 20 ms until a frame is complete or waitMs has passed.
                while (true) {
                    if (System.currentTimeMillis() - timeStart < waitMs) {
                        delay(20);
                        if (receiveComplete) {
                            break;
                        }
                    }else {
                        break;
                    }
                }
                // No pause after the last attempt.
                if (i != (totalTimes-1)) {
                    //个别模组需要sleep再发送发送送指令
                    if (deviceType == 2) {
                        if (System.currentTimeMillis()-timeStart<100) {
                            delay(150);
                        }
                    } else if (deviceType==1){
                        if (!temAppRequestWay) {
                            delay(160);
                        }
                    }
                }
                if (rs485Enabled) {
                    setRs485StatusJNI(1);
                    // A frame of at least 2055 bytes starting with 0xe1 is accepted as is. One of
                    // 2001..2054 bytes is front-padded with 0x0b up to 2055: 2050 bytes get 5 pad
                    // bytes. Shorter frames are not marked complete here.
                    if (rawFrame.length >= 2055 &&
                            ((rawFrame[0] & 0xFF) == 0xe1)) { //第一位是0xe1
                        receiveComplete = true;
                    }else if (rawFrame.length > 2000){
                        if (rawFrame.length < 2055) {
                            byte[] head = new byte[2055 - rawFrame.length];
                            for (int tmtm = 0; tmtm < head.length; tmtm++) {
                                head[tmtm] = (byte) 0x0b;
                            }
                            rawFrame = Tools2.merge(head, rawFrame);
                        }
                        receiveComplete = true;
                    }
                }

            } else if (altModuleA || altModuleB) {
                requestFrame(1);
                if (i != (totalTimes-1)) {
                    if (deviceType == 12 || deviceType == 18 || altModuleB) {
                        delay(350);
                    }
                }
            } else {
                if (deviceType==5) {
                    readIicData(5);
                }else if (deviceType==6) {
                    readIicData(6);
                }else if (deviceType==17) {
                    sendUsbQuery();
                    long timeStart = System.currentTimeMillis();
                    while (true) {
                        if (System.currentTimeMillis() - timeStart < waitMs) {
                            delay(50);
                            if (receiveComplete) {
                                break;
                            }
                        }else {
                            break;
                        }
                    }
                    if (i != (totalTimes-1)) {
                        delay(1000);
                    }
                }
            }

            if (receiveComplete) {
                float tem[][] = null;
                if (deviceType == 1 && !temAppRequestWay) {
                    tem = parseTemperatures(rawFrame, 14);
                } else {
                    // Vendor compensation is loaded once, on first need. If it still is not
                    // enabled, the call fails with error code "3".
                    if (needsCompensation() && !compensationEnabled) {
                        //获取校准数据
                        loadVendorCompensate();

                        if (!compensationEnabled) {
                            throw new Exception(Tools2.getErrorJsonString("3", "get vendor fail , get tem fail , please get again", "0"));
                        }
                    }

                    tem = decodeFrame(rawFrame);
                }
                if (isSpecialModel()) {
                    float tmp = parseTemperature(rawFrame);
                    if (tmp > 0) {
                        amtCount++;
                        amt += tmp;
                    }
                }
                float temReal = -1;
                // Type 12, and type 1 read with CMD_TMP, give a single value in tem[0][0]. Other
                // types take the hottest cell or a max average of the full 32x32.
                if ((deviceType==12) || (deviceType == 1 && !temAppRequestWay)) {
                    temReal = tem[0][0];
                }else {
                    if (this.altModuleB) {
                        if (deviceType == 24 || deviceType == 21) {
                            temReal = Tools2.getRectHighestTem(tem, tem.length)[0];
                        } else {
                            temReal = Tools2.getMaxAvg(tem, 0,0,32,32);
                        }
                    }else {
                        temReal = Tools2.getRectHighestTem(tem, tem.length)[0];
                    }
                }

                temperatureDatas[i] = temReal;

                //微型红外测高温单独一份代码
                if (deviceType ==12 || (deviceType == 1 && !temAppRequestWay)) {

                }else {
                    Log.d("tagg", "bitmap callback");
                    //调用数据返回的回调函数
                    //返回温度二维数组
                    hotImageCallback.thermalImage(tem);
                }

                receiveCount++;
            }
        }
        if (isRequestMode()) {
            closeConnections();
        }
        cancelled = false;

        Log.d("tatt", "validDataCount[" + receiveCount + "]");
        // At least 4 complete frames are required by default, and 1 for the listed types. Type 26
        // restarts the module before failing.
        int judgeValidCount = 4; //当有效数据个数大于等于4，才认定为是正常的数据
        if (deviceType ==3 || (altModuleA && deviceType != 12) || deviceType ==11 ||
                deviceType == 7 || deviceType == 2 || deviceType ==13 || deviceType ==14 || deviceType ==17 || altModuleB
                || checkExtended) {
            judgeValidCount = 1;
        }
        if (!(receiveCount>=judgeValidCount)) {
            if (deviceType == 26) {
                Log.d("tatt", "tp33 validDataCount < judgeValidCount , restart module");
                restartModule();
            }
            throw new Exception("not enough validData , please get again");
        }
        // For these models, priTemp is replaced by the average of the positive AMT readings.
        if (isSpecialModel()) {
            if (amtCount>0) {
                amt = (float) Tools2.div(amt,amtCount,1);
                priTemp = Tools2.scaleFloat(amt);
                Log.d("tatt", "getDataAndBitmapForTest >> AMT[" + priTemp + "]");
            }else {
                throw new Exception("get amt fail , please get tem again");
            }
        }
        // The mode value is passed to GetMinAndMax, and element 0 of its result is used as the
        // chosen index.
        int isAsc = 2;
        if ((altModuleA && deviceType != 12 && deviceType !=18) || deviceType ==3 || deviceType == 14 || deviceType == 17 || altModuleB
                || checkExtended) {
            isAsc = 0;
        }else if (deviceType ==11 || deviceType == 7 || deviceType ==13 || deviceType ==18) {
            isAsc = 1;
        }

        float temNoCorrectMaxWholeTem = -1;
        // Drops one minimum and one maximum, then averages the remaining positive values: 36.1,
        // 36.3, 36.2, 37.0, 35.5 gives 36.2. If all values are equal, both indexes can coincide
        // and only one value is dropped.
        if (deviceType == 1 && !temAppRequestWay) {
            int[] minAndMaxIndex = Tools2.GetMinAndMax(temperatureDatas);
            int minIndex = minAndMaxIndex[0];
            int maxIndex = minAndMaxIndex[1];

            temperatureDatas[minIndex] = 0;
            temperatureDatas[maxIndex] = 0;

            int tempInt = 0;
            float tempTemperature = 0;
            for (int i = 0; i < temperatureDatas.length; i++) {
                if (temperatureDatas[i] > 0) {
                    tempTemperature  = tempTemperature + temperatureDatas[i];
                    tempInt++;
                }
            }
            if (tempInt > 0) {
                temNoCorrectMaxWholeTem = (float) Tools2.div(tempTemperature, tempInt, 1);
                temNoCorrectMaxWholeTem = Tools2.scaleFloat(temNoCorrectMaxWholeTem);
            } else {
                temNoCorrectMaxWholeTem = 0;
            }
        }else if (checkExtended || altModuleB) {
            // Sorts a copy ascending and takes the 3rd or 4th value, which needs at least 3 or 4
            // attempts. Zeros from missed attempts sort first and count toward that position.
            float[] temperatureDatas2 = new float[totalTimes];
            for (int i=0; i<temperatureDatas2.length; i++) {
                temperatureDatas2[i] = temperatureDatas[i];
            }
            Arrays.sort(temperatureDatas2);

            if (deviceType ==24 || deviceType ==21 ) {
                temNoCorrectMaxWholeTem = temperatureDatas2[2];
            }else {
                temNoCorrectMaxWholeTem = temperatureDatas2[3];
            }
        } else {
            int[] minAndMaxIndex = Tools2.GetMinAndMax(temperatureDatas, isAsc);

            int finalIndex = minAndMaxIndex[0];

            temNoCorrectMaxWholeTem = temperatureDatas[finalIndex];
        }
        Log.d("tagg", "temNoCorrectMaxWholeTem["+ temNoCorrectMaxWholeTem +"]");

        float temWholeTem = 0;
        // A non-positive result is treated as a failed read.
        if (temNoCorrectMaxWholeTem>0) {
            temWholeTem = temNoCorrectMaxWholeTem;
        }else {
            throw new Exception("get tem fail , please get again");
        }

        // Slot 0 is the ambient or AMT value, slot 1 the measured temperature.
        float[] temAndAmt = new float[2];

        temAndAmt[0] = Tools2.scaleFloat(priTemp);

        temAndAmt[1] = Tools2.scaleFloat(temWholeTem);

        return temAndAmt;
    }

    /**
     * Retrieves distance sensor data.
     *
     * @return a Map containing distance information and status flags
     * @throws Exception
     */
    public Map<String, String> getDistanceInfo() throws Exception {
        Map<String, String> distanceData = new HashMap<>();
        if(!distanceEnabled) {
            return distanceData;
        }

        try {
            if (busy) {
                // In this mode, distanceRaw holds hex strings: [0] distance, [1] presence flag (1
                // means present). errorCount stores the last distance value.
                int errorCodeC = Integer.valueOf(distanceRaw[0],16);
                int errorCode = errorCodeC;
                if (this.errorCount != errorCode) {
                    this.errorCount = errorCode;
                    this.readCount = 0;
                }else {
                    this.readCount++;
                }


                // After 20 further identical distance readings in a row, the serial port is
                // reopened and the count starts again.
                if (this.readCount >= 20) {
                    Log.d("tapp", "restartDistanceSerial >>>");
                    this.readCount = 0;
                    closeStreams();
                    openSerialPort();
                }

                distanceData.put("distance", errorCode + "");
                distanceData.put("hasPeople", (Integer.valueOf(distanceRaw[1], 16) == 1 ? "1" : "0"));
            } else {

                // A disabled sensor returns an empty map, and a failed query returns null.
                boolean isQueryCommandSent = requestFrame(18);
                if (isQueryCommandSent) {
                    Log.d("tapp", "distance[" + Tools2.toHexString(rawFrame) + "]");

                    // Bytes 8..9 are read big-endian: 0x01,0x2C give 300. Byte 11 is the presence
                    // flag. Frames that are not 19 or 17 bytes long get no distance entry.
                    byte[] distanceHex = Arrays.copyOfRange(rawFrame, 8, 10);//前两位是距离,19位中的8,9位,11位是状态位
                    distanceData.put("hasPeople", (rawFrame[11] == 1 ? "1" : "0"));
                    if (rawFrame.length == 19) {
                        int distance = Integer.valueOf(Tools2.toHexString(distanceHex), 16);
                        distanceData.put("distance", distance + "");
                    } else if (rawFrame.length == 17) {
                        try {
                            distanceHex = Arrays.copyOfRange(rawFrame, 8, 10);//前两位是距离,19位中的8,9位,11位是状态位
                            int distance = Integer.valueOf(Tools2.toHexString(distanceHex), 16);
                            distanceData.put("distance", distance + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    return null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return distanceData;
    }
}
