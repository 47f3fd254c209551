package com.common.thermalimage2;

import app.image.Ch34xDriver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.common.otherutils.Fir_filter;
import com.common.otherutils.IIR_filter;
import com.common.otherutils.KalMan;
import com.telpo.tps550.api.serial.Serial;
import com.telpo.tps550.api.util.ShellUtils;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.SystemClock;
import android.util.TypedValue;
import app.error.wrap.ErrorUtils;
import app.image.BicubicScaler;
import app.image.ImageProcessor;
import app.image.PixelInterpolator;
import com.common.otherutils.KalmanUtil;
import com.common.otherutils.ThermoUtils;
import com.common.vendorutil.VendorUtil;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThermalImageUtil2 {

    static {
        // Loads the native thermalimage library that backs the native methods at the end of the
        // class. If the library cannot be found, loading this class fails with an
        // UnsatisfiedLinkError before any instance exists.
        System.loadLibrary("thermalimage");
    }

    /**
     * Static switch shared by every instance. When it is true, readTemperature and
     * computeEnvironmentTemperature append their step-by-step values to a trace file named after
     * the reading's system time.
     */
    public static boolean screenShot;
    /**
     * Static, so one bridge driver is shared by all instances. openMultiport creates it only when
     * it is null, and releaseMultiport called from any instance clears it for all of them.
     */
    public static Ch34xDriver multiport = null;

    /**
     * ASCII commands for the module handled as deviceType 1. sendCommand forces CMD_AMT for mode 3
     * and replaces any mode 1 command with CMD_DAT for that type.
     */
    public final static byte[] CMD_AMT = "VCMD=AMT".getBytes();

    /**
     * Sent with mode 14 for every frame of a type 1 reading except the last. CommandThread treats
     * the reply as complete once it is longer than 30 bytes and contains "over;;".
     */
    public final static byte[] CMD_TMP = "VCMD=TMP".getBytes();
    public final static byte[] CMD_DAT = "VCMD=DAT".getBytes();

    /**
     * CMD_PROBE_A is the mode 1 frame request for type 11, and CMD_PROBE_B is the one for types 2
     * and 7. Their names do not limit them to probing.
     */
    public final static byte[] CMD_PROBE_A = new byte[]{(byte) 240, 79, 1, (byte) 239, (byte) 238};
    public final static byte[] CMD_PROBE_B = new byte[]{(byte) 238, (byte) 225, 1, 85, (byte) 255, (byte) 252, (byte) 253, (byte) 255};

    /**
     * These nine-byte commands end with the low byte of the sum of the bytes from index 4 on, for
     * example 2+0+17+4 = 23 here and 2+0+17+8 = 27 for CMD_SHUTTER. sendCommandAndReceive applies
     * the same rule to the commands it builds at run time.
     */
    public final static byte[] CMD_FRAME_REQ = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 4, 23};
    /**
     * This is the same array object as CMD_FRAME_REQ, not a copy. It is what sendCommandAndReceive
     * sends for a USB frame request (type 1).
     */
    public final static byte[] CMD_FRAME_REQ_ALT = CMD_FRAME_REQ;
    /**
     * Used for the one-off AMT read, as mode 4 on the serial port and as type 4 over USB. Both are
     * answered by an 11-byte reply starting with 0xFE.
     */
    public final static byte[] CMD_FRAME_REQ_3 = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 3, 22};

    /**
     * Sent over USB and also written straight to the serial port to ask the module for its type.
     * The type is byte 8 of a 10-byte answer.
     */
    public final static byte[] CMD_SHUTTER = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 8, 27};
    /**
     * Read-back request for the factor setting, used as serial mode 6 and USB type 6. The 11-byte
     * answer carries the value little-endian in bytes 8 and 9.
     */
    public final static byte[] CMD_GET_TEMP_SETTING = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 0, 19};
    /**
     * Version request, used as serial mode 11 and USB type 11. The 11-byte answer holds the
     * version in bytes 8 and 9.
     */
    public final static byte[] CMD_CALIBRATE = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 7, 26};
    /**
     * Factor read-back for types 2 and 7 (serial mode 8). Their 10-byte reply carries a float in
     * bytes 2 to 5.
     */
    public final static byte[] CMD_PROBE_C = new byte[]{(byte) 238, (byte) 181, (byte) 255, (byte) 252, (byte) 253, (byte) 255};
    /**
     * USB type 18 request for the distance reading that getDistanceInfo parses.
     */
    public final static byte[] CMD_GAIN = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 9, 28};

    /**
     * The mode 1 frame request that sendCommand substitutes for type 13.
     */
    public final static byte[] CMD_RESET = new byte[]{-91, 0x35, -0x0F, -0x35};

    /**
     * Serial probe for the module detected as type 11. A 10-byte answer recognised under
     * commandType 10 confirms it.
     */
    public final static byte[] CMD_PROBE_D = new byte[]{(byte) 240, 1, 1, (byte) 239, (byte) 238};
    /**
     * Serial probe tried at two baud rates during detection. A 12-byte answer recognised under
     * commandType 13 confirms it.
     */
    public final static byte[] CMD_PROBE_E = new byte[]{(byte) 238, (byte) 179, (byte) 255, (byte) 252, (byte) 253, (byte) 255};

    /**
     * Primary serial port. openSerialPort(int) opens it at a baud rate fixed when the port is
     * created, and closeConnections closes it.
     */
    public Serial serialPort;    //串口
    /**
     * Shared by both ports: whichever open method runs first while it is null assigns it, and
     * closeConnections closes and clears it.
     */
    public OutputStream outputStream;  //串口输出流
    public InputStream inputStream;    //串口输入流
    /**
     * Reader for the primary port. It appends replies to rawFrame and sets receiveComplete when
     * the reply matches commandType.
     */
    public CommandThread commandThread;

    /**
     * Second port, read only by SerialReadThread for distance frames. closeStreams closes it.
     */
    public Serial secondSerialPort; //第二路串口
    public InputStream inputStream2;   //第二路串口输入流
    public SerialReadThread readThread;

    /**
     * Cleared in the constructor for models outside the accepted list. Several getters and bitmap
     * builders then return null, and readTemperature throws error 1.
     */
    public boolean enabled = true;
    /**
     * When true, the large-frame and USB/extended decoders turn values outside 0 to 100.0 degrees
     * into 0, and computeEnvironmentTemperature always stores its estimate and reloads it. When
     * false, negative values are kept, non-positive estimates fall back to the stored one, and
     * readTemperature fails on zero readings.
     */
    public boolean clampRange = true;

    /**
     * Set by the timer task while it reads. Foreground requests spin until it clears or two
     * seconds pass, then force it false.
     */
    public boolean busy2 = false;
    /**
     * Foreground readers set this to true while they use the port. The timer task returns at once
     * whenever it finds it true.
     */
    public boolean cancelled = false;
    /**
     * Set for USB machine value 2. It admits 393-byte frames in sendCommandAndReceive and selects
     * the 160x120 crop in createTemBitmap.
     */
    public boolean dataReady = false;
    /**
     * Set by detectDevice for USB machine values 1, 2, 3 and 5. These modules are read with
     * synchronous USB requests instead of the serial reader.
     */
    public boolean altModuleA = false;
    /**
     * Set by detectDevice for USB machine values 6, 7 and 8. These modules use frames with a
     * trailing counter byte, repeat-frame rejection and order-statistic selection.
     */
    public boolean altModuleB = false;
    /**
     * Set by connectDevice when a serial module answered the factor read. It then drives the same
     * decode and selection paths as altModuleB.
     */
    public boolean checkExtended = false;
    /**
     * Set for the 64x80 modules (types 25 and 28). They use 10251-byte USB frames, a 12288-byte
     * read buffer and their own decode and bitmap paths.
     */
    public boolean dataReady2 = false;
    /**
     * When it is still true after detection, the constructor schedules the once-a-minute self
     * reading.
     */
    public boolean autoRead = true;
    /**
     * Set by loadVendorCompensate only when the stored model equals deviceType. While it is set,
     * calibrationData[1] is added to decoded cells for some types.
     */
    public boolean compensationEnabled = false;

    /**
     * Holds [model, offset] loaded by loadVendorCompensate. It stays null until a load succeeds.
     */
    public float[] calibrationData = null;
    /**
     * Despite its name, this holds the last smoothed head temperature for type 8 and altModuleB
     * modules. The value 0 means the filter has not been seeded yet.
     */
    public float ambientTemp = 0f;
    /**
     * For type 21 this holds the USB firmware version. It is passed as the last argument of
     * getTbody, and one model compares it with 109.
     */
    public int emissivityIndex = 0;
    /**
     * For type 9 this holds the USB firmware version. A value of 202 or more enables an extra
     * head-temperature correction above 25 degrees.
     */
    public int columnCount = 0;
    /**
     * Last positive AMT parsed. parseTemperature returns it whenever a reply yields 0.
     */
    public float lastTemperature = 0f;
    /**
     * Value of the model system property. It selects the enabled state, the serial device node and
     * several correction rules.
     */
    public String modelName = "";
    /**
     * Both fields stay null until registerVendorReceiver runs. release unregisters the receiver
     * only when the filter is non-null.
     */
    public IntentFilter receiverFilter = null;
    public QualcommVendorReceiver vendorReceiver = null;
    /**
     * 32x32 filters applied one after the other in createInterpolatedBitmap, before the image is
     * resized.
     */
    public Fir_filter firFilter = new Fir_filter(32, 32);
    public IIR_filter iirFilter = new IIR_filter(32, 32);

    /**
     * Colour table read by mapTemperatureToColor, which clamps its index to 0..255.
     */
    public int[] palette1 = {-16777188, -16777187, -16777186, -16777185, -16777184, -16777183, -16777181, -16777180, -16777179,
            -16777178, -16777177, -16777176, -16777175, -16777174, -16777173, -16777172, -16777170, -16777169,
            -16646096, -16515023, -16383950, -16252877, -16121804, -15990731, -15794122, -15663049, -15531975,
            -15400902, -15269829, -15138756, -15007683, -14876610, -14745537, -14614464, -14483391, -14352318,
            -14221244, -14090171, -13893562, -13762489, -13631416, -13500343, -13369270, -13238197, -13107124,
            -12976051, -12844977, -12713904, -12582831, -12451758, -12320685, -12189612, -11993003, -11861930,
            -11730857, -11599784, -11468710, -11337637, -11206564, -11075491, -10944418, -10813345, -10682272,
            -10551199, -10420126, -10223517, -10092443, -9961370, -9830297, -9699224, -9568151, -9437078, -9306005,
            -9174932, -9043859, -8912786, -8781712, -8650639, -8519566, -8322957, -8191884, -8060299, -7928714,
            -7797129, -7665800, -7534215, -7402629, -7271044, -7139459, -7007874, -6876545, -6744960, -6613378,
            -6416260, -6284678, -6153095, -6021513, -5890187, -5758605, -5627023, -5495441, -5363859, -5232276,
            -5100694, -4969368, -4837786, -4640668, -4509086, -4377504, -4245921, -4114595, -3983013, -3851431,
            -3719849, -3588267, -3456685, -3325102, -3193776, -3062194, -2930612, -2733494, -2601912, -2470330,
            -2339003, -2207421, -2075839, -1944257, -1812675, -1681093, -1549510, -1418184, -1286602, -1155020,
            -1023438, -826320, -694738, -563411, -431829, -300247, -168665, -37083, -36573, -36063, -35808, -35298,
            -34788, -34278, -33768, -33258, -32748, -32493, -31983, -31473, -30963, -30453, -29943, -29689, -29178,
            -28668, -28158, -27648, -27136, -26624, -26368, -25856, -25344, -24832, -24320, -23808, -23552, -23040,
            -22528, -22016, -21504, -20992, -20480, -20224, -19712, -19200, -18688, -18176, -17664, -17408, -16896,
            -16384, -15872, -15360, -14848, -14336, -14080, -13568, -13056, -12544, -12032, -11520, -11008, -10752,
            -10240, -9728, -9216, -8704, -8192, -7936, -7424, -6912, -6400, -5888, -5376, -4864, -4608, -4096, -3584,
            -3072, -2560, -2048, -1786, -1268, -749, -231, -225, -219, -212, -206, -200, -194, -188, -181, -175, -169,
            -163, -156, -150, -144, -138, -132, -125, -119, -113, -107, -101, -94, -88, -82, -76, -69, -63, -57, -51,
            -45, -38, -32, -26, -20, -13, -7, -1};

    /**
     * Colour table read by createTemBitmap. Its index runs from 0 to 359 after the value in tenths
     * is clamped to 50..409.
     */
    public int[] palette2 = {-16771585, -16771073, -16770561, -16770049, -16769281, -16768513, -16768001, -16767489, -16766977,
            -16766465, -16765697, -16764929, -16764161, -16763393, -16762881, -16762113, -16761345, -16760577,
            -16759809, -16759041, -16758273, -16757505, -16756737, -16755969, -16755201, -16754177, -16753409,
            -16752641, -16751873, -16751105, -16750337, -16749313, -16748545, -16747777, -16747009, -16745985,
            -16745217, -16744449, -16743681, -16742913, -16742145, -16741121, -16740353, -16739585, -16738817,
            -16738049, -16737281, -16736257, -16735489, -16734721, -16733953, -16732929, -16732161, -16731393,
            -16730881, -16730113, -16729345, -16728577, -16727809, -16727041, -16726273, -16725761, -16724993,
            -16724225, -16723457, -16722689, -16722177, -16721409, -16720897, -16720385, -16719873, -16719105,
            -16718337, -16717825, -16717313, -16716801, -16716289, -16715777, -16715265, -16714753, -16714242,
            -16713988, -16713477, -16712966, -16712454, -16712199, -16711945, -16711690, -16711692, -16711694,
            -16711696, -16711698, -16711700, -16711702, -16711704, -16711706, -16711709, -16711712, -16711714,
            -16711716, -16711719, -16711722, -16711725, -16711728, -16711731, -16711734, -16711737, -16711741,
            -16711744, -16711747, -16711750, -16711753, -16711756, -16711760, -16711764, -16711768, -16711771,
            -16711775, -16711778, -16711781, -16711785, -16711789, -16711793, -16711797, -16711800, -16711804,
            -16711808, -16711811, -16711814, -16711819, -16711823, -16711826, -16711829, -16711833, -16711838,
            -16711842, -16711845, -16711849, -16711852, -16711856, -16711859, -16711863, -16711866, -16711869,
            -16711872, -16711876, -16711879, -16711882, -16711885, -16711889, -16711892, -16711895, -16711898,
            -16711901, -16711904, -16711907, -16711910, -16711913, -16711915, -16711918, -16711920, -16711922,
            -16646388, -16580854, -16515320, -16449786, -16384251, -16253181, -16122111, -16056576, -15991040,
            -15860224, -15729152, -15663616, -15597824, -15466752, -15270144, -15139072, -15073536, -14942464,
            -14811392, -14614784, -14483712, -14352640, -14221568, -14090496, -13893888, -13697280, -13500672,
            -13304064, -13172992, -12976384, -12779776, -12583168, -12386560, -12189952, -11993344, -11796736,
            -11665664, -11469056, -11272448, -11010304, -10813696, -10617088, -10420480, -10223872, -10027264, -9830656,
            -9634048, -9437440, -9175296, -8913152, -8716544, -8519936, -8323328, -8126720, -7864576, -7602432,
            -7405824, -7209216, -7012608, -6816000, -6619392, -6422784, -6226176, -6029568, -5832960, -5570816,
            -5374208, -5177600, -4980992, -4784384, -4587776, -4325632, -4129024, -3932416, -3801344, -3604736,
            -3408128, -3277056, -3080448, -2883840, -2687232, -2490624, -2359552, -2162944, -2031872, -1900800,
            -1769728, -1638656, -1507840, -1377024, -1245952, -1114880, -984064, -853248, -722432, -591872, -461056,
            -395776, -330496, -199680, -68864, -3584, -4096, -4607, -5375, -5887, -6399, -6911, -7679, -8447, -9215,
            -9983, -10751, -11776, -12544, -13312, -14080, -14848, -15872, -16896, -17920, -18688, -19712, -20736,
            -22016, -23040, -24064, -25088, -26112, -27136, -28160, -29184, -30208, -31488, -32768, -33792, -34816,
            -35840, -36864, -38144, -39168, -40192, -41216, -42240, -43264, -44544, -45568, -46592, -47616, -48639,
            -49663, -50687, -51711, -52479, -53246, -54269, -55293, -56060, -122364, -188667, -320251, -386555, -452858,
            -519161, -650744, -782583, -848631, -914678, -1046261, -1177844, -1309427, -1440754, -1506545, -1638127,
            -1769454, -1769454, -1769454, -1769455, -1703919, -1703919, -1703919, -1703919, -1703919, -1703919,
            -1703919, -1703919, -1703919, -1703918, -1703918, -1769454, -1769454, -1769454, -1703918, -1703919,
            -1769455, -1769455, -1769454, -1834476};

    /**
     * Reply buffer. Each request sets it to null first; CommandThread then appends serial bytes to
     * it, or a USB or I2C read replaces it. The decoders read fixed offsets from it.
     */
    public byte[] rawFrame = null; //原始数据
    /**
     * Set to true once rawFrame holds a complete reply, by CommandThread through updateState or by
     * the USB and I2C readers. Callers poll it with a timeout.
     */
    public boolean receiveComplete = false; //接收完成标志位
    /**
     * Selected again by requestUsbPermission from a fixed list of vendor and product IDs, so every
     * USB call first resets it and re-selects it.
     */
    public UsbDevice usbDevice = null;
    public UsbManager usbManager = null;
    /**
     * Trailing counter byte of the last accepted altModuleB frame. A frame carrying the same
     * counter is rejected as a repeat.
     */
    public byte modelTypeByte = 0;
    /**
     * Set by SerialReadThread once a checksum-valid distance frame has been parsed.
     * getDistanceInfo then uses distanceRaw instead of a USB request.
     */
    public boolean busy = false;
    /**
     * When false, most public requests return early with an empty or zero result. readTemperature
     * reports this state as a firmware update.
     */
    public boolean distanceEnabled = true;
    /**
     * Together with errorCount, this detects a distance value that keeps repeating; see
     * getDistanceInfo.
     */
    public int readCount = 0;
    public int errorCount = 0;

    /**
     * Bytes from the second port not yet consumed by SerialReadThread's frame search.
     */
    public byte[] readBuffer = null;
    /**
     * Two hex strings from the last valid distance frame: [0] the distance and [1] the presence
     * flag.
     */
    public String[] distanceRaw = new String[2];
    /**
     * Set by the version check for types 2 and 7. It changes environment sampling and the
     * hot-point search, and makes these types report themselves as 16.
     */
    public boolean alternateMode = false;
    /**
     * Passed to sendCommand with mode 1. That method replaces it for types 1, 2, 3, 7, 11, 13 and
     * for extended serial modules.
     */
    public byte[] frameCommand = null;
    /**
     * Tells CommandThread which reply shape completes the current request. Each request path sets
     * it just before writing.
     */
    public int commandType = -1;
    /**
     * -1 until detection in the constructor sets it. Almost every path branches on it.
     */
    public int deviceType = -1;

    /**
     * File holding the environment temperature written by the environment setter below.
     * readEnvironmentTemperature reads it for type 12.
     */
    @Deprecated
    public String environmentRecordPath = "/sdcard/ThermalImage/environmentTemRecord614.txt";
    /**
     * File holding the scale factor that readTemperature multiplies into the head and whole
     * temperatures. The factor is 1.0 when the file is empty.
     */
    @Deprecated
    public String scaleRecordPath = "/sdcard/ThermalImage/temScaleRecord.txt";

    public Context context;
    /**
     * Set only for one model. Every write is then surrounded by setRs485StatusJNI calls, shorter
     * waits apply, and short frames are padded.
     */
    public boolean rs485Enabled;
    public KalMan kalmanFilter;
    public Timer selfReadTimer;

    /**
     * Detection runs once, here: the model property, then USB IDs, then serial probes. It must
     * finish before the filter is given deviceType and before the timer starts.
     */
    public ThermalImageUtil2(Context context) {
        this.context = context;

        // init the modelName variable
        modelName = ShellUtils.execCommand("getprop ro.internal.model", false).successMsg;
        // Only the listed model names, and names starting with "TPS", keep enabled true. A null
        // property fails every equals and the null guard, so enabled becomes false.
        if (!"F10".equals(modelName) && !"D2".equals(modelName) && !"F8P".equals(modelName) && !"F2".equals(modelName) && !"F6".equals(modelName) && !"F801".equals(modelName) && !(modelName != null && modelName.startsWith("TPS"))) {
            enabled = false;
        }
        // Only this model drives the module over RS-485, so later writes switch the line direction
        // through setRs485StatusJNI.
        if ("TPS468".equals(modelName)) {
            rs485Enabled = true;
        }

        // USB modules are detected first; otherwise the serial ports are probed
        int modelValue = detectDevice(this.context);
        // detectDevice returns -1 when no known USB device is attached. Any value of 1 or more
        // means a USB module was found, and the serial probes are skipped.
        if (modelValue >= 1) {
            // Value 4 becomes type 17, which talks through the static bridge driver opened here.
            if (modelValue == 4) {
                deviceType = 17;
                openMultiport();
            } else if (modelValue == 3) {
                deviceType = 12;
            } else if (modelValue == 5) {
                deviceType = 18;
            } else if (modelValue == 9) {
                // Values 9 and 10 get a type without any further query. autoRead is cleared so no
                // periodic reading is scheduled for them.
                deviceType = 27;
                autoRead = false;
            } else if (modelValue == 10) {
                deviceType = 29;
                autoRead = false;
            } else {
                // For the remaining values the module reports its own type byte over USB. A first
                // answer of 0 (no reply or the wrong length) is retried once.
                byte readFirst = getMelexis_Telpo_USB_ModelType();
                if (readFirst == 0) {
                    readFirst = getMelexis_Telpo_USB_ModelType(); // try it second time.
                }
                Log.d("tagg", "usb readFirst[" + readFirst + "]");
                // Value 1: type byte 2 selects type 9 and reads its firmware version into
                // columnCount at once. Any other byte, including 0, falls back to type 4.
                if (modelValue == 1) {
                    if (readFirst == 1) {
                        deviceType = 4;
                    } else if (readFirst == 2) {
                        deviceType = 9;
                        columnCount = getMelexis_Telpo_Usb_Version();
                    } else {
                        deviceType = 4;
                    }
                } else if (modelValue == 2) {
                    // dataReady is set for value 2 before the type is chosen, so its frames are
                    // accepted and cropped as the 393-byte layout.
                    dataReady = true;
                    if (readFirst == 3) {
                        deviceType = 10;
                    } else if (readFirst == 4) {
                        deviceType = 8;
                    } else {
                        deviceType = 10;
                    }
                } else if (modelValue == 6) {
                    // Value 6: type byte 10 selects type 21, whose firmware version is stored in
                    // emissivityIndex. Unknown answers default to type 20.
                    if (readFirst == 8) {
                        deviceType = 19;
                    } else if (readFirst == 9) {
                        deviceType = 20;
                    } else if (readFirst == 10) {
                        deviceType = 21;
                        emissivityIndex = getMelexis_Telpo_Usb_Version();
                    } else {
                        deviceType = 20;
                    }
                } else if (modelValue == 7) {
                    // Value 7 is a 64x80 module. dataReady2 marks the large-frame path, autoRead
                    // is turned off, and the second serial port is opened for distance frames.
                    dataReady2 = true;
                    autoRead = false;
                    if (readFirst == 33) {
                        deviceType = 25;
                    } else if (readFirst == 34) {
                        deviceType = 28;
                    } else {
                        deviceType = 25;
                    }
                    openSerialPort();
                } else if (modelValue == 8) {
                    // Value 8 becomes type 26 whatever the type byte says.
                    if (readFirst == 11) {
                        deviceType = 26;
                    } else {
                        deviceType = 26;
                    }
                }
            }
        } else {
            // With no USB module, serial probes run in a fixed order, each closing the port before
            // the next. This matters because openSerialPort keeps the baud rate the port was first
            // opened with.
            if (rs485Enabled) {
                // On the RS-485 model the module is taken to be type 7 without probing.
                deviceType = 7;
                // The version check below reopens the port after a 20 ms pause. It sets
                // alternateMode when the module reports the alternate variant.
                delay(20);
                checkMillerfairVersion();
            } else if (checkYanqi()) {
                deviceType = 11;
            } else if (checkMilefei(115200)) {
                // The same probe is tried at 115200 baud (giving type 7) and then at 921600 baud
                // (giving type 2).
                deviceType = 7;
                delay(20);
                checkMillerfairVersion();
            } else if (checkMilefei(921600)) {
                deviceType = 2;
                delay(20);
                checkMillerfairVersion();
            } else if (connectDevice()) {
                // connectDevice has set checkExtended, so the module now reports its type byte
                // over the same port settings.
                byte readFirst = getTelpoHeimannSerialType();
                Log.d("tagg", "serial readFirst[" + readFirst + "]");
                if (readFirst == 8) {
                    deviceType = 22;
                } else if (readFirst == 9) {
                    deviceType = 23;
                } else if (readFirst == 10) {
                    deviceType = 24;
                } else if (readFirst == 11) {
                    // type 11 leaves the model type unset
                } else if (readFirst == 33) {
                    // Types 25 and 28 reached over serial are also large-frame modules, and they
                    // get no periodic reading.
                    dataReady2 = true;
                    deviceType = 25;
                    autoRead = false;
                } else if (readFirst == 34) {
                    dataReady2 = true;
                    deviceType = 28;
                    autoRead = false;
                } else {
                    // Any other type byte, including 0 when no answer came, defaults to type 23.
                    deviceType = 23;
                }
            }
        }

        // The filter is given the type chosen above. readTemperature uses it to smooth type 8 and
        // altModuleB head temperatures.
        kalmanFilter = new KalMan();
        kalmanFilter.setModelType(deviceType);
        Log.d("tagg", "modelType[" + deviceType + "]");
        //start registration
        if (("TPS980Q".equals(modelName) || "TPS970".equals(modelName) || "F10".equals(modelName) || "D2".equals(modelName) || "TPS950".equals(modelName)) && needsCompensation()) {
            // Only five model names that also need compensation register the receiver for the
            // nv2498 broadcast. loadVendorCompensate sends the matching request for the same model
            // group.
            registerVendorReceiver();
        }
        // The periodic reading is scheduled only once, and only when autoRead survived detection.
        if (selfReadTimer == null && autoRead) {
            Log.d("tamm", "openTimer[" + autoRead + "]");
            selfReadTimer = new Timer();
            TimerTask selfReadTask = new TimerTask() {
                @Override
                public void run() {
                    // A foreground read in progress sets cancelled, so this run is skipped instead
                    // of competing for rawFrame. A disabled distance path also skips it.
                    if (cancelled || !distanceEnabled) {
                        Log.d("tamm", "timer isRealReading...");
                        return;
                    }
                    // busy2 makes foreground methods wait, up to two seconds, before they take
                    // over the port.
                    setBusy2(ThermalImageUtil2.this, true);
                    Log.d("tamm", "isSelfReading start");
                    try {
                        // The AMT is read first: with a separate serial request for types 1 and 3,
                        // and with the USB request for altModuleA. Other types keep -1 until it is
                        // averaged from the frames below.
                        float temperature = -1;
                        if (deviceType == 1) {
                            temperature = readTemperature();
                        } else if (deviceType == 3) {
                            temperature = readTemperature2();
                        } else if (altModuleA) {
                            sendCommandAndReceive(4, 0.0F);
                            temperature = parseTemperature(rawFrame);
                        }
                        // Request-mode modules use the primary serial port, which prepareRequest
                        // opens at the type's default baud rate.
                        if (isRequestMode()) {
                            prepareRequest();
                        }
                        int maxCount;
                        int blackTimes;
                        // Frames per run and the wait per frame in milliseconds depend on the
                        // module, for example two frames of up to 300 ms by default.
                        if (deviceType == 3) {
                            maxCount = 2;
                            blackTimes = 1100;
                        } else if (deviceType == 11 || deviceType == 7) {
                            if (rs485Enabled) {
                                maxCount = 2;
                                blackTimes = 260;
                            } else {
                                maxCount = 2;
                                blackTimes = 500;
                            }
                        } else if (deviceType == 14) {
                            maxCount = 1;
                            blackTimes = 2000;
                        } else if (checkExtended) {
                            maxCount = 1;
                            blackTimes = 1500;
                        } else {
                            maxCount = 2;
                            blackTimes = 300;
                        }
                        List<float[][]> dataList = new ArrayList<>();
                        float ffsValue = 0;
                        int countResult = 0;
                        // Each pass requests one frame and waits for it. A missed frame is simply
                        // not counted.
                        for (int ai = 0; ai < maxCount; ai++) {
                            if (isRequestMode()) {
                                sendCommand(frameCommand, 1);
                                long start = System.currentTimeMillis();
                                // Polls every 25 ms until CommandThread reports a complete reply
                                // or the per-frame limit passes.
                                while (System.currentTimeMillis() - start < blackTimes) {
                                    delay(25);
                                    if (receiveComplete) {
                                        break;
                                    }
                                }
                                // On RS-485 the line is set back to 1 and the reply is judged
                                // here. A frame over 2000 bytes is accepted and padded at the
                                // front to 2055 bytes so the decoders' fixed offsets line up; for
                                // example, 2050 bytes receive 5 pad bytes.
                                if (rs485Enabled) {
                                    setRs485StatusJNI(1);
                                    if (rawFrame.length >= 2055 && rawFrame[0] == -31) {
                                        receiveComplete = true;
                                    } else if (rawFrame.length > 2000) {
                                        // pad short frames at the front up to 2055 bytes
                                        if (rawFrame.length < 2055) {
                                            byte[] extra = new byte[2055 - rawFrame.length];
                                            for (int i = 0; i < extra.length; i++) {
                                                extra[i] = (byte) 11;
                                            }
                                            rawFrame = Tools2.merge(extra, rawFrame);
                                        }
                                        receiveComplete = true;
                                    }
                                }
                                // Type 2 waits 100 ms more when its reply came in less than 100 ms
                                // after the request.
                                if (deviceType == 2 && System.currentTimeMillis() - start < 100) {
                                    delay(100);
                                }
                            } else if (altModuleA || altModuleB) {
                                // USB modules use one synchronous request per frame, and
                                // altModuleB waits 250 ms between requests.
                                sendCommandAndReceive(1, 0.0F);
                                if (altModuleB) {
                                    delay(250);
                                }
                            } else if (deviceType == 5) {
                                readIicData(5);
                            } else if (deviceType == 6) {
                                readIicData(6);
                            }
                            // Compensation is loaded lazily, the first time a frame arrives for a
                            // type that needs it.
                            if (receiveComplete) {
                                if (needsCompensation() && !compensationEnabled) {
                                    loadVendorCompensate();
                                }
                                // -1 means no special offset, which selects each type's normal
                                // decode.
                                dataList.add(parseTemperatures(rawFrame, -1));
                                if (isSpecialModel()) {
                                    ffsValue += parseTemperature(rawFrame);
                                }
                                countResult++;
                            }
                        }
                        // For these types the AMT is the average of the per-frame values, for
                        // example 36.0 and 36.4 give about 36.2.
                        if (isSpecialModel() && countResult > 0) {
                            temperature = Tools2.scaleFloat((float) Tools2.div(ffsValue, countResult, 1));
                        }
                        // Each frame yields one environment estimate. The line appended to the
                        // transaction file records all of them with the AMT and both clock values;
                        // this task only logs and returns nothing.
                        String envirStr = "";
                        for (int j = 0; j < dataList.size(); j++) {
                            envirStr += "envir" + j + "[" + computeEnvironmentTemperature(dataList.get(j), temperature, "") + "] ";
                        }
                        String recordContent = "AMT[" + temperature + "] " + envirStr + " sysTime[" + Tools2.systemTime()
                                + "] bootTime[" + Tools2.bootTime() + "]" + "\n";
                        Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt", recordContent, true);
                        // Only request-mode runs opened the primary port, so only they close it.
                        if (isRequestMode()) {
                            closeConnections();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // busy2 is cleared even after a caught exception, because the catch above
                    // covers the whole read.
                    setBusy2(ThermalImageUtil2.this, false);
                    Log.d("tamm", "isSelfReading end");
                }
            };
            // The first run comes one minute after construction, then one every minute until
            // release cancels the timer.
            selfReadTimer.schedule(selfReadTask, 60000L, 60000L);
        } else {
            Log.d("tamm", "openTimer[" + autoRead + "]");
        }
    }

    /**
     * Static setters called from the reader thread and the timer. Each writes the field and
     * returns the value it was given.
     */
    public static boolean updateState(ThermalImageUtil2 util, boolean complete) {
        util.receiveComplete = complete;
        return complete;
    }

    public static boolean setBusy2(ThermalImageUtil2 util, boolean busy) {
        util.busy2 = busy;
        return busy;
    }

    public static boolean setAlternateMode(ThermalImageUtil2 util, boolean alternate) {
        util.alternateMode = alternate;
        return alternate;
    }



    /**
     * Renders a 64x80 large-frame reply into an 800x640 bitmap with 10-pixel cells, colouring each
     * cell from a background image resource, then outlines the given rectangles. Returns null for
     * non-large-frame modules, null inputs or any exception.
     */
    public Bitmap TP53createBitmap(Rect[] allRect, List<float[]> allTemList, byte[] originData,int bgRes){
        if (!dataReady2){
            return null;
        }

        if (originData == null || allTemList == null) {
            return null;
        }

        try {
            float temperatureData[][] = new float[64][80];
            // Skips the 8-byte header and keeps the 10240 data bytes, which are 5120 two-byte
            // pixels.
            byte orgData[] = Arrays.copyOfRange(originData,8,8+10240);
            int temperatureData2[][] = new int[64][80];
            int tpValue = 0;
            // Pixels are stored from the bottom-right corner backwards, so filling starts at row
            // 63, column 79 and moves left, then up one row.
            int row = 63;
            int col = 79;
            int i=0;
            while (i<orgData.length-1){
                //此处注意byte和int的高低位问题
                int tempInt = orgData[i+1] << 8 & 0xFF00 | orgData[i] & 0xFF;
                try {
                    // The hex round trip gives back the same unsigned value.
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

            // The grid is flattened row by row so repairImage can work on the whole image, then
            // copied back into the grid.
            int temperatureData3[] = new int[5120];
            for (int m=0; m<64; m++){
                for (int n=0; n<80; n++){
                    temperatureData3[(m*80)+n] = temperatureData2[m][n];
                }
            }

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
                    // Subtracting 2731 gives a value in tenths, and anything outside 0..1000
                    // becomes 0. For example, 3100 gives 369, read below as 36.9.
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
                        // The value is rebuilt as a decimal string of whole degrees and tenths, so
                        // 369 becomes 36.9.
                        temperatureData[row][col] = Float.valueOf("-" + (tem/10) + "." + (tem %10));
                    } else {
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
            // After smoothing, the two-pixel border is replaced by copies of the nearest row or
            // column inside it: rows 0-1 from row 2, rows 62-63 from row 61, columns 0-1 from
            // column 2 and columns 78-79 from column 77.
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
            // Each of the 80x64 cells becomes a 10x10 block.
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
            // Opening the raw resource fills value.density. Passing it as the target density with
            // scaling off decodes the background at its stored pixel size.
            context.getResources().openRawResource(bgRes, value).close();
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
                    // sampleBitmapColor reads the background strip at offset temperature*10 - 50,
                    // clamped to 0..359. For example, 36.9 reads pixel 319.
                    paint.setColor(color);//要颜色的方块
                    canvas.drawRect(rect,paint);
                }
            }

            // Rectangles are drawn with their axes swapped: top and bottom become x, left and
            // right become y, each multiplied by 10.
            if (allRect != null) {
                for (int k = 0; k < allRect.length; k++) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.BLACK);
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

    /**
     * Uses distance 0 for every rectangle, so the correction for distances beyond 80 never
     * applies. allRect must not be null.
     */
    public TemperatureBigData2 TP53getData(Rect[] allRect) {
        return TP53getData(allRect, new int[allRect.length]);
    }
    /**
     * Reads one large frame and returns the average of the cells in rect and the body temperature
     * derived from it, using AMT minus 10 as the environment. Returns null when disabled, when
     * rect is null, when distance is off or when no frame arrives; after an exception it returns
     * the empty result object.
     */
    public TemperatureBigData2 TP53getDataForZHINENGYUN(Rect rect) {

        TemperatureBigData2 temperatureBigData = new TemperatureBigData2();
        try{
            if (!enabled) {
                return null;
            }

            // Rows and columns are swapped for the measurement: the caller's top and bottom become
            // left and right.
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
                    // measureTemperatures collects the cell values inside the rectangle. An empty
                    // list leaves all four results at 0.
                    List<Float> inRedRectTemList = ThermoUtils.measureTemperatures(tem, newRect, true);
                    if (inRedRectTemList.size()>0) {
                        Collections.sort(inRedRectTemList);
                        // result[0] is the average and result[3] the body temperature from the
                        // native getTbody. Indices 1 and 2 stay 0.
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

        return temperatureBigData;
    }


    /**
     * Delegates with 0. The overload returns a two-element array of zeros.
     */
    public float[] calibrationTem_DAT() throws Exception {
        return calibrationTem_DAT(0.0F);
    }

    /**
     * 获取环境温度 ， 单位摄氏度
     * @return
     */
    public final float readEnvironmentTemperature(){
        // 25 is returned when the file is missing, empty or unparsable.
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

    /**
     * Delegates with mode 0 and mirror true. Returns null when the device is disabled.
     */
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
        // Only large-frame modules are accepted. The bytes are decoded with the current deviceType
        // rules and then drawn by createInterpolatedBitmap.
        if (originData == null) {
            return null;
        }
        if(!dataReady2) {
            return null;
        }

        // The image is built from the frame data passed in.
        float[][] floatData = decodeFrame(originData);
        return createInterpolatedBitmap(allRect, floatData);
    }

    /**
     * Draws a black mask of the cells hotter than a threshold on a 320x320 grid, with coordinate
     * labels and the box from Tools2.getBlueRect.
     */
    public Bitmap createTemBitmap_black(float[][] data) {
        if (!enabled) {
            return null;
        }

        // Copies the top-left 32x32 block. A smaller grid throws ArrayIndexOutOfBoundsException.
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
        // After the descending sort, positions 5 to 9 are the sixth to tenth hottest values, and
        // their mean is the reference.
        float highest5 = 0;
        for(int m=5; m<10; m++) {
            highest5 += tt3[m];
        }
        // The mean over the whole grid, which is compared with the reference to set the threshold.
        float avgOf32 = Tools2.scaleFloat(Tools2.getAvgInArray(data));

        float avgOf5 = (float) Tools2.div(highest5, 5, 1);
        float deepGray = 0;

        //差值小于4度的话，阈值温度 = 5点均温 - 2
        if (avgOf5-avgOf32<4) {
            // Example: a reference of 35.0 and a mean of 31.5 differ by 3.5, so the threshold is
            // 33.0. With a mean of 30.0 the difference is 5, giving 31.0.
            deepGray = avgOf5 - 2;
            deepGray = Tools2.scaleFloat(deepGray);
        }else {
            deepGray = avgOf5-4; //5点均温减去4度
            deepGray = Tools2.scaleFloat(deepGray);
        }

        // Cells above the threshold become 1 and are painted black later. The rest stay white.
        for(int m=0; m<32; m++) {
            for (int n=0; n<32; n++) {
                if (tt[m][n]>deepGray) {
                    tt[m][n] = 1;
                }else {
                    tt[m][n] = 0;
                }
            }
        }

        //320 * 320
        int width = 320;
        // Each cell is 10x10 pixels, so the 32x32 mask fills 320x320.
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
        // Column numbers go along the top at x = col*10. Row numbers go down the left at y =
        // row*5+5 with row = 2*col+1, which gives 10, 20, 30 and so on.
        int col = 0;
        int row = 1;
        while (col<32){
            canvas.drawText(col+"", 0, row*5+5, tPaint);
            canvas.drawText(col+"", col*10, 7, tPaint);
            col++;
            row = row + 2;
        }

        //画格子
        for (int m=10; m<320; m=m+10){
            // Grid lines every 10 pixels in both directions, in the red label paint.
            canvas.drawLine(0,m,320,m,tPaint);
            canvas.drawLine(m,0,m,320,tPaint);
        }

        //画最高温度框
        float[] rect = new float[4];
        try {
            // The result is read as [top, left, bottom, right] in cells and scaled by 10. If
            // getBlueRect throws, the zero array draws an empty rectangle at the origin.
            rect = Tools2.getBlueRect(data, deviceType, alternateMode);
        }catch (Exception e){
            e.printStackTrace();
        }
        tPaint.setColor(Color.BLUE);
        tPaint.setStyle(Paint.Style.STROKE);
        int iRectLeft = ((int)rect[1])*10;
        int iRectTop = ((int)rect[0])*10;
        int iRectRight = ((int)rect[3])*10;
        int iRectBottom = ((int)rect[2])*10;
        Rect myRect = new Rect(iRectLeft, iRectTop, iRectRight, iRectBottom);
        canvas.drawRect(myRect, tPaint);
        return bitmap;
    }

    public final boolean checkFeature(int minutes){
        boolean flag = false;
        // Parses the uptime string as hours before the first colon and two-digit minutes after it,
        // so "1:05:12" gives 65. Despite its name, bootSecond holds minutes and is compared with
        // the argument in minutes.
        String bootTime = Tools2.bootTime();
        int bootSecond = (Integer.valueOf(bootTime.substring(0, bootTime.indexOf(":")))*60) + (Integer.valueOf(bootTime.substring(bootTime.indexOf(":")+1, bootTime.indexOf(":")+3)));
        if (bootSecond>= minutes) {
            flag = true;
        }
        return flag;
    }

    /**
     * Always goes over USB. type selects the command exactly as in sendCommandAndReceive.
     */
    public final boolean requestFrame(int type){
        return sendCommandAndReceive(type, 0);
    }

    //关闭各种连接
    public final void closeConnections(){
        // Interrupts the reader and nulls every field, so the next openSerialPort creates the port
        // again and can use a new baud rate.
        try {
            if (commandThread != null) {
                commandThread.interrupt();
                commandThread = null;
            }
            if (outputStream != null) {
                // outputStream may belong to the second port when that port assigned it first.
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


    /**
     * Passes currentTem as the distance and tempDiff as the frame count.
     */
    public TemperatureData2 getDataAndBitmap(Rect rectWithoutCorrect, float currentTem, int tempDiff, HotImageCallback2 hotImageCallback) throws Exception {
        return readTemperature(rectWithoutCorrect, currentTem, tempDiff, false, hotImageCallback);
    }

    /**
     * Reads frames the same way as readTemperature but without environment or body correction, and
     * returns [AMT, raw temperature]. Too few valid frames, a missing AMT or a non-positive result
     * throws.
     */
    public float[] getDataAndBitmapForTest(boolean temAppRequestWay, HotImageCallback2 hotImageCallback) throws Exception {
        // The settings array is [frame count, per-frame wait in ms].
        int totalTimes = getTimeoutSettings(temAppRequestWay)[0];
        int waitMs = getTimeoutSettings(temAppRequestWay)[1];

        Log.d("tamm", "getDataAndBitmapForTest start");
        long begin2 = System.currentTimeMillis();
        // Spins for up to two seconds while the timer task holds busy2, then takes over
        // regardless.
        while (busy2) {
            if (System.currentTimeMillis() - begin2 < 2000) {

            }else {
                break;
            }
        }
        Log.d("tamm", ErrorUtils.startBuilder("getDataAndBitmapForTest after wait [")
            .append(System.currentTimeMillis() - begin2)
            .append("]").toString());

        // cancelled makes the timer task skip its runs while this read is in progress.
        busy2 = false;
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
                // For type 1 outside the app request way, the point reading is requested with
                // CMD_TMP. Otherwise mode 1 selects the type's frame command.
                if (deviceType == 1 && !temAppRequestWay) {
                    sendCommand(CMD_TMP,14);

                }else {
                    sendCommand(frameCommand,1);
                }
                long timeStart = System.currentTimeMillis();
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
                // Delays are added only between frames, not after the last one.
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
                // RS-485 replies are judged and padded here the same way as in the timer task.
                if (rs485Enabled) {
                    setRs485StatusJNI(1);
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
                // I2C types read synchronously. The bridge module is triggered and then polled
                // every 50 ms, with one second between frames.
                if (deviceType==5) {
                    readIicData(5);
                }else if (deviceType==6) {
                    readIicData(6);
                }else if (deviceType==17) {
                    checkUsbModule();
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

            // Missed frames leave their temperatureDatas entry at 0 and do not count as received.
            if (receiveComplete) {
                float tem[][] = null;
                // With mode 14 the type 1 reply is a single value placed at [0][0].
                if (deviceType == 1 && !temAppRequestWay) {
                    tem = parseTemperatures(rawFrame, 14);
                } else {
                    // The compensation offset must be present before decoding. If it still cannot
                    // be loaded, the read fails with error 3.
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
                // The frame's value is the single reading for point modules, and the highest cell
                // or the max-average of the grid for the others.
                float temReal = -1;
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
                    // Point-reading modules (type 12 and type 1 in point mode) skip the image
                    // callback. All others pass every decoded frame to it.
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
        int judgeValidCount = 4; //当有效数据个数大于等于4，才认定为是正常的数据
        // For these types a single valid frame is enough; the others need four.
        if (deviceType ==3 || (altModuleA && deviceType != 12) || deviceType ==11 ||
                deviceType == 7 || deviceType == 2 || deviceType ==13 || deviceType ==14 || deviceType ==17 || altModuleB
                || checkExtended) {
            judgeValidCount = 1;
        }
        if (!(receiveCount>=judgeValidCount)) {
            // Type 26 also calls restartModule, which only logs, before the error is thrown.
            if (deviceType == 26) {
                Log.d("tatt", "tp33 validDataCount < judgeValidCount , restart module");
                restartModule();
            }
            throw new Exception("not enough validData , please get again");
        }
        // The AMT is averaged over the frames that gave a positive value, for example 33.0 and
        // 33.4 give about 33.2.
        if (isSpecialModel()) {
            if (amtCount>0) {
                amt = (float) Tools2.div(amt,amtCount,1);
                priTemp = Tools2.scaleFloat(amt);
                Log.d("tatt", "getDataAndBitmapForTest >> AMT[" + priTemp + "]");
            }else {
                throw new Exception("get amt fail , please get tem again");
            }
        }
        // isAsc is the mode passed to Tools2.GetMinAndMax in the last branch below: 0, 1 or the
        // default 2 depending on the type.
        int isAsc = 2;
        if ((altModuleA && deviceType != 12 && deviceType !=18) || deviceType ==3 || deviceType == 14 || deviceType == 17 || altModuleB
                || checkExtended) {
            isAsc = 0;
        }else if (deviceType ==11 || deviceType == 7 || deviceType ==13 || deviceType ==18) {
            isAsc = 1;
        }

        float temNoCorrectMaxWholeTem = -1;
        // Type 1 point mode: the smallest and largest readings are set to 0 and the remaining
        // positive ones are averaged. For example, of seven readings 35.9 and 36.4 are dropped and
        // the other five averaged.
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
            // Sorted ascending, with entries of missed frames (0) at the front. For five frames,
            // index 3 is the second highest, and index 2, used for types 24 and 21, is the median.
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
            // Otherwise the index comes from Tools2.GetMinAndMax with the mode chosen above.
            int[] minAndMaxIndex = Tools2.GetMinAndMax(temperatureDatas, isAsc);

            int finalIndex = minAndMaxIndex[0];

            temNoCorrectMaxWholeTem = temperatureDatas[finalIndex];
        }
        Log.d("tagg", "temNoCorrectMaxWholeTem["+ temNoCorrectMaxWholeTem +"]");

        float temWholeTem = 0;
        // A non-positive result means no usable frame, and the read fails.
        if (temNoCorrectMaxWholeTem>0) {
            temWholeTem = temNoCorrectMaxWholeTem;
        }else {
            throw new Exception("get tem fail , please get again");
        }

        float[] temAndAmt = new float[2];

        // Index 0 is the AMT and index 1 the uncorrected temperature.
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
        // A disabled distance path returns an empty map. A failed USB request further down returns
        // null.
        if(!distanceEnabled) {
            return distanceData;
        }

        try {
            // Once SerialReadThread has parsed a valid frame from the second port, its values are
            // used instead of a USB request.
            if (busy) {
                // distanceRaw[0] holds four hex digits, for example "01F4" gives 500.
                int errorCodeC = Integer.valueOf(distanceRaw[0],16);
                int errorCode = errorCodeC;
                // Despite its name, errorCount keeps the last distance. readCount counts how many
                // calls in a row saw that same value.
                if (this.errorCount != errorCode) {
                    this.errorCount = errorCode;
                    this.readCount = 0;
                }else {
                    this.readCount++;
                }


                // Twenty identical readings in a row reopen the second serial port and restart the
                // count.
                if (this.readCount >= 20) {
                    Log.d("tapp", "restartDistanceSerial >>>");
                    this.readCount = 0;
                    closeStreams();
                    openSerialPort();
                }

                distanceData.put("distance", errorCode + "");
                // The presence flag is the second hex string, where 1 means present.
                distanceData.put("hasPeople", (Integer.valueOf(distanceRaw[1], 16) == 1 ? "1" : "0"));
            } else {

                // Without the serial source, the distance comes from the USB type 18 request.
                boolean isQueryCommandSent = requestFrame(18);
                if (isQueryCommandSent) {
                    Log.d("tapp", "distance[" + Tools2.toHexString(rawFrame) + "]");

                    byte[] distanceHex = Arrays.copyOfRange(rawFrame, 8, 10);//前两位是距离,19位中的8,9位,11位是状态位
                    distanceData.put("hasPeople", (rawFrame[11] == 1 ? "1" : "0"));
                    // Both accepted lengths (19, and 17 with a non-zero last byte) carry the
                    // distance big-endian in bytes 8 and 9, for example 0x01, 0x2C gives 300.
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

	/**
	 * Reads the module's factor setting as text. Returns null when the type has no read command or
	 * no reply came.
	 */
	public String getFactor() throws Exception {
		if (!distanceEnabled){
			return null;
		}
		String factor = null;
		Log.d("tamm","getFactor start");
		long t1 = System.currentTimeMillis();
		// wait until a previous request has released the port
		while (busy2 && System.currentTimeMillis()-t1<2000);
		Log.d("tamm","getFactor after wait");
		// busy2 is forced false and cancelled is set, so the timer task stands aside during the
		// request.
		busy2 = false;
		cancelled = true;
		boolean result;
		// Types 2 and 7 use serial mode 8; type 3 and extended serial modules use serial mode 6;
		// USB modules use USB type 6.
		if (deviceType==2 || deviceType==7){
			result = sendSerialCommand(8, 0f);
		}else if (deviceType==3 || checkExtended){
			result = sendSerialCommand(6, 0f);
		}else if (altModuleA || altModuleB){
			result = sendCommandAndReceive(6, 0f);
		}else{
			result = false;
		}
		cancelled = false;
		if (result){
			if (deviceType==2 || deviceType==7){
				// Types 2 and 7 return a float encoded in bytes 2 to 5 of the 10-byte reply.
				factor = "" + Tools2.hexToFloat(Tools2.toHexString(Arrays.copyOfRange(rawFrame, 2, 6)));
			}else if (deviceType==3 || altModuleA || checkExtended || altModuleB){
				// Bytes 8 and 9 are swapped into a value in thousandths. For example, 0x52, 0x03
				// becomes 0x0352 = 850, returned as "0.85".
				String hexStr = Tools2.toHexString(Arrays.copyOfRange(rawFrame, 8, 10));
				// little-endian value in thousandths
				int value = Integer.valueOf(hexStr.substring(2,4)+hexStr.substring(0,2), 16);
				factor = "" + value/1000f;
			}
		}
		return factor;
	}

	/**
	 * Type 24 asks over serial and everything else over USB. Both return high byte*100 + low byte,
	 * or 0 when there is no answer.
	 */
	public int getFirmwareVersion(){
		if (deviceType==24){
			return getMelexis_Telpo_Serial_Version();
		}
		return getMelexis_Telpo_Usb_Version();
	}

	/**
	 * Returns one decoded frame, or null when the device is disabled, the type is 12, or no
	 * complete frame arrived within the type's time limit.
	 */
	public float[][] getFrameBitmap(){
		if (enabled && deviceType != 12){
			Log.d("tamm","getDataAndBitmap start");
			long t1 = System.currentTimeMillis();
			while (busy2 && System.currentTimeMillis()-t1<2000);
			Log.d("tamm","getDataAndBitmap after wait ["+(System.currentTimeMillis()-t1)+"]");
			// cancelled keeps the timer task away until this request finishes.
			busy2 = false;
			cancelled = true;
			int timeout;
			// Per-frame limit: types 2 and 7 always 300 ms; otherwise 260 ms on RS-485, 200 ms for
			// the bridge module and 2000 ms for the rest.
			if (deviceType != 7 && deviceType != 2){
				if (rs485Enabled){
					timeout = 260;
				}else if (deviceType == 17){
					timeout = 200;
				}else{
					timeout = 2000;
				}
			}else{
				timeout = 300;
			}
			if (isRequestMode()){
				prepareRequest();
				sendCommand(frameCommand, 1);
				long ts = System.currentTimeMillis();
				// Polls without sleeping. Extended serial modules stop early as soon as rawFrame
				// starts with a byte other than 0xFE (-2).
				while (System.currentTimeMillis()-ts < timeout){
					if (checkExtended){
						byte[] frame = rawFrame;
						if (frame != null && frame[0] != -2){
							break;
						}
					}
					if (receiveComplete){
						break;
					}
				}
				if (rs485Enabled){
					setRs485StatusJNI(1);
					if (rawFrame != null){
						if (rawFrame.length>=2055 && rawFrame[0]==225){
							receiveComplete = true;
						}else if (rawFrame.length>2000){
							// pad a short frame at the front up to the full 2055 bytes
							if (rawFrame.length<2055){
								byte[] padding = new byte[2055-rawFrame.length];
								for (int k=0;k<padding.length;k++){
									padding[k] = 11;
								}
								rawFrame = Tools2.merge(padding, rawFrame);
							}
							receiveComplete = true;
						}
					}
				}
				// The primary port is closed after this single request.
				closeConnections();
			}else if (!altModuleA && !altModuleB){
				if (deviceType == 5){
					readIicData(5);
				}else if (deviceType == 6){
					readIicData(6);
				}else if (deviceType == 17){
					// The bridge module is polled every 50 ms up to the limit.
					checkUsbModule();
					long ts = System.currentTimeMillis();
					do {
						if (System.currentTimeMillis()-ts >= timeout){
							break;
						}
						delay(50);
					} while (!receiveComplete);
				}
			}else{
				requestFrame(1);
			}
			Log.d("tagg","getFrameBitmap >> get data complete time["+(System.currentTimeMillis()-t1)+"]");
			cancelled = false;
			if (!receiveComplete){
				if (rawFrame != null){
					Log.d("tagg","getFrameBitmap >> !receiveComplete , length["+rawFrame.length+"]");
				}
				return null;
			}
			// Compensation is loaded lazily before the first decode that needs it.
			if (needsCompensation() && !compensationEnabled){
				loadVendorCompensate();
			}
			float[][] matrix = decodeFrame(rawFrame);
			// Logs the decoded matrix.
			Tools2.printTwoArray(matrix, deviceType, 0, 0);
			Log.d("tagg","getFrameBitmap >> return time["+(System.currentTimeMillis()-t1)+"]");
			return matrix;
		}
		return null;
	}

	/**
	 * Throws for modules that are not large-frame. Otherwise returns one decoded 64x80 frame, or
	 * null if the USB request fails.
	 */
	public float[][] getLargePerspectiveData() throws Exception {
		if (!dataReady2){
			throw new Exception("not telpo large perspective module");
		}
		float[][] matrix = null;
		try {
			if (requestFrame(1)){
				matrix = decodeFrame(rawFrame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matrix;
	}

	/**
	 * Only type 24 sends a request. For other types the result comes from whatever reply rawFrame
	 * already holds.
	 */
	public int getMelexis_Telpo_Serial_Version(){
		if (!distanceEnabled){
			return 0;
		}
		Log.d("tamm","getMelexis_Telpo_Serial_Version start");
		long t1 = System.currentTimeMillis();
		while (busy2 && System.currentTimeMillis()-t1<2000);
		Log.d("tamm","getMelexis_Telpo_Serial_Version after wait");
		busy2 = false;
		cancelled = true;
		if (deviceType==24){
			prepareRequest();
			// Mode 11 makes CommandThread finish on an 11-byte reply.
			sendCommand(CMD_CALIBRATE, 11);
			long ts = System.currentTimeMillis();
			while( (System.currentTimeMillis() -ts < 200) && !receiveComplete);
			closeConnections();
			delay(20);
		}
		cancelled = false;
		if (receiveComplete && rawFrame != null && rawFrame.length == 11){
			String versionStr = Tools2.toHexString(Arrays.copyOfRange(rawFrame, 8, 10));
			// Version = byte 9 * 100 + byte 8. For example, bytes 0x0A, 0x01 give 1*100 + 10 =
			// 110.
			return Integer.valueOf(versionStr.substring(2,4), 16)*100 + Integer.valueOf(versionStr.substring(0,2), 16);
		}else return 0;
	}

	/**
	 * Sends CMD_SHUTTER over the first USB interface and returns byte 8 of a 10-byte answer.
	 * Returns 0 when there is no device, no connection, another reply length or any exception.
	 */
	public byte getMelexis_Telpo_USB_ModelType(){
		if (!distanceEnabled){
			return 0;
		}
		requestUsbPermission(context);
		final byte[] USBcmd = CMD_SHUTTER;
		byte[] response = null;
		byte type;
		try {
		    // Endpoint 0 is read from and endpoint 1 is written to, the same layout
		    // sendCommandAndReceive uses.
		    UsbInterface usbInterface = usbDevice.getInterface(0);
		    UsbEndpoint usbEndpoint = usbInterface.getEndpoint(0);
		    UsbEndpoint usbEndpointOut = usbInterface.getEndpoint(1);
			UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
			if (connection != null) {
				// Claims the interface with force, which disconnects a kernel driver if one holds
				// it.
				connection.claimInterface(usbInterface,true);
				connection.bulkTransfer(usbEndpointOut,USBcmd, USBcmd.length,1000);
				byte[] usbReceiveBuff = new byte[64];
				// Waits up to 300 ms for at most 64 bytes.
				int ret = connection.bulkTransfer(usbEndpoint,usbReceiveBuff, usbReceiveBuff.length,300);
				connection.close();
				if (ret > 0){
					response = Arrays.copyOfRange(usbReceiveBuff, 0, ret);
				}
				Log.d("tauu","getMelexis_Telpo_USB_ModelType ret["+ret+"] usb receive["+Tools2.toHexString(response)+"]");
				if (response != null && response.length == 10){
					type = response[8];
				}else{
					type = 0;
				}
			}else{
				type = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			type = 0;
		}
		Log.d("tauu","getMelexis_Telpo_USB_ModelType type["+Tools2.toHexString(new byte[]{type})+"]");
		return type;
	}

	/**
	 * Requests USB type 11 and applies the same formula as the serial version query. A failed
	 * request leaves rawFrame null and gives 0.
	 */
	public int getMelexis_Telpo_Usb_Version(){
		if (!distanceEnabled){
			return 0;
		}
		requestFrame(11);
		if (rawFrame != null){
			String versionStr = Tools2.toHexString(Arrays.copyOfRange(rawFrame, 8, 10));
			return Integer.valueOf(versionStr.substring(2,4), 16)*100 + Integer.valueOf(versionStr.substring(0,2), 16);
		}else return 0;
	}

    /**
     * 适用于TPS980Q/TPS970/F10
     * @return
     */
    public float getQualcommVendorCompensate(String path){
    	// 999 is the not-found value, which loadVendorCompensate treats as missing. The file holds
    	// a single float.
    	float compensate = 999f;
	    try {
		    String compenseteTemp = Tools2.getTemRecord(path);
		    if (compenseteTemp != null && !"".equals(compenseteTemp)){
			    compensate = Float.valueOf(compenseteTemp);
			    if (path.equals("/sdcard/ThermalImage/thermalModel.txt")){
				    Log.d("tabb", "qualcomm thermal model[" + compensate + "]");
			    }
			    else if (path.equals("/sdcard/ThermalImage/thermalCompensate.txt")){
				    Log.d("tabb", "qualcomm thermal compensate[" + compensate + "]");
			    }
		    }
 	    } catch (Exception e) {
		    e.printStackTrace();
	    }
	    return compensate;
    }

	/**
     * RK平台：通过系统接口读取
	 * @param vendorIndex
	 * @return
	 */
	public String getRKvendorCompensate(int vendorIndex){
		// Two model names read vendor storage directly and return its whole string, whatever the
		// index.
		if ("TPS967".equals(modelName) || "TPS469".equals(modelName)){
			return VendorUtil.readVendorStorage();
		}
		String qualcommVendor = null;
		int charIndex = 0;
    	int loop = 0;
    	// Up to three tries of the native reader, 5 ms apart. "null", "NULL" and the empty string
    	// count as no value.
    	while (loop<3){
    		qualcommVendor = readModuleCompensate(vendorIndex);
    		if (qualcommVendor != null) {
    			if (!qualcommVendor.equals("null") && !qualcommVendor.equals("NULL") && !qualcommVendor.equals("")) {
    				// discard values that contain non-ASCII characters
    				for (; charIndex < qualcommVendor.length(); charIndex++){
    					char ch = qualcommVendor.charAt(charIndex);
    					// A character above 0x7F discards the value. Through the break after this
    					// loop, the tries then end with null.
    					if (ch < '\0' || ch > '\u007f'){
    						delay(5);
    						qualcommVendor = null;
    						break;
    					}
    				}
    				break;
    			}
    			else{
    				qualcommVendor = null;
				    delay(5);
			    }
		    }
    		else{
			    delay(5);
		    }
    		loop++;
    	}

		// Fallbacks: an empty model slot reports the current deviceType, and an empty offset slot
		// reports "0". loadVendorCompensate can then still match the model, with a zero offset.
		if (vendorIndex==18 && qualcommVendor==null) qualcommVendor = deviceType+"";
		if (vendorIndex==19 && qualcommVendor==null) qualcommVendor="0";
		return qualcommVendor;
	}

    /**
     * Same as the vendor slot reader, except that the first test uses the non-short-circuit |,
     * which gives the same result for two booleans.
     */
    public String getVendorCompensate(int vendorIndex){
        if ("TPS967".equals(modelName)|"TPS469".equals(modelName)){
            return VendorUtil.readVendorStorage();
        }
        return getRKvendorCompensate(vendorIndex);
    }

	/**
	 * Reads the AMT at 115200 baud with mode 4 (an 11-byte reply), waiting up to 200 ms. Returns
	 * -1 when nothing arrives.
	 */
	public final float readTemperature2(){
		openSerialPort(115200);
		sendCommand(CMD_FRAME_REQ_3, 4);
		long t1 = System.currentTimeMillis();
		while (System.currentTimeMillis()-t1 < 200){
			delay(20);
			if (receiveComplete){
				break;
			}
		}
		closeConnections();
		delay(20);
		if (receiveComplete){
			return parseTemperature(rawFrame);
		}
		return -1f;
	}

	/**
	 * Writes CMD_SHUTTER straight to the port, bypassing sendCommand, up to three times with a 50
	 * ms wait each. commandType 17 completes on 10 bytes, and byte 8 is the type.
	 */
	public final byte getTelpoHeimannSerialType(){
		openSerialPort(115200);
		byte type = 0;
		for (int count=0;count<3;count++){
			Log.d("tagg","getTelpoHeimannSerialType count["+count+"]");
			try {
				// rawFrame and receiveComplete are reset before each write, so CommandThread
				// collects only the fresh reply.
				if (outputStream != null){
					rawFrame = null;
					commandType = 17;
					receiveComplete = false;
					outputStream.write(CMD_SHUTTER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			long t1 = System.currentTimeMillis();
			while (System.currentTimeMillis()-t1 < 50){
				delay(5);
				if (receiveComplete){
					break;
				}
			}
			if (receiveComplete){
				break;
			}
		}
		closeConnections();
		if (receiveComplete){
			byte[] frame = rawFrame;
			if (frame != null && frame.length == 10){
				type = frame[8];
			}
		}
		return type;
	}

	/**
	 * The scale defaults to 1.0 when the file is empty. An unparsable value throws
	 * NumberFormatException to the caller.
	 */
	public final float readTemScale(){
		String scale = Tools2.getTemRecord(scaleRecordPath);
		return scale != null && !"".equals(scale) ? Float.valueOf(scale) : 1.0f;
	}

	/**
	 * Loads [model, offset] into calibrationData and sets compensationEnabled when the stored
	 * model equals deviceType. The three branches differ only in where the values come from.
	 */
	public final void loadVendorCompensate(){
		if ("TPS980Q".equals(modelName) || "TPS970".equals(modelName) || "F10".equals(modelName)
				|| "D2".equals(modelName) || "TPS950".equals(modelName)){
			// First model group: a broadcast asks for the values and two files are read right
			// after it. Both must hold values, and the model value must match deviceType.
			Intent intent = new Intent("com.android.intent.getNv2498");
			context.sendBroadcast(intent);
			Log.d("tabb","send broadcast");
			float qModel = getQualcommVendorCompensate("/sdcard/ThermalImage/thermalModel.txt");
			float qCompensate = getQualcommVendorCompensate("/sdcard/ThermalImage/thermalCompensate.txt");
			if (qModel!=999f && qCompensate!=999f && (int)qModel == deviceType){
				compensationEnabled = true;
				calibrationData = new float[2];
				calibrationData[0] = qModel;
				calibrationData[1] = qCompensate;
			}
		}

		else if ("TPS967".equals(modelName) || "TPS469".equals(modelName)){
			// Second model group: the vendor storage string is split on underscores. With at least
			// three parts, the first two are the model and the offset.
			calibrationData = new float[2];
			compensationEnabled = true;
			try {
				String str = VendorUtil.readVendorStorage();
				Log.d("tagg","967 vendorInfo["+str+"]");
				String[] strings;
				if (str!=null){
					strings = str.split("_");
					if (strings!=null && strings.length>=3){
						calibrationData[0] = Integer.valueOf(strings[0]);
						calibrationData[1] = Float.valueOf(strings[1]);
						if (calibrationData[0] != deviceType) compensationEnabled = false;
						Log.d("tagg", "967 vendorInfo [0]="+strings[0]+" [1]="+strings[1]+" [2]="+strings[2]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else{

			// Other models: vendor slots 18 and 19 hold the model and the offset.
			String vendorModel = getRKvendorCompensate(18);
		    String vendorCompensate = getRKvendorCompensate(19);
		    Log.d("tagg", "vendorModel String["+vendorModel+"]");
		    Log.d("tagg", "vendorCompensate String["+vendorCompensate+"]");
		    if (vendorModel != null && vendorCompensate != null){
			    int vendorInt = 999;
				float vendorFloat = 999;
				try {
					vendorInt = Integer.valueOf(vendorModel);
					vendorFloat = Float.valueOf(vendorCompensate);
					// Offsets beyond ±2 degrees are treated as 0, for example "2.5" gives 0.
					if (Math.abs(vendorFloat)>2) vendorFloat = 0;
			    } catch (Exception e) {
				    e.printStackTrace();
			    }
			    if (vendorInt != 999 && vendorFloat != 999){
				    calibrationData = new float[2];
				    calibrationData[0]=vendorInt;

				    // model 11 gets an extra offset unless vendor slot 23 is set
                    if (deviceType==11){
                        // Type 11 adds 0.9 to the offset unless slot 23 holds something other than
                        // "0". Slot 23 has no fallback, so an empty slot also adds it.
                        String aa = getRKvendorCompensate(23);
                        Log.d("clientx","clientx vendor23["+aa+"]");
                        if (aa==null || "0".equals(aa)) {
                            Log.d("clientx", " == 0");
                            calibrationData[1] = vendorFloat + 0.9f;
                        }else {
                            calibrationData[1] = vendorFloat;
                            Log.d("clientx","clientx vendor23 != null && !0");
                        }
                    }else{
    				    calibrationData[1]=vendorFloat;
                    }


				    Log.d("tagg","vendorCompensateInfo[0]"+calibrationData[0]+" vendorCompensateInfo[1]"+calibrationData[1]+" usingModelType["+deviceType+"]");
				    // Without a match compensationEnabled stays false, and readTemperature then
				    // fails with error 3 for the types that need it.
				    if ((int)calibrationData[0]==deviceType)
				      compensationEnabled = true;
			    }
		    }
		}
	}

	/**
	 * Opens the second serial port at 4800 baud for distance frames and starts SerialReadThread.
	 * Each part is created only if it is missing.
	 */
	public final void openSerialPort(){
		try {
			if (secondSerialPort == null){
				secondSerialPort = new Serial("/dev/ttyS0", 4800, 0);
			}
			// outputStream is taken from this port only when the primary port has not already set
			// it.
			if (outputStream == null) outputStream = secondSerialPort.getOutputStream();
			if (inputStream2 == null) inputStream2 = secondSerialPort.getInputStream();
			if (readThread == null){
				readThread = new SerialReadThread();
				readThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the shared bridge driver once, starts its read thread and installs a callback whose
	 * onReadFailed only logs.
	 */
	public final void openMultiport(){
		if (multiport == null){
			multiport = new Ch34xDriver((UsbManager)context.getSystemService(Context.USB_SERVICE),context,"com.wch.multiport.USB_PERMISSION");
			// When scanDevices returns 2, the driver is closed before its read thread starts.
			if (2 == multiport.scanDevices()){
				multiport.close();
			}
			multiport.running=true;
			multiport.new ReadThread().start();
			// The callback is assigned after the read thread has started.
			multiport.callback = new UsbCallback() {
				@Override
				public void onReadFailed(String str) {
					Log.d("tagg","zzUSB read fail");
				}

				@Override
				public void onReady() {
				}
			};
		}

	}

	/**
	 * Opens the primary port at the type's default baud rate: 921600 for types 2 and 14 unless
	 * checkExtended is set, otherwise 115200.
	 */
	public final void prepareRequest(){
		openSerialPort(0);
	}

	/**
	 * Types whose frames carry their own AMT. readTemperature, the test read and the timer average
	 * it across frames instead of asking for it separately.
	 */
	public final boolean isSpecialModel(){
		return deviceType == 2 || deviceType == 7 || deviceType == 5 || deviceType == 6 || deviceType == 17
				|| deviceType == 11 || deviceType == 13 || altModuleB || checkExtended;
	}

	/**
	 * Types that must have a vendor offset loaded before their frames are used. readTemperature
	 * fails with error 3 without it.
	 */
	public final boolean needsCompensation(){
		if (deviceType == 11 || isExtendedModel()
				|| deviceType == 24 || deviceType == 21){
			return true;
		}else return false;
	}

	/**
	 * True for modules handled through the primary serial port and CommandThread. USB alt modules,
	 * the two I2C types (5 and 6) and the bridge module (17) return false.
	 */
	public final boolean isRequestMode(){
		if (altModuleA || altModuleB || deviceType == 5
				|| deviceType == 6 || deviceType == 17) return false;
		else return true;
	}

	/**
	 * Types 19, 20, 22 and 23. They get the row 22-24 repair in decoding, the 144 circle check and
	 * a fixed +0.5 once uptime reaches 21 minutes.
	 */
	public final boolean isExtendedModel(){
		if (deviceType == 22 || deviceType == 23
				|| deviceType == 19 || deviceType == 20)
			return true;
		else return false;
	}

	/**
	 * Stops the timer, unregisters the receiver, closes the second port and the shared bridge, and
	 * forgets the USB device. The primary port is not closed here; the request paths close it
	 * after use.
	 */
	public void release(){
		Timer timer = selfReadTimer;
		if (timer != null){
			timer.cancel();
			Log.d("tamm","selfReadTimer cancel");
		}
		if (("TPS980Q".equals(modelName) || "TPS970".equals(modelName) || "F10".equals(modelName)
				|| "D2".equals(modelName) || "TPS950".equals(modelName))
				&& needsCompensation() && receiverFilter != null){
			if (vendorReceiver != null){
				context.unregisterReceiver(vendorReceiver);
			}
		}
		closeStreams();
		// The bridge is static, so releasing it also affects any other instance.
		releaseMultiport();
		usbManager = null;
		usbDevice = null;
	}

	/**
	 * Registers at most once; when both fields are set, nothing happens.
	 */
	public final void registerVendorReceiver(){
		if (receiverFilter == null || vendorReceiver == null){
			receiverFilter = new IntentFilter("com.android.intent.nv2498");
			vendorReceiver = new QualcommVendorReceiver();
			context.registerReceiver(vendorReceiver, receiverFilter);
		}
	}

	/**
	 * Stores the value that readEnvironmentTemperature reads back.
	 */
	public void set90614EnvirTem(float temperature){
		Tools2.setTemRecord(environmentRecordPath, "" + temperature, false);
	}

	public boolean setFactor(float factor) throws Exception {
		if (!distanceEnabled){
			return false;
		}
		Log.d("tamm","setFactor start");
		long t1 = System.currentTimeMillis();
		while (busy2 && System.currentTimeMillis()-t1<2000);
		Log.d("tamm","setFactor after wait");
		busy2 = false;
		cancelled = true;
		if (deviceType==2 || deviceType==7){
			sendSerialCommand(7, factor);
		}else if (deviceType==3 || checkExtended){
			sendSerialCommand(5, factor);
		}else if (altModuleA || altModuleB){
			sendCommandAndReceive(5, factor);
		}
		delay(20);
		String current = getFactor();
		cancelled = false;
		return current != null && factor == Float.valueOf(current);
	}

	public boolean setLedLight(int light){
		if (light < 0){
			light = 0;
		}
		return sendCommandAndReceive(19, light > 100 ? 100 : light);
	}

	public boolean setMelexis_Telpo_USB_ModelType(int type){
		if (!distanceEnabled){
			return false;
		}
		boolean result = false;
		requestUsbPermission(context);
		byte[] USBcmd = new byte[]{(byte)0xFE, (byte)0xFE, (byte)0xFE, (byte)0x88, (byte)0x03, (byte)0x00, (byte)0x10, (byte)0x07, (byte)type, (byte)(type+26)};
		Log.d("tauu","setMailaixinUSBModelType cmd["+Tools2.toHexString(USBcmd)+"]");
		byte[] response = null;
		try {
		    UsbInterface usbInterface = usbDevice.getInterface(0);
		    UsbEndpoint usbEndpoint = usbInterface.getEndpoint(0);
		    UsbEndpoint usbEndpointOut = usbInterface.getEndpoint(1);
			UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
			if (connection != null) {
				connection.claimInterface(usbInterface,true);
				connection.bulkTransfer(usbEndpointOut,USBcmd, USBcmd.length,1000);
				byte[] usbReceiveBuff = new byte[64];
				System.currentTimeMillis();
				int ret = connection.bulkTransfer(usbEndpoint,usbReceiveBuff, usbReceiveBuff.length,300);
				connection.close();
				if (ret > 0){
					response = Arrays.copyOfRange(usbReceiveBuff, 0, ret);
				}
				Log.d("tauu","setMelexis_Telpo_USB_ModelType ret["+ret+"] usb receive["+Tools2.toHexString(response)+"]");
				if (response != null && "FEFEFE88030010070085".equals(Tools2.toHexString(response))){
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setTemScale(float scale){
		Tools2.setTemRecord(scaleRecordPath, "" + scale, false);
	}

    public final void releaseMultiport() {
        Ch34xDriver driver = ThermalImageUtil2.multiport;
        if (driver != null) {
            driver.callback = null;
            driver.running = false;
            driver.deviceOpened = false;
            if (driver.isReady()) {
                ThermalImageUtil2.multiport.close();
            }
            ThermalImageUtil2.multiport = null;
        }
    }

    public final void restartModule() {
        Log.d("tatt", "restart module...");
    }

    public final TemperatureData2 readTemperatureData() throws Exception {
        TemperatureData2 data = new TemperatureData2();
        data.setDistance_compensate(new float[3]);
        data.setMap(new HashMap<>());
        return data;
    }

    /**
     * Estimates the environment temperature from the frame, bounded relative to the
     * ambient sensor reading {@code amt} on modules that support it.
     */
    public final float computeEnvironmentTemperature(float[][] temps, float amt, String screenshotName) {
        Log.d("taee", "internalModel[" + modelName + "]");
        float finalTemp = 25.0F;
        try {
            int type = deviceType;
            float minOffset = 8.0F;
            float maxOffset = 13.0F;
            float envirTemp;
            float sampledTemp;
            done: {
                resetOffset: {
                    if (type != 11) {
                        if (deviceType != 7 && deviceType != 2) {
                            if (!checkExtended && !this.altModuleB) {
                                if (deviceType != 4 && deviceType != 9) {
                                    if (deviceType == 10) {
                                        envirTemp = Tools2.getEnvirTemp(temps, 15, 0, 15);
                                        minOffset = 0.0F;
                                        maxOffset = 0.0F;
                                        sampledTemp = 0.0F;
                                    } else if (deviceType == 8) {
                                        minOffset = 9.0F;
                                        if (checkFeature(21)) {
                                            sampledTemp = Tools2.getEnvirTemp(temps, 0, 0, 10);
                                            envirTemp = amt - 13.0F;
                                            if (envirTemp <= sampledTemp && sampledTemp <= amt - 9.0F) {
                                                envirTemp = sampledTemp;
                                                break resetOffset;
                                            }
                                            if (!(sampledTemp < envirTemp)) {
                                                envirTemp = amt - 9.0F;
                                                if (!(sampledTemp > envirTemp)) {
                                                    envirTemp = 25.0F;
                                                    break resetOffset;
                                                }
                                            }
                                        } else {
                                            envirTemp = Tools2.getEnvirTemp(temps, 0, 0, 10);
                                            sampledTemp = 0.0F;
                                        }
                                    } else {
                                        envirTemp = Tools2.getEnvirTemp(temps, 30, 0, 30);
                                        minOffset = 0.0F;
                                        maxOffset = 0.0F;
                                        sampledTemp = 0.0F;
                                    }
                                } else if (checkFeature(21)) {
                                    sampledTemp = Tools2.getEnvirTemp(temps, 30, 0, 30);
                                    envirTemp = amt - 13.0F;
                                    if (envirTemp <= sampledTemp && sampledTemp <= amt - 8.0F) {
                                        envirTemp = sampledTemp;
                                        break resetOffset;
                                    }
                                    if (!(sampledTemp < envirTemp)) {
                                        envirTemp = amt - 8.0F;
                                        if (!(sampledTemp > envirTemp)) {
                                            envirTemp = 25.0F;
                                            break resetOffset;
                                        }
                                    }
                                } else {
                                    envirTemp = Tools2.getEnvirTemp(temps, 30, 0, 30);
                                    sampledTemp = 0.0F;
                                }
                            } else {
                                if ("F10".equals(modelName)) {
                                    minOffset = 5.0F;
                                    maxOffset = 10.0F;
                                } else if ("F8P".equals(modelName)) {
                                    minOffset = 10.0F;
                                }
                                if (checkFeature(21)) {
                                    if (deviceType == 26) {
                                        sampledTemp = Tools2.getEnvirTemp(temps, 15, 0, 15);
                                    } else {
                                        sampledTemp = Tools2.getEnvirTemp(temps, 50, 0, 50, 196, deviceType);
                                    }
                                    if (clampRange) {
                                        envirTemp = amt - maxOffset;
                                        if (!(envirTemp <= sampledTemp) || !(sampledTemp <= amt - minOffset)) {
                                            if (!(sampledTemp < envirTemp)) {
                                                envirTemp = amt - minOffset;
                                                if (!(sampledTemp > envirTemp)) {
                                                    envirTemp = 25.0F;
                                                }
                                            }
                                        } else {
                                            envirTemp = sampledTemp;
                                        }
                                    } else {
                                        envirTemp = amt - maxOffset;
                                        if (!(envirTemp <= sampledTemp) || !(sampledTemp <= amt - minOffset)) {
                                            if (!(sampledTemp < envirTemp)) {
                                                envirTemp = amt - minOffset;
                                                if (!(sampledTemp > envirTemp)) {
                                                    envirTemp = 25.0F;
                                                }
                                            }
                                        } else {
                                            envirTemp = sampledTemp;
                                        }
                                    }
                                    if (deviceType == 21) {
                                        if ("TPS680".equals(modelName)) {
                                            Log.d("taee", "tp24_usb && TPS680");
                                            envirTemp = amt - maxOffset;
                                        } else if ("TPS650T".equals(modelName)) {
                                            Log.d("taee", "tp24_usb && TPS650T");
                                            if (amt < 30.0F) {
                                                envirTemp = amt - 10.0F;
                                            } else {
                                                envirTemp = amt - 12.0F;
                                            }
                                        }
                                    }
                                } else {
                                    envirTemp = deviceType == 26 ? Tools2.getEnvirTemp(temps, 15, 0, 15)
                                            : Tools2.getEnvirTemp(temps, 50, 0, 50, 196, deviceType);
                                    sampledTemp = 0.0F;
                                }
                            }
                        } else if (checkFeature(21)) {
                            if (alternateMode) {
                                sampledTemp = Tools2.getEnvirTemp(temps, 50, 0, 100, 196, deviceType);
                                if (amt < 30.0F) {
                                    envirTemp = amt - 10.0F;
                                } else {
                                    envirTemp = amt - 13.0F;
                                    if (envirTemp <= sampledTemp && sampledTemp <= amt - 8.0F) {
                                        envirTemp = sampledTemp;
                                        break resetOffset;
                                    }
                                    if (!(sampledTemp < envirTemp)) {
                                        envirTemp = amt - 8.0F;
                                        if (!(sampledTemp > envirTemp)) {
                                            envirTemp = 25.0F;
                                            break resetOffset;
                                        }
                                    }
                                }
                            } else {
                                sampledTemp = Tools2.getEnvirTemp(temps, 50, 0, 50, 196, deviceType);
                                if (!(amt < 32.0F)) {
                                    envirTemp = amt - 13.0F;
                                    if (envirTemp <= sampledTemp && sampledTemp <= amt - 8.0F) {
                                        envirTemp = sampledTemp;
                                        break resetOffset;
                                    }
                                    if (sampledTemp < envirTemp) {
                                        break resetOffset;
                                    }
                                    envirTemp = amt - 8.0F;
                                    if (sampledTemp > envirTemp) {
                                        break resetOffset;
                                    }
                                    envirTemp = 25.0F;
                                    break resetOffset;
                                }
                                envirTemp = amt - 12.0F;
                            }
                        } else {
                            envirTemp = rs485Enabled ? Tools2.getEnvirTemp(temps, 50, 0, 100)
                                    : alternateMode ? Tools2.getEnvirTemp(temps, 50, 0, 100, 196, deviceType)
                                    : Tools2.getEnvirTemp(temps, 50, 0, 50, 196, deviceType);
                            sampledTemp = 0.0F;
                        }
                        break done;
                    }
                    if (!checkFeature(21)) {
                        envirTemp = Tools2.getEnvirTemp(temps, 0, 0, 30, 196, deviceType);
                        sampledTemp = 0.0F;
                    } else {
                        sampledTemp = Tools2.getEnvirTemp(temps, 0, 0, 30, 196, deviceType);
                        if (amt < 32.0F) {
                            envirTemp = amt - 11.0F;
                        } else {
                            envirTemp = amt - 13.0F;
                            if (!(envirTemp <= sampledTemp) || !(sampledTemp <= amt - 8.0F)) {
                                if (!(sampledTemp < envirTemp)) {
                                    envirTemp = amt - 8.0F;
                                    if (!(sampledTemp > envirTemp)) {
                                        envirTemp = 25.0F;
                                        break resetOffset;
                                    }
                                }
                                break done;
                            }
                            envirTemp = sampledTemp;
                        }
                    }
                }
                maxOffset = 13.0F;
            }
            if (screenShot && !"".equals(screenshotName)) {
                Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + screenshotName + ".txt",
                        "\u73af\u5883\u53d6\u70b9[" + sampledTemp + "]\n", true);
            }
            if (clampRange) {
                finalTemp = Tools2.scaleFloat(envirTemp);
                Tools2.setTemRecord("/sdcard/ThermalImage/environmentTemRecord.txt", "" + finalTemp, false);
                String temRecord = Tools2.getTemRecord("/sdcard/ThermalImage/environmentTemRecord.txt");
                if (temRecord != null && !temRecord.equals("")) {
                    finalTemp = Float.valueOf(temRecord);
                }
            } else if (envirTemp > 0.0F) {
                finalTemp = Tools2.scaleFloat(envirTemp);
                Tools2.setTemRecord("/sdcard/ThermalImage/environmentTemRecord.txt", "" + finalTemp, false);
            } else {
                String temRecord = Tools2.getTemRecord("/sdcard/ThermalImage/environmentTemRecord.txt");
                finalTemp = temRecord != null && !temRecord.equals("") ? Float.valueOf(temRecord).floatValue() : 25.0F;
            }
            Log.d("taee",
                    "envirQudian[" + sampledTemp + "] amt[" + amt + "] amt-" + minOffset + "[" + (amt - minOffset)
                    + "] amt-" + maxOffset + "[" + (amt - maxOffset) + "] finalUseEnvirTem[" + finalTemp + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalTemp;
    }

    public final void sendCommand(byte[] command, int mode) {
        try {
            if (outputStream != null) {
                if (mode == 1) {
                    if (deviceType == 1) {
                        command = CMD_DAT;
                    } else if (deviceType != 2 && deviceType != 7) {
                        if (deviceType == 3) {
                            command = CMD_FRAME_REQ;
                        } else if (deviceType == 11) {
                            command = CMD_PROBE_A;
                        } else if (deviceType == 13) {
                            command = CMD_RESET;
                        } else if (checkExtended) {
                            command = CMD_FRAME_REQ;
                        }
                    } else {
                        command = CMD_PROBE_B;
                    }
                } else if (mode == 3) {
                    command = CMD_AMT;
                } else if (mode == 4) {
                    command = CMD_FRAME_REQ_3;
                } else if (mode == 11) {
                    command = CMD_CALIBRATE;
                }
                rawFrame = null;
                if (deviceType == 14) {
                    commandType = 15;
                } else {
                    commandType = mode;
                }
                receiveComplete = false;
                if (rs485Enabled) {
                    setRs485StatusJNI(1);
                }
                if (deviceType != 14) {
                    outputStream.write(command);
                }
                if (rs485Enabled) {
                    delay(1);
                    setRs485StatusJNI(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final float[][] decodeFrame(byte[] frame) {
        return parseTemperatures(frame, -1);
    }

    public final void closeStreams() {
        try {
            if (readThread != null) {
                readThread.interrupt();
                readThread = null;
            }
            if (inputStream2 != null) {
                inputStream2.close();
                inputStream2 = null;
            }
            if (secondSerialPort != null) {
                secondSerialPort.close();
                secondSerialPort = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TemperatureData2 getDataAndBitmap(boolean needBitmap, HotImageCallback2 callback) throws Exception {
        return readTemperature(null, 0.0F, 999, needBitmap, callback);
    }

    public TemperatureBigData2 TP53getData(Rect[] rects, int value) {
        int[] values = new int[rects.length];
        for (int index = 0; index < values.length; index++) {
            values[index] = value;
        }
        return TP53getData(rects, values);
    }

    public final void openSerialPort(int baudRate) {
        try {
            if (serialPort == null) {
                int type = deviceType;
                int defaultBaud = type != 1 && type != 7 && type != 3 && !checkExtended && (type == 2 || type == 14)
                        ? 921600 : 115200;
                int baud = baudRate == 0 ? defaultBaud : baudRate;
                serialPort = new Serial("TPS980P".equals(modelName) || "TPS980Q".equals(modelName)
                        || "TPS950L".equals(modelName) || "TPS950".equals(modelName)
                        ? "/dev/ttyUSB7" : "TPS468".equals(modelName) ? "/dev/ttyS1" : "/dev/ttyUSB8", baud, 0);
            }
            if (outputStream == null) {
                outputStream = serialPort.getOutputStream();
            }
            if (inputStream == null) {
                inputStream = serialPort.getInputStream();
            }
            if (commandThread == null) {
                commandThread = new CommandThread();
                commandThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TemperatureData2 getDataAndBitmap(float ambient, boolean needBitmap, HotImageCallback2 callback)
            throws Exception {
        return readTemperature(null, ambient, 999, needBitmap, callback);
    }

    public int[] getUsingModule() {
        int[] modelInfo = new int[3];
        if (!distanceEnabled) {
            return modelInfo;
        }
        Log.d("tamm", "getUsingModule start");
        long startTime = System.currentTimeMillis();
        // wait up to 2 s for a running read to finish
        while (busy2 && System.currentTimeMillis() - startTime < 2000L) {}
        Log.d("tamm", "getUsingModule after wait [" + (System.currentTimeMillis() - startTime) + "]");
        busy2 = false;
        cancelled = true;
        int type = deviceType;
        modelInfo[0] = type;
        if (type == 4 || type == 10 || type == 17 || type == 19 || type == 20) {
            modelInfo[1] = 1;
        }
        if (!altModuleA && !this.altModuleB) {
            int currentType = deviceType;
            if (currentType == 24) {
                modelInfo[2] = getMelexis_Telpo_Serial_Version();
            } else if (currentType == 7 || currentType == 2) {
                modelInfo[0] = 15;
                modelInfo[1] = 1;
                if (alternateMode) {
                    modelInfo[0] = 16;
                    modelInfo[1] = 0;
                }
            }
        } else {
            modelInfo[2] = getMelexis_Telpo_Usb_Version();
        }
        Log.d("tagg", "modelInfo[0] >> " + modelInfo[0]);
        Log.d("tagg", "modelInfo[1] >> " + modelInfo[1]);
        Log.d("tagg", "modelInfo[2] >> " + modelInfo[2]);
        cancelled = false;
        return modelInfo;
    }

    public final boolean checkYanqi() {
        openSerialPort(115200);
        boolean found = false;
        for (int i = 0; i < 3; i++) {
            Log.d("tagg", "check_YANQI count[" + i + "]");
            try {
                if (outputStream != null) {
                    rawFrame = null;
                    commandType = 10;
                    receiveComplete = false;
                    outputStream.write(CMD_PROBE_D);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            long startTime = System.currentTimeMillis();
            while (System.currentTimeMillis() - startTime < 50L) {
                delay(5);
                if (receiveComplete) {
                    break;
                }
            }
            if (receiveComplete) {
                found = true;
                break;
            }
        }
        closeConnections();
        return found;
    }

    public TemperatureData2 getDataAndBitmap(boolean ignored, float ambient, boolean needBitmap,
            HotImageCallback2 callback) throws Exception {
        return readTemperature(null, ambient, 1, needBitmap, callback);
    }

    public final boolean checkUsbModule() {
        char[] command = new char[2];
        char[] response = new char[525];
        boolean result = false;
        receiveComplete = false;
        try {
            if (multiport == null) {
                Log.d("tagg", "zzUSB multiport null , init again");
                openMultiport();
            }
            if (multiport.detached) {
                releaseMultiport();
                openMultiport();
                Log.d("tagg", "zzUSB reinit multiport");
            }
            if (!multiport.isReady()) {
                Log.d("tagg", "zzUSB no connect");
                return false;
            }
            int length = Math.min(4, 2);
            byte[] bytes = MyOperator.ToByte("D04E".toCharArray());
            for (int i = 0; i < length; i++) {
                command[i] = (char) bytes[i];
            }
            result = multiport.writeFrame(length, command, 525, response);
            Log.d("tagg", "zzUSB retval[" + result + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public TemperatureData2 getDataAndBitmap(float ambient, int mode, boolean needBitmap, HotImageCallback2 callback)
            throws Exception {
        return readTemperature(null, ambient, mode, needBitmap, callback);
    }

    public Bitmap createTemBitmap(Rect rect, float[][] temps, int mode, boolean mirror) {
        if (temps != null && deviceType != 12 && !dataReady2) {
            Rect area;
            if (rect == null) {
                area = new Rect(0, 0, 32, 32);
            } else {
                area = rect;
            }
            int rows = temps.length;
            int cols = temps[0].length;
            int size = rows * cols;
            float[] sorted = new float[size];
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    sorted[rows * row + col] = temps[row][col];
                }
            }
            Arrays.sort(sorted);
            // average of the ten values below the five hottest ones
            int index = sorted.length - 6;
            float offset = 0.0F;
            float sum = 0.0F;
            for (; index > sorted.length - 16; index--) {
                sum += sorted[index];
            }
            float average = (float) Tools2.div(sum, 10.0, 1);
            if (average > 27.0F && average <= 38.0F) {
                offset = Math.abs(Tools2.scaleFloat(36.5F - average));
            }
            int[] pixels = new int[size];
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    int pixelIndex = rows * row + col;
                    int value = (int) ((temps[row][col] + offset) * 10.0F);
                    int minValue = (int) 50.0F;
                    int maxValue = (int) 410.0F;
                    if (value <= minValue) {
                        value = minValue;
                    } else {
                        int upper = maxValue - 1;
                        if (value > upper) {
                            value = upper;
                        }
                    }
                    int colorIndex = value - minValue;
                    pixels[pixelIndex] = palette2[colorIndex];
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(cols, rows, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, 32, 0, 0, 32, 32);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(10.0F, 10.0F);
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            if (!scaled.equals(bitmap)) {
                bitmap.recycle();
            }
            Canvas canvas = new Canvas(scaled);
            Paint paint = new Paint();
            float[] rectHighestTem;
            try {
                if (deviceType != 11 && (deviceType != 7 && deviceType != 2 || alternateMode) && !isExtendedModel()) {
                    if (!alternateMode && deviceType != 24 && deviceType != 21) {
                        rectHighestTem = Tools2.getRectHighestTem(temps, area.left, area.right, area.top, area.bottom);
                    } else {
                        rectHighestTem = Tools2.getRectHighestTem(temps, area.left, area.right, area.top, area.bottom,
                                0);
                    }
                } else {
                    rectHighestTem = Tools2.getRectHighestTem(temps, area.left, area.right, area.top, area.bottom, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                rectHighestTem = null;
            }
            if (deviceType != 18 && rectHighestTem != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#FF800080"));
                canvas.drawRect(new Rect((int) rectHighestTem[2] * 10, (int) rectHighestTem[1] * 10,
                        (int) rectHighestTem[2] * 10 + 10, (int) rectHighestTem[1] * 10 + 10), paint);
            }
            Log.d("taxx", "createTemBitmap draw rect >>> left[" + area.left + "] top[" + area.top + "] right["
                    + area.right + "] bottom[" + area.bottom + "]");
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(-16777216);
            canvas.drawRect(new Rect(area.top * 10, area.left * 10, area.bottom * 10, area.right * 10), paint);
            int type = deviceType;
            if (type != 3 && !altModuleA) {
                if (type != 6 && type != 17) {
                    if (type == 26) {
                        scaled = Bitmap.createBitmap(scaled, 0, 0, 160, 160);
                    } else if (rs485Enabled) {
                        scaled = Bitmap.createBitmap(scaled, 0, 60, 320, 260);
                    }
                } else {
                    scaled = Bitmap.createBitmap(scaled, 80, 0, 160, 160);
                }
            } else if (dataReady) {
                scaled = Bitmap.createBitmap(scaled, 80, 0, 160, 120);
            } else if (deviceType == 18) {
                scaled = Bitmap.createBitmap(scaled, 80, 0, 160, 40);
            } else {
                scaled = Bitmap.createBitmap(scaled, 0, 0, 320, 240);
            }
            return scaled;
        }
        return null;
    }

    public Bitmap createTemBitmapInterpolation(Rect rect, float[][] temps) {
        return createInterpolatedBitmap(
                new Rect[]{rect == null ? new Rect(0, 0, temps.length, temps[0].length) : rect}, temps);
    }

    public TemperatureBigData2 TP53getData(Rect[] rects, int[] distance) {
        TemperatureBigData2 temperatureBigData2 = new TemperatureBigData2();
        try {
            if (!enabled) {
                return null;
            }
            if (rects != null && distanceEnabled) {
                if (dataReady2) {
                    List<float[]> tem = new ArrayList<float[]>();
                    if (requestFrame(1)) {
                        float[][] imgData = decodeFrame(rawFrame);
                        float amt = parseTemperature(rawFrame);
                        float environmentTem = 0; // 环境温度

                        //获取环境温度
                        environmentTem = amt - (deviceType == 28 ? 7 : (amt <= 20 ? 5 : 9));
                        environmentTem = Tools2.scaleFloat(environmentTem);

                        for (int i = 0; i < rects.length; i++) {
                            Log.d("tp53", "rect.left=" + rects[i].left
                                    + " rect.top=" + rects[i].top
                                    + " rect.right=" + rects[i].right
                                    + " rect.bottom=" + rects[i].bottom);
                            float[] temp = new float[7];
                            //下标4，获取ROI测量区域的温度
                            temp[4] = Tools2.getMaxAvg(imgData, rects[i].left, rects[i].right,
                                    rects[i].top, rects[i].bottom, 10);
                            Log.d("tp53", "temp[4]=" + temp[4]);

                            // 下标0是下标4的温度按环境温度以一定的系数进行补偿后的值
                            if (environmentTem > 25f) {
                                if (deviceType == 25) {
                                    temp[0] = temp[4] + 0.06f * (environmentTem - 25f);
                                    temp[0] = Tools2.scaleFloat(temp[0]);
                                } else if (deviceType == 28) {
                                    temp[0] = temp[4] + 0.1f * (environmentTem - 25f);
                                    temp[0] = Tools2.scaleFloat(temp[0]);
                                }
                            } else if (environmentTem < 20f) {
                                if (environmentTem < 15f) // < 15c
                                {
                                    temp[0] = temp[4] + 0.05f * (15 - environmentTem);
                                    temp[0] = Tools2.scaleFloat(temp[0]);
                                    if (80 < distance[i]) {
                                        float add = 0f;
                                        if (environmentTem < 10f) // < 10c
                                        {
                                            add = 0.05f * (distance[i] - 80f);
                                            if (add > 2f) {
                                                add = 2f;
                                            }
                                        }
                                        temp[0] = temp[0] + add; // 距离大于80时补偿
                                        temp[0] = Tools2.scaleFloat(temp[0]);
                                    }
                                } else {
                                    temp[0] = temp[4]; // 15 - 20
                                }
                            } else {
                                temp[0] = temp[4]; // 20 - 25
                            }

                            Log.d("tp53", "envirTem[" + environmentTem + "]"
                                    + " temp[0]=" + temp[0]);

                            //处理体温，下标3是获取到的人体体温
                            temp[3] = getTbody(environmentTem,
                                    temp[0],
                                    deviceType,
                                    false,
                                    emissivityIndex);
                            temp[3] = Tools2.scaleFloat(temp[3]);
                            Log.d("tp53", "temp[3] == " + temp[3]);

                            //体温矫正
                            float tnormal = Tools2.scaleFloat(getTnormal(environmentTem, temp[0]));
                            Log.d("tatt", "showTem_Tnormal[" + tnormal + "]" + " showTem[" + temp[0] + "]");

                            if (tnormal > temp[3]) {
                                temp[3] = tnormal;
                            }

                            int tempTestJni = secondDeal((int) (environmentTem * 10), 200, (int) (temp[3] * 10),
                                    deviceType);

                            Log.d("tp53", "tempTestJni == " + tempTestJni);

                            try {
                                temp[3] = Float.valueOf(tempTestJni / 10 + "." + (tempTestJni % 10));
                            } catch (Exception e) {
                                e.printStackTrace();
                                temp[3] = 0;
                            }
                            temp[3] = Tools2.scaleFloat(temp[3] + 0f);

                            Log.d("tp53", "rect" + i
                                    + " left[" + rects[i].left + "]"
                                    + " top[" + rects[i].top + "]"
                                    + " right[" + rects[i].right + "]"
                                    + " bottom[" + rects[i].bottom + "]"
                                    + "\namt[" + amt + "]"
                                    + " environmentTem[" + environmentTem + "]"
                                    + "\nmaxAvgCount[" + temp[4] + "]"
                                    + " maxAvgCount after handle[" + temp[0] + "]"
                                    + " tbody[" + temp[3] + "]"
                                    + " distance[" + distance[i] + "]");

                            tem.add(temp);
                        }

                        temperatureBigData2.setOriginData(rawFrame);
                        temperatureBigData2.setAmt(amt);
                        temperatureBigData2.setEnvirTem(environmentTem);
                        temperatureBigData2.setTemInfoList(tem);
                        return temperatureBigData2;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temperatureBigData2;
    }

    public final void delay(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final boolean connectDevice() {
        boolean result = false;

        openSerialPort(115200);
        checkExtended = true;

        for (int i = 0; i < 3; i++) {
            try {
                if (getFactor() != null) {
                    result = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        closeConnections();

        checkExtended = result;
        return checkExtended;
    }

    //获得USB权限
    public final void requestUsbPermission(Context context) {
        try {
            this.context = context;

            this.usbDevice = null;
            this.usbManager = null;

            if (this.usbDevice == null) {
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this.context, 0,
                        new Intent("com.android.example.USB_PERMISSION"), 0);
                this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);

                for (UsbDevice device : this.usbManager.getDeviceList().values()) {
                    int pid = device.getProductId();
                    int vid = device.getVendorId();
                    if ((pid == 0x5760 && vid == 0x0483)
                            || (pid == 0x5761 && vid == 0x0483)
                            || (pid == 0x5762 && vid == 0x0483)
                            || (pid == 0x5763 && vid == 0x0483)
                            || (pid == 0x5766 && vid == 0x0483)
                            || (pid == 0x5768 && vid == 0x0483)
                            || (pid == 0x5770 && vid == 0x0483)) {
                        this.usbDevice = device;
                        if (this.usbManager.hasPermission(device)) {
                            return;
                        }
                        // 没有权限时请求权限
                        this.usbManager.requestPermission(device, mPermissionIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回是否请求成功
    public final boolean sendCommandAndReceive(int type, float emissivity) {
        requestUsbPermission(context);

        receiveComplete = false;
        rawFrame = null;

        try {

            byte[] cmdBytes = null;

            if (type == 1) {
                cmdBytes = CMD_FRAME_REQ_ALT;
            } else if (type == 4) {
                cmdBytes = CMD_FRAME_REQ_3;
            } else if (type == 19) {
                String mString = "0000";
                if (emissivity != 0) {
                    String hex = Integer.toHexString((int) emissivity);

                    if (hex.length() < 2) {
                        hex = "0" + hex;
                    }
                    mString = "01" + hex;
                }
                byte[] rtuBytes = Tools2.toBytes("FEFEFE880300100B" + mString);

                byte[] modbusBytes = new byte[rtuBytes.length + 1];

                byte addr = 0;

                for (int i = 4; i < rtuBytes.length; i++) {
                    addr += rtuBytes[i]; // 加校验
                }

                cmdBytes = Tools2.merge(rtuBytes, new byte[]{addr});
            } else if (type == 5) {
                String mString = Integer.toHexString((int) (emissivity * 1000));

                while (mString.length() < 4) {
                    mString = "0" + mString;
                }

                mString = mString.substring(2, 4) + mString.substring(0, 2);

                byte[] rtuBytes = Tools2.toBytes(mString);

                int addr = 23;

                addr += Integer.valueOf(Tools2.toHexString(new byte[]{rtuBytes[0]}), 16) + Integer.valueOf(Tools2.toHexString(new byte[]{rtuBytes[1]}), 16);
                String addrHexStr = Integer.toHexString(addr);
                addr = Tools2.toBytes(addrHexStr.substring(addrHexStr.length() - 2, addrHexStr.length()))[0];

                cmdBytes = new byte[]{(byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0x88, 0x04, 0x00, 0x10,
                        0x03, rtuBytes[0], rtuBytes[1], (byte) addr};
            } else if (type == 6) {
                cmdBytes = CMD_GET_TEMP_SETTING;
            } else if (type == 11) {
                cmdBytes = CMD_CALIBRATE;
            } else if (type == 18) {
                cmdBytes = CMD_GAIN;
            }

            Log.d("tauu", "send cmd[" + Tools2.toHexString(cmdBytes) + "]");

            int interfaceCount = usbDevice.getInterfaceCount();
            Log.d("tauu", "usbInterfaceCount[" + interfaceCount + "]");
            UsbInterface usbInterface = null;
            if (interfaceCount > 0) {
                usbInterface = usbDevice.getInterface(0);
                int interfaceNum = usbInterface.getEndpointCount();
                Log.d("tauu", "usbInterfaceCount[" + interfaceCount + "]");
                // 异常
                if (interfaceNum < 2) {
                    Log.d("tauu", "interfaceNum < 2");

                    if (deviceType == 4 || deviceType == 9) {
                        Log.d("tauu", "interfaceNum < 2 && (modelType == MELEXIS90640_WIDE_USB || modelType == MELEXIS90640_NARROW_USB) , restartModule");
                        long time = SystemClock.elapsedRealtime();
                        if (time > 20 * 1000) {
                            restartModule();
                            byte newModelType = getMelexis_Telpo_USB_ModelType();
                            Log.d("tauu", "newModelType[" + newModelType + "]");
                            if (newModelType == 1) {
                                deviceType = 4;
                            } else if (newModelType == 2) {
                                deviceType = 9;
                            } else {
                                deviceType = 4;
                            }

                            requestUsbPermission(context);
                        }
                    }

                }
            } else {
                Log.d("tauu", "usbInterfaceCount[" + interfaceCount + "] !>0 , restart");
                long time = SystemClock.elapsedRealtime();
                if (time > 20 * 1000) {
                    restartModule();
                    byte newModelType = getMelexis_Telpo_USB_ModelType();
                    Log.d("tauu", "newModelType[" + newModelType + "]");
                    if (newModelType == 1) {
                        deviceType = 4;
                    } else if (newModelType == 2) {
                        deviceType = 9;
                    } else {
                        deviceType = 4;
                    }

                    requestUsbPermission(context);
                }
            }

            //通过Interface得到道Endpoint
            UsbEndpoint epIN = usbInterface.getEndpoint(0);
            UsbEndpoint epOUT = usbInterface.getEndpoint(1);

            //使用UsbManager对象的openDevice函数打开设备
            UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
            if (connection != null) {
                //通过UsbDeviceConnection 对象的claimInterface函数与USB设备建立通信
                connection.claimInterface(usbInterface, true);
                //调用bulkTransfer函数完成批量数据的传输
                connection.bulkTransfer(epOUT, cmdBytes, cmdBytes.length, 1000);

                //调用UsbDeviceConnection的 bulkTransfer 函数从设备接收数据
                byte[] dumpMsg;
                if (dataReady2 && type == 1) {
                    dumpMsg = new byte[12288];
                } else {
                    dumpMsg = new byte[2560];
                }
                long start = System.currentTimeMillis();

                int timeout = 1500;
                if (type != 1) {
                    timeout /= 3;
                }
                int ret = connection.bulkTransfer(epIN, dumpMsg, dumpMsg.length, timeout);
                long end = System.currentTimeMillis();
                Log.d("tadd", "usb receiveTime >> [" + (end - start) + "]");

                Log.d("tauu", "receive data ret[" + ret + "]");

                connection.close();

                byte[] bytes = null;

                if (ret > 0) {
                    bytes = Arrays.copyOfRange(dumpMsg, 0, ret);
                    if (!dataReady2) {
                        int index = 0;

                        while (true) {
                            if (ret - index > 1024) {
                                int tIndex = index + 1024;
                                Log.d("tauu", "usb receive[" + Tools2.toHexString(Arrays.copyOfRange(bytes, index, tIndex)) + "]");
                                index = tIndex;
                            } else {
                                break;
                            }
                        }

                        Log.d("tauu", "usb receive[" + Tools2.toHexString(Arrays.copyOfRange(bytes, index, ret)) + "]");
                    }
                }

                if (type == 1) {
                    if (deviceType == 12) {
                        if (bytes != null && bytes.length == 11) {
                            rawFrame = bytes;
                            receiveComplete = true;
                            return true;
                        }
                    } else if (altModuleB) {
                        if (dataReady2) {
                            if (bytes != null && bytes.length == 10251 && bytes[0] == (byte) 0xFE) {
                                Log.d("tapp", "[10250]" + bytes[10250]);
                                if (bytes[10250] != modelTypeByte) {
                                    modelTypeByte = bytes[10250];
                                    rawFrame = bytes;
                                    receiveComplete = true;
                                    return true;
                                }
                            }
                        } else if (deviceType == 26) {
                            if (bytes != null && bytes.length == 523 && bytes[0] == (byte) 0xFE) {
                                Log.d("tauuu", "[522]" + bytes[522]);
                                if (bytes[522] != modelTypeByte) {
                                    modelTypeByte = bytes[522];

                                    rawFrame = bytes;
                                    receiveComplete = true;
                                    return true;
                                }
                            }
                        } else if (bytes != null && bytes.length == 2059 && bytes[0] == (byte) 0xFE) {
                            Log.d("tauuu", "[2058]" + bytes[2058]);
                            if (bytes[2058] != modelTypeByte) {
                                modelTypeByte = bytes[2058];
                                rawFrame = bytes;
                                receiveComplete = true;
                                return true;
                            }
                        }
                    } else if ((bytes != null && bytes.length == 1545 && Integer.toHexString(bytes[0] & 0xFF).equalsIgnoreCase("FE"))
                            || (bytes != null && bytes.length == 137 && Integer.toHexString(bytes[0] & 0xFF).equalsIgnoreCase("FE"))
                            || (dataReady && bytes != null && bytes.length == 393 && Integer.toHexString(bytes[0] & 0xFF).equalsIgnoreCase("FE"))) {
                        rawFrame = bytes;
                        receiveComplete = true;
                        return true;
                    }
                } else if (type == 19) {
                    if (bytes != null) {
                        return true;
                    }
                } else if (type == 4) {
                    if (bytes != null && bytes.length == 11 && Integer.toHexString(bytes[0] & 0xFF).equalsIgnoreCase("FE")) {
                        rawFrame = bytes;
                        receiveComplete = true;
                        return true;
                    }
                } else if (type == 5) {
                    if (bytes != null && bytes.length > 8 && "FEFEFE880300100300".equals(Tools2.toHexString(Arrays.copyOfRange(bytes, 0, 9)))) {
                        rawFrame = bytes;
                        receiveComplete = true;
                        return true;
                    }
                } else if (type == 6 || type == 11) {
                    if (bytes != null && bytes.length == 11) {
                        rawFrame = bytes;
                        receiveComplete = true;
                        return true;
                    }
                } else if (type == 18) {
                    if (bytes != null && ((bytes.length == 17 && bytes[16] != 0) || bytes.length == 19)) {
                        rawFrame = bytes;
                        receiveComplete = true;
                        return true;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Bitmap createTemBitmap(float[][] imgData, int corner) {
        if (!enabled) {
            return null;
        }
        return createTemBitmap(null, imgData, corner, true);
    }

    public Bitmap createTemBitmap(boolean isHistogramEqualization, float[][] imgData, int corner) {
        if (!enabled) {
            return null;
        }
        return createTemBitmap(null, imgData, corner, isHistogramEqualization);
    }

    public Bitmap createTemBitmap(Rect rect, float[][] imgData, int corner) {
        if (!enabled) {
            return null;
        }
        return createTemBitmap(rect, imgData, corner, true);
    }

    //检查millerfair版本号
    public final boolean checkMillerfairVersion() {
        prepareRequest();

        for (int i = 0; i < 3; i++) {
            Log.d("tagg", "check_millerfair_version count[" + i + "]");
            try {
                if (outputStream != null) {
                    rawFrame = null;
                    commandType = 0x10;
                    receiveComplete = false;
                    outputStream.write(new byte[]{(byte) 0xee, (byte) 0xb0, (byte) 0xff, (byte) 0xfc,
                            (byte) 0xfd, (byte) 0xff});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 最多等待50ms接收结果
            long start = System.currentTimeMillis();
            while (true) {
                if (System.currentTimeMillis() - start < 50) {
                    delay(10);
                    if (receiveComplete) {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (receiveComplete) {
                break;
            }
        }

        closeConnections();

        if (receiveComplete) {
            if (rawFrame[2] == 0x01) {
                alternateMode = true;
                return true;
            }
        } else {
            String millerfair = getRKvendorCompensate(18);
            if (millerfair != null) {
                int model = 15;
                try {
                    model = Integer.valueOf(millerfair);
                    Log.d("tagg", "millerfairModel[" + model + "]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (model == 16) {
                    alternateMode = true;
                    return true;
                }
            }
        }
        return false;
    }

    public final byte[] readIicData(int type) {
        receiveComplete = false;
        rawFrame = null;

        byte[] bytes = new byte[2048 + 6];
        long start = System.currentTimeMillis();
        int x = getDataFromIIC(type, 500, bytes);
        long end = System.currentTimeMillis();
        long exe = end - start;
        Log.d("tadd", "getDataIIC ret[" + x + "]" + " time[" + exe + "]");
        if (type == 6 && exe < 200) {
            delay(50);
        }
        if (type == 5 && x == bytes.length) {
            receiveComplete = true;
            rawFrame = bytes;
            return bytes;
        } else if (type == 6 && x == 525) {
            delay(100);
            receiveComplete = true;
            rawFrame = Arrays.copyOfRange(bytes, 0, 525);
            return bytes;
        }
        return null;
    }

    public final float[] parseTemperatures(byte[] data) {
        if (data == null) {
            return null;
        }

        if (deviceType == 13) {
            if (data.length != 1548) {
                return null;
            }
        }

        float array[] = new float[3];

        if (deviceType == 13) {
            String temps = Tools2.toHexString(Arrays.copyOfRange(data, 4, 8));
            Log.d("tatt", "parseRB32x3290_A_PeopleTem tempString[" + temps + "]");
            int len0 = Integer.valueOf(temps.substring(0, 2), 16);
            int len1 = Integer.valueOf(temps.substring(2, 4), 16) * 256;
            int len = len0 + len1;
            array[0] = Tools2.scaleFloat(Float.valueOf(len / 100 + "." + (len % 100 < 10 ? "0" : "") + (len % 100)));
            array[1] = Integer.valueOf(temps.substring(6, 8), 16);
            array[2] = Integer.valueOf(temps.substring(4, 6), 16);
        } else if (deviceType == 14) {
            String ret = Tools2.toHexString(data);

            int len = 9;
            int startIndex = 0;
            int endIndex = 0;

            int[] index = Tools2.validIndexTVT290I(ret, "FE32");
            // 查找相距4128的两个帧头
            while (len > 0) {
                int gap = index[len] - index[len - 1];
                if (gap == 4128) {
                    startIndex = index[len];
                    endIndex = index[len - 1];
                    break;
                } else {
                    len--;
                }
            }

            if (startIndex != 0) {
                String tmplen = ret.substring(endIndex, startIndex);
                byte[] tmplens = Tools2.toBytes(tmplen);
                byte[] temp = Arrays.copyOfRange(tmplens, 2056, 2058);
                String smallLen = Tools2.toHexString(temp);
                int intLen = Integer.valueOf(smallLen, 16);
                array[0] = Tools2.scaleFloat(Float.valueOf(intLen / 10 + "." + (intLen % 10)) - 273.15f);
            }
        }

        Log.d("tatt", "parseRB32x3290_A_PeopleTem tem[" + array[0] + "] row[" + array[1] + "] column[" + array[2] + "]");
        return array;
    }

    // 采集多帧热成像数据并计算体温，返回TemperatureData2对象
    public final TemperatureData2 readTemperature(Rect rect, float distance, int pertRemove,
                                                    boolean pertRemoveUseKalmanFilter, HotImageCallback2 callback) throws Exception {
        Log.d("tatt", "date >> 202101061433");
        long startTime = System.currentTimeMillis();
        String time = Tools2.systemTime(screenShot);
        if (screenShot) {
            Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt", "save data\n", true);
        }
        TemperatureData2 data = null;
        String errorJson = null;
        boolean failed = false;

        try {
            if (!enabled) {
                throw new Exception(Tools2.getErrorJsonString("1", "not telpo device", "0"));
            }
            if (pertRemove < 1) {
                throw new Exception(Tools2.getErrorJsonString("2", "wrong param , frames < 1", "0"));
            }
            if (!distanceEnabled) {
                throw new Exception(Tools2.getErrorJsonString("13", "usb firmware updating", "0"));
            }
            if (needsCompensation() && !compensationEnabled) {
                loadVendorCompensate();
                if (!compensationEnabled) {
                    throw new Exception(Tools2.getErrorJsonString("3", "get vendor fail , get tem fail , please get again", "0"));
                }
            }
            if (deviceType == 1) {
                if (distance <= 0.0F) {
                    throw new Exception(Tools2.getErrorJsonString("4", "please input distance", "0"));
                }
                if (distance > 80.0F) {
                    throw new Exception(Tools2.getErrorJsonString("5", "distance too far", "0"));
                }
            }

            Rect targetRect = deviceType == 12 ? null : rect;
            if (targetRect != null) {
                Log.d("tatt", "getDataAndBitmap rect != null left[" + targetRect.left + "] top[" + targetRect.top + "] right[" + targetRect.right + "] bottom[" + targetRect.bottom + "]");
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "rect left[" + targetRect.left + "] top[" + targetRect.top + "] right[" + targetRect.right + "] bottom[" + targetRect.bottom + "]\n", true);
                }
            } else if (altModuleB && deviceType != 26) {
                targetRect = new Rect(0, 0, 32, 32);
            }

            if (deviceType == 21) {
                if (emissivityIndex == 0) {
                    emissivityIndex = getMelexis_Telpo_Usb_Version();
                }
            } else if (deviceType == 9) {
                if (columnCount == 0) {
                    columnCount = getMelexis_Telpo_Usb_Version();
                }
                Log.d("tatt", "tx24FirmwareVersion[" + columnCount + "]");
            }

            // 按模组类型确定帧数和单帧等待时间，999表示使用默认帧数
            int frames = pertRemove;
            int timeouttem;
            if (altModuleA) {
                timeouttem = 300;
                if (frames == 999) {
                    if (deviceType == 12 || deviceType == 18) {
                        frames = 3;
                    } else {
                        frames = 1;
                    }
                }
            } else if (deviceType == 3) {
                timeouttem = 1100;
                if (frames == 999) {
                    frames = 1;
                }
            } else if (deviceType == 7 || deviceType == 2 || deviceType == 11 || deviceType == 13 || deviceType == 1) {
                if (rs485Enabled) {
                    timeouttem = 260;
                } else if (deviceType == 13) {
                    timeouttem = 200;
                } else {
                    timeouttem = 300;
                }
                if (frames == 999) {
                    frames = 3;
                } else if (deviceType == 1) {
                    frames++;
                }
            } else if (deviceType == 14) {
                frames = 1;
                timeouttem = 2000;
            } else if (deviceType == 17) {
                frames = 1;
                timeouttem = 200;
            } else if (!checkExtended && !altModuleB) {
                frames = 3;
                timeouttem = 300;
            } else {
                timeouttem = 1100;
                if (frames != 1 && frames != 3) {
                    frames = 5;
                }
            }

            Log.d("tamm", "getDataAndBitmap start");
            long waitStart = System.currentTimeMillis();
            while (busy2) {
                //最多等待2秒
                if (System.currentTimeMillis() - waitStart >= 2000L) {
                    break;
                }
            }
            Log.d("tamm", "getDataAndBitmap after wait [" + (System.currentTimeMillis() - waitStart) + "]");
            busy2 = false;
            cancelled = true;

            float[] maxHeadTemArray = new float[frames];        //多个原始获取到的最高体温
            float[] maxWholeTemArray = new float[frames];        //多个原始获取到的最高局部体温
            float[] tnormalTem = new float[frames];
            List<float[][]> dataList = new ArrayList<float[][]>();
            Map<String, String> map = new HashMap<String, String>();
            int faulttemerr = deviceType == 8 ? 2 : 20;
            float startAMT;
            if (deviceType == 1) {
                startAMT = readTemperature();
            } else if (deviceType == 3) {
                startAMT = readTemperature2();
            } else if (altModuleA) {
                requestFrame(4);
                startAMT = parseTemperature(rawFrame);
            } else {
                startAMT = -1.0F;
            }
            if (isRequestMode()) {
                prepareRequest();
            }

            int amtCount = 0;
            float amtSum = 0.0F;
            int repeatCount = 0;
            int validDataCount = 0;
            int outOfRangeFlag = 0;
            for (int k = 0; k < frames; k++) {
                long lastFrameTime = System.currentTimeMillis();
                if (isRequestMode()) {
                    if (deviceType == 1) {
                        if (k == frames - 1) {
                            sendCommand(frameCommand, 1);
                        } else {
                            sendCommand(CMD_TMP, 14);
                        }
                    } else {
                        sendCommand(frameCommand, 1);
                    }
                    long startTimeForCount = System.currentTimeMillis();
                    while (System.currentTimeMillis() - startTimeForCount < timeouttem) {
                        delay(30);
                        if (receiveComplete) {
                            break;
                        }
                    }

                    if (deviceType == 2 && frames != 1 && k < (frames - 1) && (System.currentTimeMillis() - startTimeForCount) < 100L) {
                        delay(160);
                    } else if (deviceType == 1 && frames != 1 && k < (frames - 1)) {
                        delay(160);
                    }

                    if (rs485Enabled) {
                        setRs485StatusJNI(1);
                        if (rawFrame != null && rawFrame.length >= 2048 + 7 && rawFrame[0] == 225) {
                            receiveComplete = true;
                        } else if (rawFrame != null && rawFrame.length > 2000) {
                            //数据不足时在前面补齐
                            if (rawFrame.length < 2048 + 7) {
                                byte[] buffer = new byte[(2048 + 7) - rawFrame.length];
                                for (int i = 0; i < buffer.length; i++) {
                                    buffer[i] = 11;
                                }
                                rawFrame = Tools2.merge(buffer, rawFrame);
                            }
                            receiveComplete = true;
                        }
                    }
                } else if (!altModuleA && !altModuleB) {
                    if (deviceType == 5) {
                        readIicData(5);
                    } else if (deviceType == 6) {
                        readIicData(6);
                    } else if (deviceType == 17) {
                        checkUsbModule();
                        long startTimeForCount = System.currentTimeMillis();
                        while (System.currentTimeMillis() - startTimeForCount < timeouttem) {
                            delay(50);
                            if (receiveComplete) {
                                break;
                            }
                        }
                        if (k != frames - 1) {
                            delay(1000);
                        }
                    }
                } else {
                    requestFrame(1);
                    if (k != (frames - 1) && (deviceType == 12 || deviceType == 18)) {
                        delay(250);
                    }
                }
                if (!receiveComplete) {
                    if (checkExtended || (altModuleB || deviceType == 8)) {
                        //重新读取当前帧
                        k--;
                        repeatCount++;
                        if (repeatCount == faulttemerr) {
                            if (isExtendedModel() || deviceType == 26) {
                                Log.d("tatt", "tpheimann16*16 usb no data receive , restart module");
                                restartModule();
                            }
                            throw new Exception(Tools2.getErrorJsonString("7", "too much repeat , get tem fail , please get again", "0"));
                        }
                        delay(30);
                        Log.d("tadd", "--------------telpo module , repeat frame[" + repeatCount + "] , read again--------------");
                    }
                    if (isRequestMode()) {
                        if (rawFrame != null) {
                            Log.d("tatt", "not receiveComplete , receiveData.length[" + rawFrame.length + "]");
                        } else {
                            Log.d("tatt", "not receiveComplete , receiveData == null");
                        }
                    }
                    if (!checkExtended && (!altModuleB && deviceType != 8)) {
                        float[][] tdata = new float[32][32];
                        dataList.add(tdata);
                    }
                } else {
                    if (checkExtended || (altModuleB || deviceType == 8)) {
                        repeatCount = 0;
                    }
                    Log.d("tadd", "getDataAndBitmap receive single frame time [" + (System.currentTimeMillis() - lastFrameTime) + "]");
                    float[][] tdata;
                    if (deviceType == 1 && k != frames - 1) {
                        tdata = parseTemperatures(rawFrame, 14);
                    } else {
                        tdata = decodeFrame(rawFrame);
                    }
                    dataList.add(tdata);
                    if (isSpecialModel()) {
                        amtSum += parseTemperature(rawFrame);
                        amtCount++;
                    }
                    if (deviceType == 13 || deviceType == 14) {
                        tnormalTem[k] = parseTemperatures(rawFrame)[0];
                    }
                    Log.d("tadd", "getDataAndBitmap decode and get amt time [" + (System.currentTimeMillis() - lastFrameTime) + "]");

                    float maxTem;
                    float[] temps = new float[3];
                    if (deviceType != 12 && (deviceType != 1 || k == frames - 1)) {
                        if (targetRect != null) {
                            if (deviceType != 11
                                    && ((deviceType != 7 && deviceType != 2 || alternateMode) && !isExtendedModel())) {
                                if (!alternateMode && (deviceType != 24 && deviceType != 21)) {
                                    temps = Tools2.getRectHighestTem(tdata, targetRect.left,
                                            targetRect.right, targetRect.top, targetRect.bottom);
                                } else {
                                    temps = Tools2.getRectHighestTem(tdata, targetRect.left,
                                            targetRect.right, targetRect.top, targetRect.bottom, 0);
                                }
                            } else {
                                temps = Tools2.getRectHighestTem(tdata, targetRect.left,
                                        targetRect.right, targetRect.top, targetRect.bottom, 1);
                            }
                            maxTem = temps[0];
                            Log.d("tatt", "x[" + temps[1] + "] y[" + temps[2] + "]");
                            //判断最高点是否在有效圆形范围内
                            if ((deviceType == 11
                                    || ((deviceType == 7 || deviceType == 2) && !alternateMode || isExtendedModel()))
                                    && !Tools2.isValidPointInCircle(144, new Point((int) temps[1], (int) temps[2]))
                                    || (alternateMode || (deviceType == 24 || deviceType == 21))
                                    && !Tools2.isValidPointInCircle(196, new Point((int) temps[1], (int) temps[2]))) {
                                outOfRangeFlag = 1;
                            }
                        } else {
                            if (deviceType == 18) {
                                temps = Tools2.getRectHighestTem(tdata, tdata.length);
                            } else {
                                temps = Tools2.getRectHighestTem(tdata, 0, 32, 0, 32);
                            }
                            maxTem = temps[0];
                        }
                    } else {
                        maxTem = tdata[0][0];
                    }
                    maxHeadTemArray[k] = Tools2.scaleFloat(maxTem);
                    if (!dataReady2) {
                        if (screenShot) {
                            Tools2.printTwoArray(tdata, deviceType, (int) temps[1],
                                    (int) temps[2], true, time);
                        } else {
                            Tools2.printTwoArray(tdata, deviceType, (int) temps[1],
                                    (int) temps[2]);
                        }
                    }
                    float maxWholeTem;
                    if (deviceType != 12 && (deviceType != 1 || k == frames - 1)) {
                        maxWholeTem = targetRect != null ? maxTem : Tools2.getRectHighestTem(tdata, tdata.length)[0];
                    } else {
                        maxWholeTem = tdata[0][0];
                    }
                    maxWholeTemArray[k] = Tools2.scaleFloat(maxWholeTem);
                    if (deviceType != 12) {
                        if (deviceType == 1) {
                            if (k == frames - 1) {
                                callback.thermalImage(tdata);
                            }
                        } else {
                            callback.thermalImage(tdata);
                        }
                    }
                    validDataCount++;
                    Log.d("tadd", "getDataAndBitmap receive single frame and get head/whole tem time [" + (System.currentTimeMillis() - lastFrameTime) + "]");
                    if (outOfRangeFlag != 0) {
                        throw new Exception(Tools2.getErrorJsonString("12", "tem point out of valid range", "" + maxTem));
                    }
                }
            }
            if (isRequestMode()) {
                closeConnections();
            }
            cancelled = false;

            int framecnt = deviceType == 1 ? frames - 1 : frames;
            Log.d("tadd", "getDataAndBitmap receive " + framecnt + "frames and parse time[" + (System.currentTimeMillis() - startTime) + "]");
            Log.d("tatt", "validDataCount[" + validDataCount + "]");
            int judgeValidCount;
            if (framecnt > 1) {
                if (framecnt == 3) {
                    judgeValidCount = 2;
                } else {
                    judgeValidCount = framecnt / 2;
                }
            } else {
                judgeValidCount = 1;
            }

            if (validDataCount < judgeValidCount || (deviceType == 9 && startAMT > 100.0F)) {
                Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt"
                        , "get tem error >>> validDataCount < judgeValidCount\n\n", true, true);
                throw new Exception(Tools2.getErrorJsonString("6", "not enough validData , get tem fail , please get again", "0"));
            }

            if (!checkExtended && !altModuleB) {
                for (int i = 0; i < framecnt; i++) {
                    Log.d("tatt", "maxHeadArray[" + i + "] " + maxHeadTemArray[i] + " maxWholeArray[" + i + "] " + maxWholeTemArray[i]);
                    if (screenShot) {
                        Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                                , "maxHeadArray" + i + "[" + maxHeadTemArray[i] + "]\n", true);
                    }
                }
            }
            if (isSpecialModel() && amtCount > 0) {
                startAMT = Tools2.scaleFloat((float) Tools2.div(amtSum, amtCount, 1));
                Log.d("taee", "test startAMT[" + startAMT + "]");
            }

            map.put("AMT", "" + startAMT);
            int startTem = framecnt > 5 ? 2 : 0;
            float maxHeadTem;
            float maxWholeTem;
            int headIndex;
            int wholeIndex;
            String kalmanRecord;
            String originRecord;
            if (deviceType == 1) {
                //去掉最高值后取平均
                int maxIndex = Tools2.GetMinAndMax(maxHeadTemArray, startTem, framecnt)[1];
                int secondcnt = 0;
                float avg = 0.0F;
                for (int m = 0; m < framecnt; m++) {
                    if (m != maxIndex && maxHeadTemArray[m] > 0.0F) {
                        avg += maxHeadTemArray[m];
                        secondcnt++;
                    }
                }
                if (secondcnt > 0) {
                    maxHeadTem = Tools2.scaleFloat((float) Tools2.div(avg, secondcnt, 1));
                } else {
                    maxHeadTem = maxHeadTemArray[Tools2.GetMinAndMax(maxHeadTemArray, startTem)[0]];
                }
                maxWholeTem = maxHeadTem;
                headIndex = framecnt;
                wholeIndex = headIndex;
                kalmanRecord = "";
                originRecord = "";
            } else if (deviceType == 13 || deviceType == 14) {
                int maxIndex = Tools2.GetMinAndMax(tnormalTem, startTem)[0];
                maxHeadTem = tnormalTem[maxIndex];
                maxWholeTem = tnormalTem[maxIndex];
                kalmanRecord = "";
                originRecord = "";
                headIndex = 0;
                wholeIndex = 0;
            } else if (!checkExtended && !altModuleB) {
                headIndex = Tools2.GetMinAndMax(maxHeadTemArray, startTem)[0];
                maxHeadTem = maxHeadTemArray[headIndex];
                wholeIndex = Tools2.GetMinAndMax(maxWholeTemArray, startTem)[0];
                maxWholeTem = maxWholeTemArray[wholeIndex];
                if (deviceType == 8) {
                    if (ambientTemp == 0.0F) {
                        ambientTemp = maxHeadTem;
                        KalmanUtil.kalman_init(kalmanFilter, ambientTemp, 0.3F);
                    } else {
                        float this_last_diff = maxHeadTem - ambientTemp;
                        Log.d("tatt", "KalMan > temNoCorrectMaxFaceRect[" + maxHeadTem + "] lastHeadTem[" + ambientTemp + "] this_last_diff[" + this_last_diff + "]");
                        if (Math.abs(this_last_diff) >= 0.6F) {
                            kalmanFilter.setX(maxHeadTem);
                        }
                        maxHeadTem = KalmanUtil.kalman_filter(kalmanFilter, maxHeadTem);
                        Log.d("tatt", "KalMan > temNoCorrectMaxFaceRect after kalman[" + maxHeadTem + "]\n ");
                        ambientTemp = maxHeadTem;
                    }
                    if (targetRect != null) {
                        maxWholeTem = maxHeadTem;
                    }
                    kalmanRecord = "" + maxHeadTem;
                    if (screenShot) {
                        Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                                , "\u5361\u5c14\u66fc\u6ee4\u6ce2\u540e\u673a\u6e29[" + kalmanRecord + "]\n", true);
                    }
                } else {
                    kalmanRecord = "";
                }
                originRecord = "" + maxHeadTem;
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u5904\u7406\u524d\u673a\u6e29[" + originRecord + "]\n", true);
                }
                map.put("originFace", "" + maxHeadTem);
                map.put("originWhole", "" + maxWholeTem);
            } else {
                float[] tempHeadArray = new float[framecnt];
                for (int i = 0; i < framecnt; i++) {
                    tempHeadArray[i] = maxHeadTemArray[i];
                }
                Arrays.sort(tempHeadArray);
                float[] tempWholeTArray = new float[framecnt];
                for (int i = 0; i < framecnt; i++) {
                    tempWholeTArray[i] = maxWholeTemArray[i];
                }
                Arrays.sort(tempWholeTArray);
                for (int i = 0; i < framecnt; i++) {
                    Log.d("tatt", "tempHeadArray[" + i + "]=" + tempHeadArray[i] + " , tempWholeArray[" + i + "]=" + tempWholeTArray[i]);
                    if (screenShot) {
                        Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                                , "maxHeadArray" + i + "[" + tempHeadArray[i] + "]\n", true);
                    }
                }
                if (framecnt >= 5) {
                    maxHeadTem = tempHeadArray[3];
                    maxWholeTem = tempWholeTArray[3];
                    headIndex = 2;
                } else if (framecnt == 3) {
                    maxHeadTem = tempHeadArray[1];
                    maxWholeTem = tempWholeTArray[1];
                    headIndex = 1;
                } else {
                    if (framecnt == 1) {
                        maxHeadTem = tempHeadArray[0];
                        maxWholeTem = tempWholeTArray[0];
                    } else {
                        maxHeadTem = 0.0F;
                        maxWholeTem = 0.0F;
                    }
                    headIndex = 0;
                }
                wholeIndex = headIndex;
                originRecord = "" + maxHeadTem;
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u5904\u7406\u524d\u673a\u6e29[" + originRecord + "]\n", true);
                }
                if (altModuleB && deviceType != 26) {
                    if (ambientTemp == 0.0F) {
                        ambientTemp = maxHeadTem;
                        KalmanUtil.kalman_init(kalmanFilter, ambientTemp, 0.3F);
                    } else {
                        float this_last_diff = maxHeadTem - ambientTemp;
                        Log.d("tatt", "KalMan > temNoCorrectMaxFaceRect[" + maxHeadTem + "] lastHeadTem[" + ambientTemp + "] this_last_diff[" + this_last_diff + "]");
                        if (Math.abs(this_last_diff) >= 0.6F) {
                            kalmanFilter.setX(maxHeadTem);
                        }
                        maxHeadTem = KalmanUtil.kalman_filter(kalmanFilter, maxHeadTem);
                        Log.d("tatt", "KalMan > temNoCorrectMaxFaceRect after kalman[" + maxHeadTem + "]\n ");
                        ambientTemp = maxHeadTem;
                    }
                    if (targetRect != null) {
                        maxWholeTem = maxHeadTem;//avoid value error , keep head tem and whole tem same
                    }
                    kalmanRecord = "" + maxHeadTem;
                    if (screenShot) {
                        Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                                , "\u5361\u5c14\u66fc\u6ee4\u6ce2\u540e\u673a\u6e29[" + kalmanRecord + "]\n", true);
                    }
                } else {
                    kalmanRecord = "";
                }
                map.put("originFace", "" + maxHeadTem);
                map.put("originWhole", "" + maxWholeTem);
                Log.d("tann", "tp23/24/16*16 temNoCorrectMaxFaceRect[" + maxHeadTem + "] temNoCorrectMaxWholeTem[" + maxWholeTem + "]");
            }
            if (maxHeadTem <= 0.0F) {
                maxHeadTem = maxWholeTem;
            }
            if (!clampRange) {
                if (maxHeadTem <= 0.0F || maxWholeTem <= 0.0F) {
                    if (checkExtended || altModuleB) {
                        Log.d("tatt", "telpo heimann amt == 0 , restart module");
                        restartModule();
                    }
                    Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt"
                            , "get tem error >>> maxHeadTem < 0 || maxWholeTem < 0\n\n", true, true);
                    throw new Exception(Tools2.getErrorJsonString("7", "tem == 0 , get tem fail , please get again", "0"));
                }
            }

            float temScale = readTemScale();
            float headTem = Tools2.scaleFloat(maxHeadTem * temScale);
            float wholeTem = Tools2.scaleFloat(maxWholeTem * temScale);
            if (headIndex == dataList.size() && dataList.size() > 0) {
                headIndex = dataList.size() - 1;
            }
            if (wholeIndex == dataList.size() && dataList.size() > 0) {
                wholeIndex = dataList.size() - 1;
            }

            boolean fullCalculation;
            if (altModuleA && deviceType != 12 && deviceType != 18) {
                fullCalculation = true;
            } else if (altModuleB || checkExtended || deviceType == 11 || deviceType == 7 || deviceType == 2 || deviceType == 17) {
                fullCalculation = true;
            } else if (deviceType != 13 && (deviceType != 14
                    && (deviceType != 1 && (deviceType != 12 && deviceType != 18)))) {
                data = readTemperatureData();
                fullCalculation = false;
            } else {
                //点温类模组直接使用机温
                data = new TemperatureData2();
                float environmentTem;
                if (deviceType == 12) {
                    environmentTem = readEnvironmentTemperature();
                } else {
                    environmentTem = 0.0F;
                }
                data.setDistance_compensate(new float[3]);
                data.setCompensation_value(0.0F);
                data.setTemperatureNoCorrect(headTem);
                float temFromTbody;
                float showTem;
                if (deviceType != 12) {
                    data.setTemperature(headTem);
                    temFromTbody = headTem;
                    showTem = temFromTbody;
                } else {
                    temFromTbody = Tools2.scaleFloat(getTbody(environmentTem, headTem, deviceType, false, emissivityIndex));
                    map.put("temFromTbody", "" + temFromTbody);
                    map.put("environmentTem", "" + environmentTem);
                    int secondDeal = secondDeal((int) (10.0F * environmentTem), 200, (int) (10.0F * temFromTbody), deviceType);
                    showTem = Float.valueOf(secondDeal / 10 + "." + secondDeal % 10);
                    data.setTemperature(showTem);
                }
                data.setMap(map);
                data.setUnusualTem(headTem > 37.3F);
                Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt",
                        Tools2.temRecord("" + deviceType, "09051010", "" + temScale, "" + startAMT, "" + environmentTem,
                                0.0F, distance, 0.0F, "", "", "" + headTem, "" + wholeTem, "", maxHeadTemArray,
                                maxWholeTemArray, "", "" + showTem, "" + temFromTbody, Tools2.systemTime(),
                                Tools2.bootTime(), "", "", "", "", "", ""), true, true);
                if (deviceType != 12) {
                    if (headTem < 35.7F) {
                        throw new Exception(Tools2.getErrorJsonString("10", "wrong tem , too cold", "" + headTem));
                    }
                    if (headTem > 42.0F) {
                        throw new Exception(Tools2.getErrorJsonString("11", "wrong tem , too hot", "" + headTem));
                    }
                }
                fullCalculation = false;
            }

            if (fullCalculation) {
                data = new TemperatureData2();
                data.setCompensation_value(0.0F);
                float environmentTem;
                if (!checkExtended && !altModuleB) {
                    environmentTem = computeEnvironmentTemperature(dataList.get(wholeIndex), startAMT, time);
                } else {
                    int[] minMax = Tools2.GetMinAndMax(maxWholeTemArray);
                    environmentTem = computeEnvironmentTemperature(dataList.get(minMax[0]), startAMT, time);
                }
                int invalidCount = 0;
                data.setDistance_compensate(new float[]{0.0F, 0.0F, environmentTem});
                map.put("environmentTem", "" + environmentTem);
                Log.d("tatt", "getDataAndBitmap >>> environmentTem[" + environmentTem + "]");
                if (targetRect == null) {
                    if (environmentTem > 33.0F) {
                        throw new Exception(Tools2.getErrorJsonString("8", "Ambient temperature too hot",
                                "" + wholeTem, "" + environmentTem));
                    }
                    //最高温与环境温度的最小差值
                    float minDiff = 3.0F;
                    if (31.0F <= environmentTem && environmentTem <= 33.0F) {
                        minDiff = 1.0F;
                    }
                    for (int m = 0; m < framecnt; m++) {
                        if (maxHeadTemArray[m] == -1.0F) {
                            invalidCount++;
                        }
                        if (maxWholeTemArray[m] > 0.0F && maxWholeTemArray[m] - environmentTem < minDiff) {
                            Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt",
                                    "maxTem[" + maxWholeTemArray[m] + "] environmentTem[" + environmentTem
                                            + "] get tem error >>> (maxTem - environmentTem) < " + minDiff + "\n", true);
                            throw new Exception(Tools2.getErrorJsonString("9", "face out of range or forhead too low",
                                    "" + wholeTem, "" + environmentTem));
                        }
                    }
                    if (invalidCount > judgeValidCount - 1) {
                        Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt",
                                "face out of range or forhead too low\n", true);
                        throw new Exception(Tools2.getErrorJsonString("9", "face out of range or forhead too low",
                                "" + wholeTem, "" + environmentTem));
                    }
                }

                // 按模组类型和环境温度补偿机温
                if (deviceType == 4 || deviceType == 9 || deviceType == 10 || deviceType == 8) {
                    boolean newCalibrate = "1".equals(getRKvendorCompensate(23));
                    if (!newCalibrate && !"TPS950".equalsIgnoreCase(modelName)
                            && !"TPS950L".equalsIgnoreCase(modelName)) {
                        Log.d("tatt", "Melexis old calibrate way");
                        float distanceFactor = deviceType == 4 ? 0.03F : deviceType == 10 ? 0.04F : 0.015F;
                        if (distance > 20.0F) {
                            float distanceCompensate = (distance - 20.0F) * distanceFactor;
                            headTem += distanceCompensate;
                            wholeTem += distanceCompensate;
                        }
                        if (environmentTem > 29.0F) {
                            if (environmentTem < 32.0F) {
                                environmentTem = 32.0F;
                            }
                            float compensate = (environmentTem - 32.0F) * 0.1F + 0.3F;
                            headTem -= compensate;
                            wholeTem -= compensate;
                        }
                    } else {
                        Log.d("tatt", "Melexis new calibrate way");
                        if (deviceType == 4 || deviceType == 9) {
                            if (environmentTem < 25.0F) {
                                float compensate = (25.0F - environmentTem) * 0.22F;
                                if (compensate > 2.2F) {
                                    compensate = 2.2F;
                                }
                                headTem += compensate;
                                wholeTem += compensate;
                            }
                            if (deviceType == 9) {
                                if (columnCount >= 202 && environmentTem >= 25.0F) {
                                    headTem -= (environmentTem - 25.0F) * 0.2F;
                                }
                            }
                        } else if (deviceType == 8) {
                            headTem += 0.3F;
                            wholeTem += 0.3F;
                            if (!(environmentTem < 25.0F)) {
                                float compensate = (environmentTem - 25.0F) * 0.1F;
                                headTem -= compensate;
                                wholeTem -= compensate;
                            } else {
                                float compensate = (25.0F - environmentTem) * 0.062F + 0.3F;
                                headTem += compensate;
                                wholeTem += compensate;
                            }
                        }
                    }
                } else if (deviceType != 11 && deviceType != 7 && deviceType != 2 && (checkExtended || altModuleB)) {
                    boolean extendedModel = isExtendedModel();
                    if (extendedModel) {
                        String bootTime = Tools2.bootTime();
                        int bootHours = Integer.valueOf(bootTime.substring(0, bootTime.indexOf(":")));
                        int bootMinutes = Integer.valueOf(bootTime.substring(bootTime.indexOf(":") + 1, bootTime.indexOf(":") + 3));
                        if (bootHours == 0 && bootMinutes < 21) {
                            Log.d("tatt", "tp23 boot < 20 , no compensate");
                        } else {
                            headTem += 0.5F;
                            wholeTem += 0.5F;
                        }
                    } else if (deviceType == 24 || deviceType == 21) {
                        if ("F2".equals(modelName) || "F801".equals(modelName)) {
                            if (!(environmentTem > 20.0F)) {
                                float compensate;
                                if (17.0F <= environmentTem && environmentTem <= 20.0F) {
                                    compensate = 0.1F;
                                } else {
                                    compensate = 0.2F;
                                }
                                headTem -= compensate;
                                wholeTem -= compensate;
                            } else {
                                float compensate = (environmentTem - 20.0F) * 0.08F;
                                if (compensate > 1.0F) {
                                    compensate = 1.0F;
                                }
                                headTem += compensate;
                                wholeTem += compensate;
                            }
                        } else if ("F8P".equals(modelName)) {
                            if (environmentTem > 25.0F) {
                                float compensate = (environmentTem - 25.0F) * 0.15F;
                                if (compensate > 1.0F) {
                                    compensate = 1.0F;
                                }
                                headTem -= compensate;
                                wholeTem -= compensate;
                            } else if (5.0F <= environmentTem && environmentTem < 20.0F) {
                                float compensate = (20.0F - environmentTem) * 0.1F;
                                if (compensate > 1.0F) {
                                    compensate = 1.0F;
                                }
                                headTem += compensate;
                                wholeTem += compensate;
                            }
                        } else if ("TPS980P".equals(modelName)) {
                            if (emissivityIndex >= 109 && environmentTem > 25.0F) {
                                float compensate = (environmentTem - 25.0F) * 0.1F;
                                if (compensate > 1.0F) {
                                    compensate = 1.0F;
                                }
                                headTem -= compensate;
                                wholeTem -= compensate;
                            }
                        }
                    }
                }

                String finalRecord = "" + headTem;
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u5904\u7406\u540e\u673a\u6e29[" + finalRecord + "]\n", true);
                }
                float showTemNoCorrect = Tools2.scaleFloat(headTem);
                float showWholeTemNoCorrect = Tools2.scaleFloat(wholeTem);
                float realTemNoCorrect;
                if (targetRect == null) {
                    //取算法体温更接近36.5的一个
                    float headTemFromBody = Tools2.scaleFloat(getTbody(environmentTem, showTemNoCorrect, deviceType, false, emissivityIndex));
                    float wholeTemFromBody = Tools2.scaleFloat(getTbody(environmentTem, showWholeTemNoCorrect, deviceType, false, emissivityIndex));
                    if (Math.abs(headTemFromBody - 36.5F) > Math.abs(wholeTemFromBody - 36.5F)
                            && wholeTemFromBody <= 37.5F) {
                        realTemNoCorrect = showWholeTemNoCorrect;
                    } else {
                        realTemNoCorrect = showTemNoCorrect;
                    }
                } else {
                    realTemNoCorrect = showTemNoCorrect;
                }
                data.setTemperatureNoCorrect(realTemNoCorrect);
                float tempTemFromBody = Tools2.scaleFloat(getTbody(environmentTem, realTemNoCorrect, deviceType, false, emissivityIndex));
                float specialTemFromBody = Tools2.scaleFloat(getTbody(environmentTem, realTemNoCorrect, deviceType, true, emissivityIndex));
                map.put("specialTemFromBody", "" + specialTemFromBody);
                map.put("temFromTbody", "" + tempTemFromBody);
                Log.d("tatt", "environment[" + environmentTem + "] realTemNoCorrect[" + realTemNoCorrect + "] tempTemFromBody[" + tempTemFromBody + "]");
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u8ddd\u79bb[" + distance + "] amt[" + startAMT
                                    + "] \u5b9e\u9645\u7528\u7684\u73af\u5883\u6e29\u5ea6[" + environmentTem
                                    + "] \u5904\u7406\u540e\u673a\u6e29[" + realTemNoCorrect
                                    + "] \u7b97\u6cd5\u4f53\u6e29[" + tempTemFromBody + "]\n", true);
                }

                float showTem_Tnormal = Tools2.scaleFloat(getTnormal(environmentTem, realTemNoCorrect));
                Log.d("tatt", "showTem_Tnormal[" + showTem_Tnormal + "] showTem[" + tempTemFromBody + "]");
                float showTem;
                if (showTem_Tnormal > tempTemFromBody) {
                    showTem = showTem_Tnormal;
                } else {
                    showTem = tempTemFromBody;
                }
                if (deviceType == 21) {
                    if (!(tempTemFromBody >= 36.5F)) {
                        int secondDeal = secondDeal((int) (10.0F * environmentTem), 200, (int) (showTem * 10.0F), deviceType);
                        showTem = Float.valueOf(secondDeal / 10 + "." + secondDeal % 10);
                    }
                } else {
                    int secondDeal = secondDeal((int) (10.0F * environmentTem), 200, (int) (10.0F * showTem), deviceType);
                    if (!alternateMode && deviceType != 8 && deviceType != 9) {
                        showTem = Float.valueOf(secondDeal / 10 + "." + secondDeal % 10);
                    } else if (!(36.1F <= tempTemFromBody && tempTemFromBody <= 36.9F)) {
                        showTem = Float.valueOf(secondDeal / 10 + "." + secondDeal % 10);
                    }
                }
                float finalShowTem;
                if (deviceType == 21 && showTem > 37.0F) {
                    finalShowTem = Tools2.scaleFloat((showTem - 37.0F) * 0.4F + showTem);
                } else {
                    finalShowTem = showTem;
                }
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u4f53\u6e29\u4e8c\u6b21\u5904\u7406[" + finalShowTem + "]\n", true);
                }
                int specialDeal = secondDeal((int) (10.0F * environmentTem), 200, (int) (10.0F * specialTemFromBody), deviceType);
                float showTemSpecial = Float.valueOf(specialDeal / 10 + "." + specialDeal % 10);
                map.put("showTemSpecial", "" + showTemSpecial);
                Log.d("tatt", "specialTemFromBody[" + specialTemFromBody + "] showTemSpecial[" + showTemSpecial + "]");
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u9ad8\u6e29\u6a21\u5f0f, \u7b97\u6cd5\u4f53\u6e29[" + specialTemFromBody
                                    + "] \u4e8c\u6b21\u5904\u7406[" + showTemSpecial + "]\n", true);
                }
                data.setMap(map);
                data.setTemperature(finalShowTem);
                Log.d("tatt", "showTem[" + finalShowTem + "] time[" + (System.currentTimeMillis() - startTime) + "]");
                if (finalShowTem > 37.3F) {
                    data.setUnusualTem(true);
                }
                int modelType = deviceType;
                if (deviceType == 7 || deviceType == 2) {
                    if (alternateMode) {
                        modelType = 16;
                    } else {
                        modelType = 15;
                    }
                }
                map.put("modelType", "" + modelType);
                String temRecord = Tools2.temRecord("" + modelType, "09051010", "" + temScale, "" + startAMT,
                        "" + environmentTem, 0.0F, distance, 0.0F, "", "", "" + showTemNoCorrect,
                        "" + showWholeTemNoCorrect, "" + realTemNoCorrect, maxHeadTemArray, maxWholeTemArray, "",
                        finalShowTem + "_" + showTem_Tnormal, "" + tempTemFromBody, Tools2.systemTime(),
                        Tools2.bootTime(), originRecord, kalmanRecord, finalRecord, "",
                        "" + specialTemFromBody, "" + showTemSpecial);
                Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt", temRecord, true, true);
                if (finalShowTem < 35.0F) {
                    throw new Exception(Tools2.getErrorJsonString("10", "wrong tem , too cold",
                            "" + showWholeTemNoCorrect, "" + environmentTem, "" + finalShowTem));
                }
                if (finalShowTem > 42.0F) {
                    throw new Exception(Tools2.getErrorJsonString("11", "wrong tem , too hot",
                            "" + showWholeTemNoCorrect, "" + environmentTem, "" + finalShowTem));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
            failed = true;
            errorJson = e.getMessage() != null && !e.getMessage().contains("err")
                    ? Tools2.getErrorJsonString("-1", "internal error", "0") : e.getMessage();
        }
        Log.d("tadd", "getDataAndBitmap method time[" + (System.currentTimeMillis() - startTime) + "]\n ");
        if (failed) {
            throw new Exception(errorJson);
        }
        return data;
    }

    /**
     * Parse temperature from byte array
     *
     * @param data raw frame received from the device
     * @return float temperature
     */
    public final float parseTemperature(byte[] data) {
        String systemTime = "";
        String systemBuffer = "";
        int start, end;
        float amt = 0;

        try {

            if (deviceType == 3 || altModuleA || ((dataReady2) && (data.length != 10251))) {
                byte[] temp = Arrays.copyOfRange(data, 8, 10);
                int mOutDetectBody = (int) ((0x0000FF00 & (temp[1] << 8)) | (0x000000FF & temp[0]));
                StringBuilder devInfo = new StringBuilder(Integer.toHexString(mOutDetectBody));
                int mOutDetectBodyInt = Integer.parseInt(devInfo.toString(), 16);
                Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBodyInt / 100) + "." + (mOutDetectBodyInt / 10) % 10);
                amt = mOutDetectBodyFloat;

            } else if (deviceType == 1) {

                systemTime = Tools2.toAsciiString(data);
                start = systemTime.indexOf("0x") + 2;
                end = systemTime.indexOf(";");

                Integer temp = Integer.valueOf(systemTime.substring(start, end), 16);
                Float tempValue = Float.valueOf((temp / 10) + "." + (temp % 10));
                amt = tempValue;

            } else if (deviceType == 2 || deviceType == 7) {
                byte[] temp = Arrays.copyOfRange(data, 2049, 2051);
                int mMaximumBody = (int) ((0x0000FF00 & (temp[0] << 8)) | (0x000000FF & temp[1]));
                StringBuilder devInfo = new StringBuilder(Integer.toHexString(mMaximumBody));
                int mMaximumBodyInt = Integer.parseInt(devInfo.toString(), 16) - 2731;
                Float mMaximumBodyFloat = Float.valueOf((mMaximumBodyInt / 10) + "." + (mMaximumBodyInt % 10));
                amt = mMaximumBodyFloat;

            } else if (altModuleB || checkExtended) {
                byte[] temp;
                if (dataReady2) {
                    temp = Arrays.copyOfRange(data, 10248, 10250);
                } else if(deviceType == 26){
                    temp = Arrays.copyOfRange(data, 520, 522);
                } else {
                    temp = Arrays.copyOfRange(data, 2056, 2058);
                }
                int mOutDetectBody = (int) ((0x0000FF00 & (temp[1] << 8)) | (0x000000FF & temp[0]));
                StringBuilder devInfo = new StringBuilder(Integer.toHexString(mOutDetectBody));
                int mOutDetectBodyInt = Integer.parseInt(devInfo.toString(), 16) - 2731;
                Float mOutDetectBodyFloat =
                        mOutDetectBodyInt < 0 ? -Float.valueOf(Math.abs(mOutDetectBodyInt) / 10 + "." + Math.abs(mOutDetectBodyInt) % 10) :
                                Float.valueOf((mOutDetectBodyInt / 10) + "." + (mOutDetectBodyInt % 10));
                amt = mOutDetectBodyFloat;

            } else if (deviceType == 5) {
                byte[] temp = Arrays.copyOfRange(data, 2048, 2050);
                systemTime = Tools2.toHexString(temp);

                Integer ch = Integer.valueOf(systemTime.substring(0, 2), 16);
                Integer cl = Integer.valueOf(systemTime.substring(2, 4), 16);

                Integer mOutDetectBody = ch * 256 + cl;
                mOutDetectBody = mOutDetectBody - 2731;
                Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBody / 10) + "." + (mOutDetectBody % 10));
                amt = mOutDetectBodyFloat;

            } else if (deviceType == 6 || deviceType == 17) {
                byte[] temp = Arrays.copyOfRange(data, 9, 11);
                systemTime = Tools2.toHexString(temp);

                Integer ch = Integer.valueOf(systemTime.substring(0, 2), 16);
                Integer cl = Integer.valueOf(systemTime.substring(2, 4), 16);

                Integer mOutDetectBody = ch * 256 + cl;
                mOutDetectBody = mOutDetectBody - 27315;
                Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBody / 100) + "." + (mOutDetectBody % 100 < 10 ? "0" : "") + (mOutDetectBody % 100));
                amt = Tools2.scaleFloat(mOutDetectBodyFloat);

            } else if (deviceType == 11) {
                byte[] temp = Arrays.copyOfRange(data, 2052, 2054);
                systemTime = Tools2.toHexString(temp);

                Integer ch = Integer.valueOf(systemTime.substring(0, 2), 16);
                Integer cl = Integer.valueOf(systemTime.substring(2, 4), 16);

                Integer mOutDetectBody = ch * 256 + cl;
                mOutDetectBody = mOutDetectBody - 2731;
                Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBody / 10) + "." + (mOutDetectBody % 10));
                amt = Tools2.scaleFloat(mOutDetectBodyFloat);

            } else if (deviceType == 13) {
                if (data.length > 1545) {
                    byte[] temp = Arrays.copyOfRange(data, 1544, 1546);
                    systemTime = Tools2.toHexString(temp);

                    Integer cl = Integer.valueOf(systemTime.substring(0, 2), 16);
                    Integer ch = Integer.valueOf(systemTime.substring(2, 4), 16);

                    // little-endian: the second byte is the high byte
                    Integer mOutDetectBody = ch * 256 + cl;
                    Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBody / 100) + "." + (mOutDetectBody % 100 < 10 ? "0" : "") + (mOutDetectBody % 100));
                    amt = Tools2.scaleFloat(mOutDetectBodyFloat);
                }

            } else if (deviceType == 14) {
                systemBuffer = Tools2.toHexString(data);
                int header[] = Tools2.validIndexTVT290I(systemBuffer, "FE32");
                end = 0;
                start = 0;
                // look for two consecutive frame headers exactly one frame apart
                for (int i = 9; i > 0; i--) {
                    if ((header[i] - header[i - 1]) == 4128) {
                        end = header[i];
                        start = header[i - 1];
                        break;
                    }
                }

                if (end != 0) {
                    byte[] temp = Tools2.toBytes(systemBuffer.substring(start, end));
                    temp = Arrays.copyOfRange(temp, 2054, 2056);

                    systemTime = Tools2.toHexString(temp);
                    Integer mOutDetectBody = Integer.valueOf(systemTime, 16);
                    Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBody / 10) + "." + (mOutDetectBody % 10));
                    amt = Tools2.scaleFloat(mOutDetectBodyFloat - 273.15f);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (amt > 0) {
            lastTemperature = amt;
        }
        if (amt == 0) {
            Log.d("taee", "amt == 0 , return globalAMT[" + lastTemperature + "]");
            return lastTemperature;
        } else {
            Log.d("taee", "return amt[" + amt + "]");
            return amt;
        }
    }

    public final float[][] parseTemperatures(byte[] src, int offset) {
        float[] parsedValues = null;

        float[][] array2D = null;

        try {
            int i, j, k;
            if (deviceType == 1) {
                if (offset == 14) {
                    array2D = new float[32][32];
                    // ASCII frame: the value sits between two ";;;" markers
                    String string = Tools2.toAsciiString(src);
                    int start = string.indexOf(";;;", 0);
                    int value = Integer.valueOf(string.substring(start + 9, string.indexOf(";;;", start + 3)), 16);
                    array2D[0][0] = Float.valueOf(value / 10 + "." + value % 10);
                } else if (src.length == 2070) {
                    array2D = new float[32][32];
                    String string = Tools2.toHexString(Arrays.copyOfRange(src, 5, 2053));
                    parsedValues = new float[1024];
                    for (i = 0, j = 0; i < string.length(); i += 4, j++) {
                        if (i + 4 < string.length()) {
                            try {
                                int value = Integer.valueOf(string.substring(i, i + 4), 16);
                                if (value > 1000 || value < 0) value = 0;
                                parsedValues[j] = Float.valueOf(value / 10 + "." + value % 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = parsedValues[i * 32 + j];
                        }
                    }
                } else if (src.length == 2057) {
                    array2D = new float[32][32];
                    String string = Tools2.toHexString(Arrays.copyOfRange(src, 5, 2053));
                    parsedValues = new float[1024];
                    for (i = 0, j = 0; i < string.length(); i += 4, j++) {
                        if (i + 4 < string.length()) {
                            try {
                                int value = Integer.valueOf(string.substring(i, i + 4), 16);
                                if (value > 1000 || value < 0) value = 0;
                                parsedValues[j] = Float.valueOf(value / 10 + "." + value % 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = parsedValues[i * 32 + j];
                        }
                    }
                }
            } else if (deviceType == 2 || deviceType == 7) {
                byte[] bytes = Arrays.copyOfRange(src, 1, 2049);
                array2D = new float[32][32];
                int n;
                // big-endian values, row by row
                for (i = 0, j = 0, k = 0; i < bytes.length - 1; i += 2) {
                    try {
                        n = Integer.parseInt(Integer.toHexString(bytes[i] << 8 & 0xFF00 | bytes[i + 1] & 0xFF), 16);
                        n = n - 2731;
                        if (n > 1000 || n < 0) n = 0;
                        if (rs485Enabled) {
                            if ((n >= 0 && n <= 600)) {
                                array2D[k][j] = Float.valueOf(n / 10 + "." + (n) % 10);
                            } else {
                                array2D[k][j] = 0;
                            }
                        } else {
                            array2D[k][j] = Float.valueOf(n / 10 + "." + (n) % 10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (++j > 31) {
                        k++;
                        j = 0;
                    }
                }
                if (rs485Enabled) {
                    for (i = 0; i < 6; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = 0;
                        }
                    }
                }
            } else if (dataReady2) {
                float[][] largeFrame = new float[64][80];
                // 读取每两个字节的值，构建温度矩阵
                byte[] bytes = Arrays.copyOfRange(src, 8, 10248); // skip 8-byte header
                int[][] IntegerTemperatures = new int[64][80];
                // pixels are stored starting at the bottom-right corner
                for (i = 0, k = 63, j = 79; i < 10239; i += 2) {
                    try {
                        IntegerTemperatures[k][j] = Integer.parseInt(Integer.toHexString(bytes[i + 1] << 8 & 0xFF00 | bytes[i] & 0xFF), 16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (--j < 0) {
                        k--;
                        j = 79;
                    }
                }
                int[] array1D = new int[5120];
                for (i = 0, k = 0; i < 64; i++) {
                    for (j = 0; j < 80; j++) {
                        array1D[k++] = IntegerTemperatures[i][j];
                    }
                }
                try {
                    array1D = ImageProcessor.repairImage(array1D);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (i = 0, k = 0; i < 64; i++) {
                    for (j = 0; j < 80; j++) {
                        IntegerTemperatures[i][j] = array1D[k++];
                    }
                }
                for (i = 0, k = 63, j = 79; i < 10239; i += 2) {
                    try {
                        int value = IntegerTemperatures[k][j] - 2731;
                        if (clampRange && (value > 1000 || value < 0)) value = 0;
                        if (value < 0) {
                            int abs = Math.abs(value);
                            largeFrame[k][j] = Float.valueOf("-" + abs / 10 + "." + abs % 10);
                        } else {
                            largeFrame[k][j] = Float.valueOf(value / 10 + "." + (value) % 10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (--j < 0) {
                        k--;
                        j = 79;
                    }
                }
                // 图像平滑处理
                try {
                    largeFrame = ImageProcessor.gaussianSmooth(largeFrame, 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (i = 0; i < 2; i++) {
                    for (j = 0; j < 80; j++) {
                        largeFrame[i][j] = largeFrame[2][j];
                    }
                }
                for (i = 62; i < 64; i++) {
                    for (j = 0; j < 80; j++) {
                        largeFrame[i][j] = largeFrame[61][j];
                    }
                }
                for (i = 0; i < 2; i++) {
                    for (j = 0; j < 64; j++) {
                        largeFrame[j][i] = largeFrame[j][2];
                    }
                }
                for (i = 78; i < 80; i++) {
                    for (j = 0; j < 64; j++) {
                        largeFrame[j][i] = largeFrame[j][77];
                    }
                }
                return largeFrame;
            } else if (checkExtended || altModuleB) {
                int totalLength;
                int lastColumn;
                byte[] bytes;
                if (dataReady2) {
                    totalLength = 10240;
                    bytes = Arrays.copyOfRange(src, 8, totalLength + 8);
                    array2D = new float[64][80];
                    lastColumn = 79;
                } else if (deviceType == 26) {
                    totalLength = 512;
                    lastColumn = 15;
                    bytes = Arrays.copyOfRange(src, 8, totalLength + 8);
                    array2D = new float[32][32];
                } else {
                    totalLength = 2048;
                    lastColumn = 31;
                    bytes = Arrays.copyOfRange(src, 8, totalLength + 8);
                    array2D = new float[32][32];
                }
                int tenths;
                if (dataReady2) {
                    k = 63;
                    j = 79;
                } else {
                    k = 0;
                    j = 0;
                }
                for (i = 0; i < bytes.length - 1; i += 2) {
                    try {
                        tenths = Integer.parseInt(Integer.toHexString(bytes[i + 1] << 8 & 0xFF00 | bytes[i] & 0xFF), 16);
                        tenths = tenths - 2731;
                        if (clampRange && (tenths > 1000 || tenths < 0)) tenths = 0;
                        if (tenths < 0) {
                            int abs = Math.abs(tenths);
                            array2D[k][j] = Float.valueOf("-" + abs / 10 + "." + abs % 10);
                        } else {
                            array2D[k][j] = Float.valueOf(tenths / 10 + "." + tenths % 10);
                        }
                        if (compensationEnabled) {
                            array2D[k][j] += calibrationData[1];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dataReady2) {
                        if (--j < 0) {
                            k--;
                            j = 79;
                        }
                    } else {
                        if (++j > lastColumn) {
                            k++;
                            j = 0;
                        }
                    }
                }
                if (isExtendedModel()) {
                    // mark rows 22-24 as defective and let the interpolator fill them
                    for (j = 0; j < 32; j++) {
                        array2D[23][j] = 61166.0F;
                        array2D[22][j] = array2D[21][j];
                        array2D[24][j] = array2D[25][j];
                    }
                    float[] array1D = new float[1024];
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array1D[32 * i + j] = array2D[i][j];
                        }
                    }
                    array1D = PixelInterpolator.interpolate(PixelInterpolator.findAndRepair(0, array1D));
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = array1D[32 * i + j];
                        }
                    }
                    for (j = 0; j < 32; j++) {
                        array2D[22][j] = 61166.0F;
                        array2D[24][j] = 61166.0F;
                    }
                    array1D = new float[1024];
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array1D[32 * i + j] = array2D[i][j];
                        }
                    }
                    array1D = PixelInterpolator.interpolate(PixelInterpolator.findAndRepair(0, array1D));
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = array1D[32 * i + j];
                        }
                    }
                }
            } else if (deviceType == 3 || altModuleA) {
                array2D = new float[32][32];
                float[][] rawGrid = new float[32][32];
                if (src.length == 11) {
                    String string = Tools2.toHexString(Arrays.copyOfRange(src, 8, 10));
                    int hundredths = Integer.valueOf(string.substring(2, 4) + string.substring(0, 2), 16);
                    array2D[0][0] = Tools2.scaleFloat(Float.valueOf(hundredths / 100 + "." + (hundredths % 100 < 10 ? "0" : "") + (hundredths) % 100));
                } else if (src.length == 393) {
                    byte[] src22 = Arrays.copyOfRange(src, 8, 393);
                    for (i = 0, j = 0, k = 0; i < 383; i += 2) {
                        try {
                            int k1 = Integer.parseInt(Integer.toHexString(src22[i + 1] << 8 & 0xFF00 | src22[i] & 0xFF), 16);
                            if (k1 > 10000 || k1 < 0) k1 = 0;
                            rawGrid[k][j] = Float.valueOf(k1 / 100 + "." + (k1 / 10) % 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (++j > 31) {
                            k++;
                            j = 0;
                        }
                    }
                    // six rows of 32 are laid out as twelve rows of 16 in the centre columns
                    float[] arr = new float[32 * 6];
                    for (i = 0, k = 0; i < 6; i++) {
                        for (j = 0; j < 32; j++) {
                            arr[k++] = rawGrid[i][j];
                        }
                    }
                    for (i = 0, k = 0; i < 12; i++) {
                        for (j = 8; j < 24; j++) {
                            array2D[i][j] = arr[k++];
                        }
                    }
                } else if (src.length == 137) {
                    byte[] src22 = Arrays.copyOfRange(src, 8, 137);
                    for (i = 0, j = 0, k = 0; i < 127; i += 2) {
                        try {
                            int k1 = Integer.parseInt(Integer.toHexString(src22[i + 1] << 8 & 0xFF00 | src22[i] & 0xFF), 16);
                            if (k1 > 10000 || k1 < 0) k1 = 0;
                            rawGrid[k][j] = Float.valueOf(k1 / 100 + "." + (k1 / 10) % 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (++j > 31) {
                            k++;
                            j = 0;
                        }
                    }
                    // two rows of 32 are laid out as four rows of 16 in the centre columns
                    float[] arr = new float[32 * 2];
                    for (i = 0, k = 0; i < 2; i++) {
                        for (j = 0; j < 32; j++) {
                            arr[k++] = rawGrid[i][j];
                        }
                    }
                    for (i = 0, k = 0; i < 4; i++) {
                        for (j = 8; j < 24; j++) {
                            array2D[i][j] = arr[k++];
                        }
                    }
                } else {
                    byte[] src22 = Arrays.copyOfRange(src, 8, 1544);
                    for (i = 0, j = 0, k = 0; i < 1535; i += 2) {
                        try {
                            int k1 = Integer.parseInt(Integer.toHexString(src22[i + 1] << 8 & 0xFF00 | src22[i] & 0xFF), 16);
                            if (k1 > 10000 || k1 < 0) k1 = 0;
                            array2D[k][j] = Float.valueOf(k1 / 100 + "." + (k1 / 10) % 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (++j > 31) {
                            k++;
                            j = 0;
                        }
                    }
                }
            } else if (deviceType == 5) {
                byte[] src22 = Arrays.copyOfRange(src, 0, 2048);
                String string = Tools2.toHexString(src22);
                float[] arr = new float[1024];
                array2D = new float[32][32];

                for (i = 0, j = 0; i < string.length(); i += 4, j++) {
                    if (i + 4 < string.length()) {
                        try {
                            int n = Integer.valueOf(string.substring(i, i + 2), 16) * 256 + Integer.valueOf(string.substring(i + 2, i + 4), 16) - 2731;
                            if (n > 1000 || n < 0) n = 0;
                            arr[j] = Float.valueOf(n / 10 + "." + (n) % 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                for (i = 0; i < 32; i++) {
                    for (j = 0; j < 32; j++) {
                        array2D[i][j] = arr[i * 32 + j];
                    }
                }
            } else if (deviceType == 6 || deviceType == 17) {
                byte[] src22 = Arrays.copyOfRange(src, 13, src.length);
                String string = Tools2.toHexString(src22);
                float[] arr = new float[16 * 16];
                array2D = new float[32][32];
                try {
                    for (i = 0, j = 0; ; i += 4, j++) {
                        if (i + 4 > string.length()) {
                            // 16x16 values go into the centre columns
                            for (i = 0; i < 16; i++) {
                                for (j = 0, k = 8; k < 24; k++, j++) {
                                    array2D[i][k] = arr[i * 16 + j];
                                }
                            }
                            break;
                        } else {
                            try {
                                int k1 = Integer.valueOf(string.substring(i, i + 2), 16) * 256 + Integer.valueOf(string.substring(i + 2, i + 4), 16) - 27315;
                                if (k1 > 10000 || k1 < 0) k1 = 0;
                                arr[j] = Float.valueOf(k1 / 100 + "." + (k1 % 100 < 10 ? "0" : "") + (k1) % 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deviceType == 11) {
                array2D = new float[32][32];
                String string = Tools2.toHexString(Arrays.copyOfRange(src, 4, 2053));
                float[] arr = new float[1024];
                float vendorCompensate = 0.0F;
                if (compensationEnabled) {
                    vendorCompensate = calibrationData[1];
                }
                Log.d("tagdev", "tagdev vendorCompensate[" + vendorCompensate + "]");
                String bootTime = Tools2.bootTime();
                Log.d("tagdev", "bootMinuteInt["
                        + (Integer.valueOf(bootTime.substring(0, bootTime.indexOf(":"))) * 60
                        + Integer.valueOf(bootTime.substring(bootTime.indexOf(":") + 1, bootTime.indexOf(":") + 3)))
                        + "] originCalibrateAndTimeCompensate[" + vendorCompensate + "]");
                Log.d("tagg", "after handle calibrateAndTimeCompensate[" + vendorCompensate + "]");
                for (i = 0, j = 0; i + 4 <= string.length(); i += 4, j++) {
                    try {
                        int k1 = Integer.valueOf(string.substring(i, i + 2), 16) * 256 + Integer.valueOf(string.substring(i + 2, i + 4), 16) - 2731;
                        if (k1 < 0 || k1 > 1000) k1 = 0;
                        if (compensationEnabled) {
                            arr[j] = Float.valueOf(k1 / 10 + "." + (k1) % 10) + vendorCompensate;
                        } else {
                            arr[j] = Float.valueOf(k1 / 10 + "." + (k1) % 10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (i = 0; i < 32; i++) {
                    for (j = 0; j < 32; j++) {
                        array2D[i][j] = arr[i * 32 + j];
                    }
                }
            } else if (deviceType == 13) {
                array2D = new float[32][32];
                String string = Tools2.toHexString(Arrays.copyOfRange(src, 8, 1544));
                float[] vals = new float[768];
                // little-endian values
                for (i = 0, j = 0; i + 4 <= string.length(); i += 4, j++) {
                    int low = Integer.valueOf(string.substring(i, i + 2), 16);
                    int m = Integer.valueOf(string.substring(i + 2, i + 4), 16) * 256 + low;
                    vals[j] = Tools2.scaleFloat(Float.valueOf(m / 100 + "." + (m % 100 < 10 ? "0" : "") + (m) % 100));
                }
                for (i = 0; i < 24; i++) {
                    for (j = 0; j < 32; j++) {
                        array2D[i][j] = vals[i * 32 + j];
                    }
                }
            } else if (deviceType == 14) {
                array2D = new float[32][32];
                String string = Tools2.toHexString(src);
                int[] pIdxs = Tools2.validIndexTVT290I(string, "FE32");
                int stdPIdx = 4128;

                int curPIdx = 0;
                int nextPIdx = 0;

                // look for two markers exactly one frame apart
                for (i = 9; i > 0; i--) {
                    if (pIdxs[i] - pIdxs[i - 1] == stdPIdx) {
                        curPIdx = pIdxs[i];
                        nextPIdx = pIdxs[i - 1];
                        break;
                    }
                }
                if (curPIdx != 0) {
                    String radiometry_data = string.substring(nextPIdx, curPIdx);
                    src = Tools2.toBytes(radiometry_data);
                    src = Arrays.copyOfRange(src, 2, 2050);
                    radiometry_data = Tools2.toHexString(src);
                    float[] arr = new float[32 * 32];
                    // values are stored in reverse order, in tenths of a kelvin
                    for (i = 4096 - 4, j = 0; i >= 0; i = i - 4, j++) {
                        int k1 = Integer.valueOf(radiometry_data.substring(i, i + 4), 16);
                        arr[j] = Tools2.scaleFloat(Float.valueOf(k1 / 10 + "." + (k1) % 10) - 273.15f);
                    }
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = arr[i * 32 + j];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (array2D == null) Log.d("taxx", "temfloatArray == null");

        return array2D;
    }

	public static native int secondDeal(int mode, int param1, int param2, int param3);

	public static native int setIRcameraPower(int value);

	public static native int setRGBcameraPower(int value);

	public static native int setRs485StatusJNI(int value);

	public static native String readModuleCompensate(int deviceCode);

	public static native float getTnormal(float temperature, float emissivity);

	public static native float getTbody(float temperature, float correction, int x, boolean flag,
			int y);

	public final native int getDataFromIIC(int startAddr, int length, byte[] buffer);

	public void changeSampleTemRecord(float temperature) throws Exception {
	}

	public float[] calibrationTem_DAT(float temperature) throws Exception {
		float[] result = new float[2];
		return result;
	}

	public final Bitmap createInterpolatedBitmap(Rect[] regions, float[][] temperatureData) {
		if (temperatureData == null
				|| ThermalImageUtil2.this.deviceType == 12)
			return null;

		if (regions == null)
			regions = new Rect[]{new Rect(0, 0, temperatureData.length, temperatureData[0].length)};

		long startTime1 = System.currentTimeMillis();

		float[] sortedTemps = new float[temperatureData.length * temperatureData[0].length];
		for (int row = 0; row < temperatureData.length; row++) {
			for (int col = 0; col < temperatureData[0].length; col++) {
				sortedTemps[row * temperatureData[0].length + col] = temperatureData[row][col];
			}
		}

		Arrays.sort(sortedTemps);

		// Use the first non-zero temperature as the minimum
		for (int i = 0; i < sortedTemps.length; i++) {
			if (sortedTemps[i] != 0) {
				sortedTemps[0] = sortedTemps[i];
				break;
			}
		}

		Log.d("chazhi", "max[" + sortedTemps[sortedTemps.length - 1] + "] - min["
				+ sortedTemps[0] + "] = "
				+ (sortedTemps[sortedTemps.length - 1] - sortedTemps[0]));

		Rect highTempRegion = null;
		float[] highestTempResult = null;

		if (!ThermalImageUtil2.this.dataReady2) {
			highTempRegion = regions[0];
			try {
				if (ThermalImageUtil2.this.deviceType == 11
						|| ((ThermalImageUtil2.this.deviceType == 7
						|| ThermalImageUtil2.this.deviceType == 2)
						&& !ThermalImageUtil2.this.alternateMode)
						|| ThermalImageUtil2.this.isExtendedModel()) {
					highestTempResult = Tools2.getRectHighestTem(temperatureData,
							highTempRegion.left, highTempRegion.right, highTempRegion.top,
							highTempRegion.bottom, 1);
				} else if (ThermalImageUtil2.this.alternateMode
						|| ThermalImageUtil2.this.deviceType == 24
						|| ThermalImageUtil2.this.deviceType == 21) {
					highestTempResult = Tools2.getRectHighestTem(temperatureData,
							highTempRegion.left, highTempRegion.right, highTempRegion.top,
							highTempRegion.bottom, 0);
				} else {
					highestTempResult = Tools2.getRectHighestTem(temperatureData,
							highTempRegion.left, highTempRegion.right, highTempRegion.top,
							highTempRegion.bottom);
				}

				// 数据归一
				if (ThermalImageUtil2.this.deviceType == 8
						|| ThermalImageUtil2.this.deviceType == 10) {
					highTempRegion = new Rect(highTempRegion.left * 18, (highTempRegion.top - 8) * 18,
							highTempRegion.right * 18, (highTempRegion.bottom - 8) * 18);
					highestTempResult[1] *= 18;
					highestTempResult[2] -= 8;
					highestTempResult[2] *= 18;

				} else {
					highTempRegion = new Rect(highTempRegion.left * 9, highTempRegion.top * 9,
							highTempRegion.right * 9, highTempRegion.bottom * 9);
					highestTempResult[1] *= 9;
					highestTempResult[2] *= 9;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Apply Fir filter + IIR filter
		temperatureData = ThermalImageUtil2.this.firFilter.Fir_filter_telpo(
				temperatureData.length, temperatureData[0].length, temperatureData);
		temperatureData = ThermalImageUtil2.this.iirFilter
				.IIRFir_filter_telpo(temperatureData.length, temperatureData[0].length,
						temperatureData);

		float[][] resizedData;
		if (ThermalImageUtil2.this.dataReady2) {
			resizedData = BicubicScaler.resizeBicubic(temperatureData, 3, 80, 64);
		} else {
			if (ThermalImageUtil2.this.deviceType == 9
					|| ThermalImageUtil2.this.deviceType == 4) {
				// (32, 24)
				resizedData = BicubicScaler.resizeBicubic(temperatureData, 3, 32, 24);
			} else if (ThermalImageUtil2.this.deviceType == 8
					|| ThermalImageUtil2.this.deviceType == 10) {
				float[][] crppedData = new float[12][16];
				for (int row = 0; row < 12; row++) {
					int col2 = 0;
					for (int col = 8; col < 24; col++) {
						crppedData[row][col2] = temperatureData[row][col];
						col2 += 1;
					}
				}
				resizedData = BicubicScaler.resizeBicubic(crppedData, 6, 16, 12);
			} else {
				resizedData = BicubicScaler.scaleBicubic(temperatureData, 3);
			}
		}

		float[][] interpolatedData = null;
		try {
			int[] dimensions = new int[2];
			int[] paddingDimensions = new int[2];

			int srcWidth = resizedData[0].length;
			int srcHeight = resizedData.length;

			int scaledWidth = srcWidth * 3;
			int scaledHeight = srcHeight * 3;

			paddingDimensions[0] = srcHeight + 2;
			paddingDimensions[1] = srcWidth + 2;

			dimensions[0] = scaledHeight;
			dimensions[1] = scaledWidth;

			float[][] paddedSrc = (float[][]) Array.newInstance(float.class, paddingDimensions);
			interpolatedData = (float[][]) Array.newInstance(float.class, dimensions);

			for (int row = 1; row < srcHeight + 1; row++) {
				for (int col = 1; col < srcWidth + 1; col++) {
					paddedSrc[row][col] = resizedData[row - 1][col - 1];
				}
			}

			for (int col = 1; col < srcWidth + 1; col++) {
				paddedSrc[0][col] = resizedData[0][col - 1];
				paddedSrc[srcHeight + 1][col] = resizedData[srcHeight - 1][col - 1];
			}

			for (int row = 1; row < srcHeight + 1; row++) {
				paddedSrc[row][0] = resizedData[row - 1][0];
				paddedSrc[row][srcWidth + 1] = resizedData[row - 1][srcWidth - 1];
			}

			paddedSrc[0][0] = resizedData[0][0];
			paddedSrc[srcHeight + 1][0] = resizedData[srcHeight - 1][0];
			paddedSrc[0][srcWidth + 1] = resizedData[0][srcWidth - 1];
			paddedSrc[srcHeight + 1][srcWidth + 1] = resizedData[srcHeight - 1][srcWidth - 1];

			for (int y = 0; y < scaledHeight; y++) {
				for (int x = 0; x < scaledWidth; x++) {

					float srcXf = BicubicScaler.ratio(x - 1, 3);
					float srcYf = BicubicScaler.ratio(y - 1, 3);

					int srcX = (x - 1) / 3;
					int srcY = (y - 1) / 3;

					float fracX = srcXf - srcX;
					float fracY = srcYf - srcY;

					srcX += 1;
					srcY += 1;

					interpolatedData[y][x] = (1 - fracX) * (1 - fracY) * paddedSrc[srcY][srcX]
							+ (1 - fracX) * fracY * paddedSrc[srcY][srcX + 1]
							+ (1 - fracY) * fracX * paddedSrc[srcY + 1][srcX]
							+ fracX * fracY * paddedSrc[srcY + 1][srcX + 1];
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			interpolatedData = null;
		}

		if (interpolatedData != null)
			Log.d("chazhi", "temData[" + temperatureData.length + "][" + temperatureData[0].length
					+ "] >> newData[" + interpolatedData.length + "][" + interpolatedData[0].length
					+ "]");
		else
			Log.d("chazhi", "newData == null");

		if (interpolatedData != null)
			temperatureData = interpolatedData;

		int imageHeight = temperatureData.length;
		int imageWidth = temperatureData[0].length;

		// 定义真伪彩色图
		Bitmap TemBitmapInterpolation = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.RGB_565);

		// 计算最高、最低温度点的 温度值
		float[] tempBoxing = new float[10];
		tempBoxing[0] = sortedTemps[(int) (0 * (sortedTemps.length / 30))];
		tempBoxing[1] = sortedTemps[sortedTemps.length / 30];
		tempBoxing[2] = sortedTemps[(sortedTemps.length / 30) * 2];
		tempBoxing[3] = sortedTemps[sortedTemps.length - 1];

		float calibratedTemp = tempBoxing[3];

		float minEmiss = sortedTemps[0];
		if (minEmiss > 20.0f)
			minEmiss = 20.0f;

		float maxEmiss = calibratedTemp;
		if (maxEmiss < 31.0f)
			maxEmiss = 31.0f;
		maxEmiss += 1;

		float invScale = 255.0f / (maxEmiss * maxEmiss * maxEmiss * maxEmiss - minEmiss * minEmiss
				* minEmiss * minEmiss);
		float intercept = 0 - minEmiss * minEmiss * minEmiss * minEmiss * invScale;
		Log.d("chazhi", "minTem[" + minEmiss + "] maxTem[" + maxEmiss + "] a[" + invScale + "] b["
				+ intercept + "]");
		float[] selectedPalette = {invScale, intercept};

		// 根据索引值进行赋色
		int[] pixels = new int[imageHeight * imageWidth];
		for (int row = 0; row < imageHeight; row++) {
			for (int col = 0; col < imageWidth; col++) {
				pixels[imageWidth * row + col] = mapTemperatureToColor(temperatureData[row][col],
						selectedPalette);
			}
		}

		// 显示颜色
		TemBitmapInterpolation.setPixels(pixels, 0, temperatureData[0].length, 0, 0,
				temperatureData[0].length, temperatureData.length);

		// 增加方框
		// 创建画笔及画布用于画框
		Canvas canvasBox = new Canvas(TemBitmapInterpolation);
		Paint paintBox = new Paint();
		paintBox.setStyle(Paint.Style.STROKE);
		paintBox.setColor(Color.WHITE);

		if (ThermalImageUtil2.this.dataReady2) {
			for (int i1 = 0; i1 < regions.length; i1++) {
				canvasBox.drawRect(new Rect(regions[i1].top * 9, regions[i1].left * 9,
						regions[i1].bottom * 9, regions[i1].right * 9), paintBox);
			}
		} else {
			// 在画布上创建矩形
			if (highestTempResult != null) {
				canvasBox.drawRect(new Rect(highTempRegion.top, highTempRegion.left,
						highTempRegion.bottom, highTempRegion.right), paintBox);

				paintBox.setStyle(Paint.Style.FILL);
				// 增加一个点 标志最高温所在的位置
				int leftx = (int) highestTempResult[2] - 2;
				int topy = (int) highestTempResult[1] - 2;

				int rightx = (int) highestTempResult[2] + 2;
				int bottomy = (int) highestTempResult[1] + 2;

				if (leftx < 0)
					leftx = 0;

				if (topy < 0)
					topy = 0;

				if (rightx > interpolatedData[0].length)
					rightx = interpolatedData[0].length;

				if (bottomy > interpolatedData.length)
					bottomy = interpolatedData.length;

				canvasBox.drawRect(new Rect(leftx, topy, rightx, bottomy), paintBox);
			}
		}

		long endTime1 = System.currentTimeMillis();

		Log.d("tadd", "createTemBitmapInterpolation totalTime[" + (endTime1 - startTime1) + "]");

		return TemBitmapInterpolation;
	}

	public final int mapTemperatureToColor(float temp, float[] paletteParams) {
		int index = Math.round(paletteParams[0] * (temp * temp * temp * temp) + paletteParams[1]);
		int paletteIndex;
		if (index < 0) {
			paletteIndex = 0;
		} else if (index > 255) {
			paletteIndex = 255;
		} else {
			paletteIndex = index;
		}
		return palette1[paletteIndex];
	}

	public final int sampleBitmapColor(Bitmap bitmap, float index1, float index2, float divide,
			float radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();

		int index = (int) ((index1 + index2) * 10);
		int div = (int) (divide * 10);
		int max = (int) (radius * 10);

		if (index <= div)
			index = div;
		else if (index > div && index <= max - 1)
			index = index;
		else
			index = max - 1;

		int pixel;
		// 获取颜色
		if (w < h) {
			pixel = bitmap.getPixel(0, index - div);
		} else {
			pixel = bitmap.getPixel(index - div, 0);
		}

		// 获取颜色的RGB值
		int r = Color.red(pixel);
		int g = Color.green(pixel);
		int b = Color.blue(pixel);

		// RGB值转换成16进制
		String R = Integer.toHexString(r);
		String G = Integer.toHexString(g);
		String B = Integer.toHexString(b);

		R = R.length() == 1 ? "0" + R : R;
		G = G.length() == 1 ? "0" + G : G;
		B = B.length() == 1 ? "0" + B : B;

		String RGB = "#" + R + G + B;

		// RBB转换成10进制
		int newColor = Color.parseColor(RGB);

		return newColor;
	}

	// 修改反射率
	public final boolean sendSerialCommand(int timeout, float factor) {

		byte[] setupCmd = null;

		if (factor != 0) {
			if (timeout == 5) {
				String decimalStr = Integer.toHexString((int) (factor * 1000));

				if (decimalStr.length() == 3) {
					decimalStr = "0" + decimalStr;

					// 转为小端模式
					decimalStr = decimalStr.substring(2, 4) + decimalStr.substring(0, 2);

					byte[] hexData = Tools2.toBytes(decimalStr);

					// 校验和
					int value1 = Integer.valueOf(
							Tools2.toHexString(new byte[]{hexData[0]}), 16).intValue();
					int value2 = Integer.valueOf(
							Tools2.toHexString(new byte[]{hexData[1]}), 16).intValue();

					int res = value1 + 23;
					res = res + value2;

					String sumHex = Integer.toHexString(res);

					String checkSum = sumHex.substring(sumHex.length() - 2,
							sumHex.length());
					byte[] checkByte = Tools2.toBytes(checkSum);

					byte[] cmd = {(byte) 0xfe, (byte) 0xfe, (byte) 0xfe, (byte) 0x88, 0x04, 0x00,
							(byte) 0x10, 0x03, hexData[0], hexData[1], checkByte[0]};

					setupCmd = cmd;

					Log.d("tagg",
							"setFactor melexis/tp send["
									+ Tools2.toHexString(setupCmd)
									+ "]");
				}
			}
			else if (timeout == 7) {

				byte[] hexData = Tools2.toBytes(Tools2.floatToHex(factor));

				byte[] cmd = {(byte) 0xee, (byte) 0xb2, 0x55, (byte) 0xaa, hexData[0], hexData[1],
						hexData[2], hexData[3], (byte) 0xff, (byte) 0xfc, (byte) 0xfd, (byte) 0xff};

				setupCmd = cmd;

				Log.d("tagg",
						"setFactor millerfair send["
								+ Tools2.toHexString(setupCmd)
								+ "]");
			}
		} else {
			if (timeout == 6)
				setupCmd = CMD_GET_TEMP_SETTING;
			else if (timeout == 8)
				setupCmd = CMD_PROBE_C;
		}

		this.prepareRequest();

		this.sendCommand(setupCmd, timeout);

		boolean responseSuccess = false;

		long startTime = System.currentTimeMillis();
		long overtime = 200;
		// 超时200mS
		while (System.currentTimeMillis() - startTime < overtime && !this.receiveComplete) {
		}

		this.closeConnections();

		delay(20);

		if (this.receiveComplete) {
			responseSuccess = true;

			Log.d("tagg",
					"factor_serial receive["
							+ Tools2.toHexString(rawFrame)
							+ "]");
		}

		return responseSuccess;
	}

	public final int detectDevice(Context context) {
		int machineType = -1;

		this.context = context;

		UsbManager usbMgr = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);

		Map<String, UsbDevice> devices = usbMgr.getDeviceList();
		Iterator<UsbDevice> deviceIterator = devices.values().iterator();

		while (deviceIterator.hasNext()) {

			UsbDevice usbDevice = (UsbDevice) deviceIterator.next();
			int pid = usbDevice.getProductId();
			int vid = usbDevice.getVendorId();

			if (pid == 0x5760 && vid == 0x0483) {
				machineType = 1;
				this.altModuleA = true;
				break;
			} else if (pid == 0x5761 && vid == 0x0483) {
				machineType = 2;
				this.altModuleA = true;
				break;
			} else if (pid == 0x5762 && vid == 0x0483) {
				machineType = 3;
				this.altModuleA = true;
				break;
			} else if (pid == 0x5512 && vid == 0x1a86) {
				machineType = 4;
				break;
			} else if (pid == 0x5763 && vid == 0x0483) {
				machineType = 5;
				this.altModuleA = true;
				break;
			} else if (pid == 0x5766 && vid == 0x0483) {
				machineType = 6;
				this.altModuleB = true;
				break;
			} else if (pid == 0x5768 && vid == 0x0483) {
				machineType = 7;
				this.altModuleB = true;
				break;
			} else if (pid == 0x5770 && vid == 0x0483) {
				machineType = 8;
				this.altModuleB = true;
				break;
			} else if (pid == 0xA4A0 && vid == 0x0525) {
				if ("MobIR Plus".equals(usbDevice.getProductName())) {
					machineType = 10;
				} else {
					machineType = 9;
				}
				break;
			}

		}

		return machineType;
	}

	// Sends the probe command up to three times and waits for a reply
	public final boolean checkMilefei(int timeout) {

		this.openSerialPort(timeout);

		for (int i = 0; i < 3; i++) {

			Log.d("tagg", "check_MILEFEI " + timeout + "count[" + i + "]");
			try {

				if (this.outputStream != null) {
					this.rawFrame = null;
					this.commandType = 13;
					this.receiveComplete = false;
					this.outputStream.write(CMD_PROBE_E);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			long startTime = System.currentTimeMillis(); // 获取开始时间
			long overtime = 50;
			while (System.currentTimeMillis() - startTime < overtime) {
				delay(10);

				if (this.receiveComplete)
					break;
			}

			if (this.receiveComplete)
				break;
		}

		this.closeConnections();

		return this.receiveComplete;
	}

	public final int[] getTimeoutSettings(boolean flag) {
		int[] timeoutConfig = new int[2];
		timeoutConfig[0] = 7;
		timeoutConfig[1] = 300;

		if (this.deviceType == 3
				|| this.altModuleA) {
			if (this.deviceType != 12) {
				timeoutConfig[0] = 1;
				timeoutConfig[1] = 1100;
			}
		} else if (this.deviceType == 11
				|| this.deviceType == 7
				|| this.deviceType == 2
				|| this.deviceType == 13) {
			timeoutConfig[0] = 3;

			if (this.rs485Enabled)
				timeoutConfig[1] = 260;
			else
				timeoutConfig[1] = 300;

		} else if (this.deviceType == 1 && !flag) {
			timeoutConfig[1] = 50;
		} else if (this.deviceType == 14) {
			timeoutConfig[0] = 1;
			timeoutConfig[1] = 2000;
		} else if (this.deviceType == 17) {
			timeoutConfig[0] = 1;
			timeoutConfig[1] = 200;
		} else if (this.checkExtended || this.altModuleB) {
			timeoutConfig[0] = 5;
			timeoutConfig[1] = 1100;
		}
		return timeoutConfig;
	}

	// 通过串口读取温度值
	public final float readTemperature() {
		this.prepareRequest();

		this.sendCommand(CMD_AMT, 3);

		long startTime = System.currentTimeMillis();
		long overtime = 18;
		while (System.currentTimeMillis() - startTime < overtime) {
			delay(2);

			if (this.receiveComplete) {
				break;
			}
		}

		this.closeConnections();

		delay(20);

		if (this.receiveComplete) {
			return this.parseTemperature(this.rawFrame);
		} else {
			return -1f;
		}
	}

	// 获取串口帧数据
	public class SerialReadThread extends Thread {

		@Override
		public void run() {
			super.run();

			while (!this.isInterrupted()) {
				try {

					byte[] cache = new byte[64];
					int length = 0;
					if (inputStream2 != null)
						length = inputStream2.read(cache);
					cache = Arrays.copyOfRange(cache, 0, length);

					readBuffer = Tools2.merge(readBuffer, cache);
					String hexDataStr = Tools2.toHexString(readBuffer);

					while (hexDataStr.contains("55A50AD3")) {
						try {
							int startIdx = hexDataStr.indexOf("55A50AD3");
							int endIdx = startIdx + 26;

							if (endIdx <= hexDataStr.length()) {
								String frame = hexDataStr.substring(startIdx, endIdx);
								int sum = 0;
								// Sum every byte of the frame except the trailing checksum byte
								for (int j = 0; j + 2 <= frame.length() - 2; j += 2) {
									sum += Integer.valueOf(frame.substring(j, j + 2), 16).intValue();
								}
								String calcChecksum = Integer.toHexString(sum).toUpperCase();
								String expectedChecksum = frame.substring(
										frame.length() - 2, frame.length());
								if (expectedChecksum.equals(calcChecksum.substring(
										calcChecksum.length() - 2, calcChecksum.length()))) {
									distanceRaw[0] = hexDataStr.substring(startIdx + 8,
											startIdx + 12);
									distanceRaw[1] = hexDataStr.substring(startIdx + 14,
											startIdx + 16);

									busy = true;
								}

								startIdx = (startIdx / 2) + 13;
								readBuffer = Arrays.copyOfRange(readBuffer,
										startIdx, readBuffer.length);
								hexDataStr = Tools2.toHexString(readBuffer);
							} else {
								// Incomplete frame: wait for more data
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							hexDataStr = "";
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

    // Reads the device's replies and marks the pending command as answered once a complete response is buffered.
    public class CommandThread extends Thread {
        public CommandThread() {
        }

        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                try {
                    int totalLength;
                    byte[] bufferAll = new byte[256];
                    if (inputStream != null) {
                        totalLength = inputStream.read(bufferAll);
                    } else {
                        totalLength = 0;
                    }
                    byte[] currentData = Arrays.copyOfRange(bufferAll, 0, totalLength);
                    if (commandType != 15) {
                        rawFrame = Tools2.merge(rawFrame, currentData);
                    }
                    Log.d("tagg", "length[" + rawFrame.length + "]");
                    if (commandType == 1) {
                        if (deviceType == 1) {
                            if (rawFrame != null && ((rawFrame.length >= 4173 && "stop;;".equals(Tools2.toAsciiString(Arrays.copyOfRange(rawFrame, rawFrame.length - 6, rawFrame.length))))
                                    || (rawFrame.length == 2057 && "STOP".equals(Tools2.toAsciiString(Arrays.copyOfRange(rawFrame, rawFrame.length - 4, rawFrame.length)))))) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                            if (rawFrame != null && rawFrame.length == 2070 && rawFrame[2068] == (byte) 10 && rawFrame[2069] == (byte) 13) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                        } else if (deviceType == 2 || (deviceType == 7 && !rs485Enabled)) {
                            if (rawFrame != null && rawFrame.length == 2055 && Integer.toHexString(rawFrame[0] & 255).equalsIgnoreCase("E1")) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                        } else if (deviceType == 3) {
                            if (rawFrame != null && rawFrame.length == 1545 && Integer.toHexString(rawFrame[0] & 255).equalsIgnoreCase("FE")) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                        } else if (deviceType == 11) {
                            if (rawFrame != null && rawFrame.length == 2060 && rawFrame[0] == (byte) -16 && rawFrame[2058] == (byte) -17 && rawFrame[2059] == (byte) -18) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                        } else if (deviceType == 13) {
                            if (rawFrame != null && rawFrame.length == 1548 && rawFrame[0] == (byte) 90 && rawFrame[1] == (byte) 90) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                        } else if (checkExtended && rawFrame != null && rawFrame.length == 2059 && rawFrame[0] == (byte) -2) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 3 || commandType == 14) {
                        if (rawFrame != null && rawFrame.length > 30 && Tools2.toAsciiString(rawFrame).contains("over;;")) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 4) {
                        if (rawFrame != null && rawFrame.length == 11 && Integer.toHexString(rawFrame[0] & 255).equalsIgnoreCase("FE")) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 7) {
                        if (rawFrame != null && rawFrame.length == 6 && "EEB2FFFCFDFF".equals(Tools2.toHexString(rawFrame))) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 8) {
                        if (rawFrame != null && rawFrame.length == 10) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 5) {
                        if (rawFrame != null && rawFrame.length > 8 && "FEFEFE880300100300".equals(Tools2.toHexString(Arrays.copyOfRange(rawFrame, 0, 9)))) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 6) {
                        if (rawFrame != null && rawFrame.length == 11) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 10) {
                        if (rawFrame != null && rawFrame.length == 10 && rawFrame[0] == (byte) -16 && rawFrame[1] == (byte) 1) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 12) {
                        if (rawFrame != null && rawFrame.length == 7 && rawFrame[0] == (byte) -91 && rawFrame[1] == (byte) 85) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 13) {
                        if (rawFrame != null && rawFrame.length == 12 && rawFrame[0] == (byte) -18 && rawFrame[1] == (byte) -77) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 15) {
                        if (!Tools2.count(Tools2.toHexString(rawFrame), "FE32")) {
                            rawFrame = Tools2.merge(rawFrame, currentData);
                        } else {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            closeConnections();
                        }
                    } else if (commandType == 16) {
                        if (rawFrame != null && rawFrame.length == 7 && rawFrame[0] == (byte) -18 && rawFrame[1] == (byte) -80) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 17) {
                        if (rawFrame != null && rawFrame.length == 10) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 11 && rawFrame != null && rawFrame.length == 11) {
                        ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The callback Ch34xDriver is given: it tells a write is about to start, passes read errors on
     * to onReadFailed, and names the ThermalImageUtil2 that receives the bytes (rawFrame and
     * receiveComplete).
     */
    public abstract class UsbCallback implements Ch34xDriver.Callback2 {
        public void onWriteStart() {
            rawFrame = null;
            receiveComplete = false;
        }

        public void onReadError(String str) {
            onReadFailed(str);
        }

        public ThermalImageUtil2 owner() {
            return ThermalImageUtil2.this;
        }
    }
}
