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

/**
 * Holds the state for one thermal module. The constructor works out deviceType from USB detection
 * or serial probing, builds the Kalman filter for that type, and may start a background read every
 * minute. The public fields are shared between that timer thread and callers.
 */
public class ThermalImageUtil2 {

    static {
        // Runs once, when the class is first initialised. Native methods such as setRs485StatusJNI
        // need this library loaded before they are called.
        System.loadLibrary("thermalimage");
    }

    public static boolean screenShot;
    public static Ch34xDriver multiport = null;

    /**
     * These ASCII-only strings give the same bytes under any common default charset.
     */
    public final static byte[] CMD_AMT = "VCMD=AMT".getBytes();

    public final static byte[] CMD_TMP = "VCMD=TMP".getBytes();
    public final static byte[] CMD_DAT = "VCMD=DAT".getBytes();

    public final static byte[] CMD_PROBE_A = new byte[]{(byte) 240, 79, 1, (byte) 239, (byte) 238};
    public final static byte[] CMD_PROBE_B = new byte[]{(byte) 238, (byte) 225, 1, 85, (byte) 255, (byte) 252, (byte) 253, (byte) 255};

    public final static byte[] CMD_FRAME_REQ = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 4, 23};
    /**
     * CMD_FRAME_REQ_ALT is the same array object as CMD_FRAME_REQ, so writing into either one
     * changes both.
     */
    public final static byte[] CMD_FRAME_REQ_ALT = CMD_FRAME_REQ;
    public final static byte[] CMD_FRAME_REQ_3 = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 3, 22};

    public final static byte[] CMD_SHUTTER = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 8, 27};
    public final static byte[] CMD_GET_TEMP_SETTING = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 0, 19};
    public final static byte[] CMD_CALIBRATE = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 7, 26};
    public final static byte[] CMD_PROBE_C = new byte[]{(byte) 238, (byte) 181, (byte) 255, (byte) 252, (byte) 253, (byte) 255};
    public final static byte[] CMD_GAIN = new byte[]{(byte) 254, (byte) 254, (byte) 254, (byte) 136, 2, 0, 17, 9, 28};

    public final static byte[] CMD_RESET = new byte[]{-91, 0x35, -0x0F, -0x35};

    public final static byte[] CMD_PROBE_D = new byte[]{(byte) 240, 1, 1, (byte) 239, (byte) 238};
    public final static byte[] CMD_PROBE_E = new byte[]{(byte) 238, (byte) 179, (byte) 255, (byte) 252, (byte) 253, (byte) 255};

    public Serial serialPort;    //串口
    public OutputStream outputStream;  //串口输出流
    public InputStream inputStream;    //串口输入流
    public SerialReadThread readThread;

    public Serial secondSerialPort; //第二路串口
    public InputStream inputStream2;   //第二路串口输入流
    public SecondSerialReadThread secondReadThread;

    public boolean enabled = true;
    public boolean clampRange = true;

    public boolean busy2 = false;
    public boolean cancelled = false;
    public boolean dataReady = false;
    public boolean altModuleA = false;
    public boolean altModuleB = false;
    public boolean checkExtended = false;
    public boolean dataReady2 = false;
    public boolean autoRead = true;
    public boolean compensationEnabled = false;

    public float[] calibrationData = null;
    public float ambientTemp = 0f;
    public int emissivityIndex = 0;
    public int columnCount = 0;
    public float lastTemperature = 0f;
    public String modelName = "";
    public IntentFilter receiverFilter = null;
    public QualcommVendorReceiver vendorReceiver = null;
    public Fir_filter firFilter = new Fir_filter(32, 32);
    public IIR_filter iirFilter = new IIR_filter(32, 32);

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

    public byte[] rawFrame = null; //原始数据
    public boolean receiveComplete = false; //接收完成标志位
    public UsbDevice usbDevice = null;
    public UsbManager usbManager = null;
    public byte modelTypeByte = 0;
    public boolean busy = false;
    public boolean distanceEnabled = true;
    public int readCount = 0;
    public int errorCount = 0;

    public byte[] readBuffer = null;
    public String[] distanceRaw = new String[2];
    public boolean alternateMode = false;
    public byte[] frameCommand = null;
    public int commandType = -1;
    public int deviceType = -1;

    @Deprecated
    public String environmentRecordPath = "/sdcard/ThermalImage/environmentTemRecord614.txt";
    @Deprecated
    public String scaleRecordPath = "/sdcard/ThermalImage/temScaleRecord.txt";

    public Context context;
    public boolean rs485Enabled;
    public KalMan kalmanFilter;
    public Timer selfReadTimer;

    /**
     * Probing runs synchronously in the constructor, including the 20 ms sleeps before the version
     * checks, so construction blocks until detection finishes.
     */
    public ThermalImageUtil2(Context context) {
        this.context = context;

        // init the modelName variable
        modelName = ShellUtils.execCommand("getprop ro.internal.model", false).successMsg;
        // Literal-first equals tolerates a null modelName, and startsWith is guarded separately.
        // Any model not on this list ends with enabled false.
        if (!"F10".equals(modelName) && !"D2".equals(modelName) && !"F8P".equals(modelName) && !"F2".equals(modelName) && !"F6".equals(modelName) && !"F801".equals(modelName) && !(modelName != null && modelName.startsWith("TPS"))) {
            enabled = false;
        }
        // On TPS468, rs485Enabled sends the serial branch straight to type 7 without probing the
        // ports.
        if ("TPS468".equals(modelName)) {
            rs485Enabled = true;
        }

        // USB modules are detected first; otherwise the serial ports are probed
        int modelValue = detectDevice(this.context);
        // Values of 0 or less mean no USB module was found, and the serial ports are probed
        // instead. Values 3, 4, 5, 9 and 10 map directly to a type. The other values also read a
        // model type byte from the module.
        if (modelValue >= 1) {
            if (modelValue == 4) {
                deviceType = 17;
                openMultiport();
            } else if (modelValue == 3) {
                deviceType = 12;
            } else if (modelValue == 5) {
                deviceType = 18;
            } else if (modelValue == 9) {
                deviceType = 27;
                autoRead = false;
            } else if (modelValue == 10) {
                deviceType = 29;
                autoRead = false;
            } else {
                // A result of 0 is treated as a failed read and retried once. The second result is
                // used as it is, and each branch below falls back to a default type for unknown
                // values.
                byte readFirst = getMelexis_Telpo_USB_ModelType();
                if (readFirst == 0) {
                    readFirst = getMelexis_Telpo_USB_ModelType(); // try it second time.
                }
                Log.d("tagg", "usb readFirst[" + readFirst + "]");
                if (modelValue == 1) {
                    if (readFirst == 1) {
                        deviceType = 4;
                    } else if (readFirst == 2) {
                        deviceType = 9;
                        // For type 9 the version is stored in columnCount; for type 21 below it
                        // goes into emissivityIndex.
                        columnCount = getMelexis_Telpo_Usb_Version();
                    } else {
                        deviceType = 4;
                    }
                } else if (modelValue == 2) {
                    dataReady = true;
                    if (readFirst == 3) {
                        deviceType = 10;
                    } else if (readFirst == 4) {
                        deviceType = 8;
                    } else {
                        deviceType = 10;
                    }
                } else if (modelValue == 6) {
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
                    dataReady2 = true;
                    autoRead = false;
                    if (readFirst == 33) {
                        deviceType = 25;
                    } else if (readFirst == 34) {
                        deviceType = 28;
                    } else {
                        deviceType = 25;
                    }
                    // In the USB branch only modelValue 7 opens the serial port.
                    openSerialPort();
                } else if (modelValue == 8) {
                    if (readFirst == 11) {
                        deviceType = 26;
                    } else {
                        deviceType = 26;
                    }
                }
            }
        } else {
            // Probe order decides the type: the first probe that succeeds wins, and later probes
            // are not tried. The two checkMilefei calls differ only in baud rate, so a module
            // answering at 115200 becomes type 7 and one answering at 921600 becomes type 2. If
            // every probe fails, deviceType stays -1.
            if (rs485Enabled) {
                deviceType = 7;
                delay(20);
                checkMillerfairVersion();
            } else if (checkConnection()) {
                deviceType = 11;
            } else if (checkMilefei(115200)) {
                deviceType = 7;
                delay(20);
                checkMillerfairVersion();
            } else if (checkMilefei(921600)) {
                deviceType = 2;
                delay(20);
                checkMillerfairVersion();
            } else if (connectDevice()) {
                byte readFirst = getSerialType();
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
                    dataReady2 = true;
                    deviceType = 25;
                    autoRead = false;
                } else if (readFirst == 34) {
                    dataReady2 = true;
                    deviceType = 28;
                    autoRead = false;
                } else {
                    deviceType = 23;
                }
            }
        }

        // Created after deviceType is final, so the filter gets the resolved type.
        kalmanFilter = new KalMan();
        kalmanFilter.setModelType(deviceType);
        Log.d("tagg", "modelType[" + deviceType + "]");
        //start registration
        if (("TPS980Q".equals(modelName) || "TPS970".equals(modelName) || "F10".equals(modelName) || "D2".equals(modelName) || "TPS950".equals(modelName)) && needsCompensation()) {
            registerVendorReceiver();
        }
        // Types 25, 27, 28 and 29 clear autoRead, so they get no background read.
        if (selfReadTimer == null && autoRead) {
            Log.d("tamm", "openTimer[" + autoRead + "]");
            selfReadTimer = new Timer();
            TimerTask selfReadTask = new TimerTask() {
                @Override
                public void run() {
                    // A skipped run leaves busy2 untouched.
                    if (cancelled || !distanceEnabled) {
                        Log.d("tamm", "timer isRealReading...");
                        return;
                    }
                    setBusy2(ThermalImageUtil2.this, true);
                    Log.d("tamm", "isSelfReading start");
                    try {
                        // -1 stays as the result unless this is type 1, type 3, altModuleA, or the
                        // averaging below replaces it.
                        float temperature = -1;
                        if (deviceType == 1) {
                            temperature = readTemperature();
                        } else if (deviceType == 3) {
                            temperature = readTemperature2();
                        } else if (altModuleA) {
                            sendCommandAndReceive(4, 0.0F);
                            temperature = parseTemperature(rawFrame);
                        }
                        if (isRequestMode()) {
                            prepareRequest();
                        }
                        // maxCount is the number of read attempts and blackTimes is the longest
                        // wait per attempt, in milliseconds. For example, type 3 tries twice and
                        // waits up to 1100 ms each time, so one run can take more than two
                        // seconds.
                        int maxCount;
                        int blackTimes;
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
                        for (int ai = 0; ai < maxCount; ai++) {
                            if (isRequestMode()) {
                                sendCommand(frameCommand, 1);
                                long start = System.currentTimeMillis();
                                // The wait ends as soon as receiveComplete is seen. Because it is
                                // polled every 25 ms, it can run up to one poll past blackTimes.
                                while (System.currentTimeMillis() - start < blackTimes) {
                                    delay(25);
                                    if (receiveComplete) {
                                        break;
                                    }
                                }
                                if (rs485Enabled) {
                                    setRs485StatusJNI(1);
                                    // Any frame longer than 2000 bytes ends up accepted here; the
                                    // first-byte test only separates frames that need no padding.
                                    // Frames of 2000 bytes or fewer leave receiveComplete as the
                                    // read path set it.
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
                                // Type 2 never sends its next request sooner than about 100 ms
                                // after the last one. A reply at 40 ms adds a 100 ms sleep, so the
                                // next request goes out near 140 ms.
                                if (deviceType == 2 && System.currentTimeMillis() - start < 100) {
                                    delay(100);
                                }
                            } else if (altModuleA || altModuleB) {
                                sendCommandAndReceive(1, 0.0F);
                                if (altModuleB) {
                                    // altModuleB waits a further 250 ms after each exchange.
                                    delay(250);
                                }
                            } else if (deviceType == 5) {
                                readIicData(5);
                            } else if (deviceType == 6) {
                                readIicData(6);
                            }
                            if (receiveComplete) {
                                // Compensation is loaded the first time a complete frame arrives
                                // while it is needed and not yet enabled.
                                if (needsCompensation() && !compensationEnabled) {
                                    loadVendorCompensate();
                                }
                                dataList.add(parseTemperatures(rawFrame, -1));
                                if (isSpecialModel()) {
                                    ffsValue += parseTemperature(rawFrame);
                                }
                                countResult++;
                            }
                        }
                        // Only attempts that produced a complete frame are averaged. The
                        // countResult check keeps a run with no frames from dividing by zero; the
                        // temperature read earlier is then kept.
                        if (isSpecialModel() && countResult > 0) {
                            temperature = Tools2.scaleFloat((float) Tools2.div(ffsValue, countResult, 1));
                        }
                        String envirStr = "";
                        // One entry is written per complete frame, so the record has between zero
                        // and maxCount envir fields.
                        for (int j = 0; j < dataList.size(); j++) {
                            envirStr += "envir" + j + "[" + calcEnvirTemp(dataList.get(j), temperature, "") + "] ";
                        }
                        String recordContent = "AMT[" + temperature + "] " + envirStr + " sysTime[" + Tools2.systemTime()
                                + "] bootTime[" + Tools2.bootTime() + "]" + "\n";
                        Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt", recordContent, true);
                        if (isRequestMode()) {
                            // In request mode the connections are closed only after the record is
                            // written.
                            closeConnections();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setBusy2(ThermalImageUtil2.this, false);
                    Log.d("tamm", "isSelfReading end");
                }
            };
            // The first read starts one minute after construction. The task then repeats with a 60
            // s delay between runs, all on the Timer's single thread.
            selfReadTimer.schedule(selfReadTask, 60000L, 60000L);
        } else {
            Log.d("tamm", "openTimer[" + autoRead + "]");
        }
    }

    /**
     * These static setters write the field on the given instance and return the value, so the call
     * can sit inside an expression. A null util throws NullPointerException.
     */
    public static boolean setReceiveComplete(ThermalImageUtil2 util, boolean complete) {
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

}
