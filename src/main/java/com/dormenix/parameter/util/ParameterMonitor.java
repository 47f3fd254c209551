/*
 * Every minute, this class collects device metrics and posts each one as a separate text line to a
 * URL read from shared preferences. The metrics are CPU usage and load (from dumpsys run through
 * su), RAM, external storage and network rate. init reads the serial, registers an
 * InfoTaskReceiver for the SENT_CPUINFO action and schedules a repeating alarm that broadcasts
 * that action. Each broadcast runs upLoadParameter, which builds and enqueues five posts in a
 * fixed order. stop cancels the alarm and unregisters the receiver. The static registration flag
 * is shared by all instances, and the network byte counters carry state from one upload to the
 * next.
 */
package com.dormenix.parameter.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ParameterMonitor {
    private final String TAG = "ParameterMonitor";

    private Context context = null;

    /**
     * Stays null until init runs; getPostStyle concatenates it, so any line built before init
     * would carry the text "null" as its SN_code.
     */
    private String snCode = null;

    //should be change when the machine change URL;
    private final String HTTP_CURLURL;

    //indentify the system broadcast in order to INTERVAL send message
    private InfoTaskReceiver infoTaskReceiver;
    /**
     * The same action string is used by the alarm intent, the cancel intent and the receiver
     * filter, so all three must stay identical.
     */
    private final String SENTCPUINFO = "SENT_CPUINFO";
    //one min -> 60000ms
    private static boolean mReceiverTag = false;
    /**
     * Repeat period of the alarm in milliseconds.
     */
    private final int SENTCPUINFO_INTERVAL = 60000;

    //CPU information analysis---splitInfo()
    private final String[] CPU_USAGENAME = new String[]{"TOTAL","user","kernel","iowait","irq","softirq"};
    /**
     * Only element 0 is matched against dumpsys output, as an exact token; the other three are the
     * field keys written for the three load averages.
     */
    private final String[] CPU_LOADNAME = new String[]{"Load:","1min","5min","15min"};

    //command---> adb shell dumpsys ***
    private final String CMDCPUUSAGE = "dumpsys cpuinfo | grep TOTAL";
    /**
     * Each command is written to a su shell by getCpuInfo, and only the first line of its output
     * is kept.
     */
    private final String CDMCPULOAD = "dumpsys cpuinfo | grep Load";
    private final String CDMMEMIFO = "dumpsys meminfo | grep free";//get APP free memory "adb shell dumpsys meminfo | grep free"
    /**
     * splitMemInfo requires the last token of the meminfo line to contain this text before it
     * parses the token before it.
     */
    private final String MEMIFOTAG = "free";

    //post the sting style ---> cpu_usage TOTAL=xx%,**** ********* ********* ********* *******
    private final String EQUAL = "=";
    private final String COMMA = ",";
    private final String REMOVESTR = "%";
    /**
     * Despite its name, this holds a comma; it separates the fields of the cpu_usage line.
     */
    private final String SPACE = ",";

    //Network information analysis
    private long totalRxData = TrafficStats.getTotalRxBytes();
    /**
     * The counters and timestamp start at construction time, so the first getNetSpeed call
     * measures traffic since the object was built; each later call measures since the previous
     * call.
     */
    private long totalTxData = TrafficStats.getTotalTxBytes();
    private long timeInterval = System.currentTimeMillis();

    //post the sting style name
    private final String TABLE_NAME = "test";
    private final String SNCODE = "SN_code";
    private final String MONITORNAME = "monitor_name";

    private final String NAME_CPUUSAGE = "cpu_usage";
    private final String NAME_CPULOAD = "cpu_load";
    private final String NAME_RAMUSAGE = "ram_usage";
    private final String NAME_SDCARDUSAGE = "sdcard_usage";
    private final String NAME_SDCARDIO = "sdcard_io";
    private final String NAME_NETSPEED = "net_speed";

    private List<Integer> recognitionTime;

    /**
     * The default is a String, so SharedPreferencesUtils.get takes its getString branch and the
     * cast holds.
     */
    public ParameterMonitor(Context c) {
        recognitionTime = new ArrayList<>();
        this.context = c;
        HTTP_CURLURL = (String) SharedPreferencesUtils.get(c, "parameter_monitor_url", "http://192.168.109.191:8086/write?db=testdb&u=test&p=PASSWORD");
    }

    /**
     * The serial is read first so that every posted line carries it. The receiver is registered
     * before the alarm because the alarm's first trigger is the current time.
     */
    public void init(){
        snCode = getSNCode();
        register();
        deployParameterMonitor();
        LogUtil.d(TAG,"init");
    }

    /**
     * The alarm is cancelled first so that no new broadcast arrives after unregistering. The flag
     * guard avoids unregistering a receiver that is not registered, which Android rejects with an
     * IllegalArgumentException.
     */
    public void stop(){
        cancelParameterMonitor();
        if(mReceiverTag){
            context.unregisterReceiver(infoTaskReceiver);
            mReceiverTag = false;
        }
        recognitionTime.clear();
        LogUtil.d(TAG,"stop");
    }

    //register the broadcast
    private void register(){
        // mReceiverTag is static, so while any instance holds a registration, register on another
        // instance does nothing and leaves its infoTaskReceiver null.
        if(!mReceiverTag){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SENTCPUINFO);
            infoTaskReceiver = new InfoTaskReceiver();
            context.registerReceiver(infoTaskReceiver,intentFilter);
            mReceiverTag = true;
            LogUtil.d(TAG,"mReceiverTag---" + mReceiverTag);
        }
    }

    //cancel the system clock
    private void cancelParameterMonitor() {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent1 = new Intent(SENTCPUINFO);
        // A PendingIntent with the same action, request code and flags matches the one created in
        // deployParameterMonitor, so cancel removes that alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context,0,intent1,0);
        alarmManager.cancel(pi);
    }

    //deploy the system clock
    private void deployParameterMonitor() {
        Intent intent = new Intent(SENTCPUINFO);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now, then repeats every SENTCPUINFO_INTERVAL. RTC_WAKEUP wakes the
        // device, and since API 19 repeating alarms may be delivered inexactly.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), SENTCPUINFO_INTERVAL, pendingIntent);

        LogUtil.d(TAG, "deployParameterMonitor succ !");
    }

    //get the cpu and memory information
    private String getCpuInfo(String command) {
        Process process = null;
        DataOutputStream os = null;
        DataInputStream is = null;
        BufferedReader reader = null;

        try {
            // run system command
            process = Runtime.getRuntime().exec("su");
            is = new DataInputStream( process.getInputStream() );
            os = new DataOutputStream(process.getOutputStream());

            // get single full command information from system
            os.writeBytes(command);
            os.writeBytes("\n");
            os.writeBytes("exit\n");
            os.flush();

            String s = null;
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb= new StringBuffer();

            // Only one line is read, which fits the grep commands here that each expect a single
            // matching line.
            s = reader.readLine();
            if(s != null){
                sb.append(s);
            }

            // The finally block still runs after this return, so the streams are closed and the
            // process is destroyed on every path.
            return sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if(reader != null) {
                    reader.close();
                }
                if(os != null) {
                    os.close();
                }
                if(is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(process != null) {
                process.destroy();
            }

        }

        // Reached only when an IOException was caught.
        return null;
    }

    //get device free memory by using getMemoryInfo() api
    private String getRamInfo(){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long avaliMemory = memoryInfo.availMem;//device free memory
        long totalMem = memoryInfo.totalMem;//device total memory

        //get APP free memory "adb shell dumpsys meminfo | grep free";
        //such as:
        /*
        adb shell dumpsys meminfo | grep free
           25660        0        0        0        2        0      145     9663
		25660 --> total memory
		0 -->free memory
		0 cached
		0 buffers
		2 shared
		0 zram
		145 maps
		9663 allocated
         */
        long appFreeRam = splitMemInfo();

        return getPostStyle(NAME_RAMUSAGE) +
                "TotalRAM" + "=" + totalMem/1024L/1024L + COMMA + "FreeRAM" + "=" + avaliMemory/1024L/1024L + COMMA + "AppFreeRAM" + "=" + appFreeRam/1024L;
    }

    //analysis the usb memory and total memory
    private String getSDCardUsage() {
        long sdcard_total = 0;
        long sdcard_free = 0;

        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            sdcard_free = statFs.getAvailableBytes() / 1024L / 1024L;
            sdcard_total = statFs.getTotalBytes() / 1024L / 1024L;

        }
        return getPostStyle(NAME_SDCARDUSAGE) + "SDcardTotal" + EQUAL + sdcard_total + COMMA + "SDcardFree" + EQUAL + sdcard_free;
    }

    //get the network speed
    private String getNetSpeed() {
        //rate in bytes per second
        long rxData = TrafficStats.getTotalRxBytes() - totalRxData;
        long txData = TrafficStats.getTotalTxBytes() - totalTxData;
        long time = (System.currentTimeMillis() - timeInterval)/1000L;

        totalRxData = TrafficStats.getTotalRxBytes();
        totalTxData = TrafficStats.getTotalTxBytes();
        // The baselines are reset before the result is built, so the next call measures only from
        // this point.
        timeInterval = System.currentTimeMillis();

        LogUtil.d(TAG, "time------" + time);

        // Integer division truncates elapsed time under one second to 0. This branch reports zero
        // rates instead of dividing by zero.
        if(time > 0) {
            return getPostStyle(NAME_NETSPEED) + "RxRate" + EQUAL + rxData / time + COMMA + "TxRate" + EQUAL + txData / time;
        }
        else {
            return getPostStyle(NAME_NETSPEED) + "RxRate" + EQUAL + "0" + COMMA + "TxRate" + EQUAL + "0";
        }
    }


    //split the cpu information which you want!!
    private String splitInfo(String allInfo){
        StringBuilder stringBuilder = new StringBuilder();
        String[] info = allInfo.split("\\s+");

        for(int i = 0; i < info.length; i++) {
            if(info[i].contains(CPU_USAGENAME[0])) {
                stringBuilder.append(getPostStyle(NAME_CPUUSAGE));
                stringBuilder.append(CPU_USAGENAME[0]);
                stringBuilder.append(EQUAL);
                stringBuilder.append(info[i - 1].replace(REMOVESTR,""));//remove the "%" for post to Influxdb
                stringBuilder.append(SPACE);
            } else if(info[i].equals(CPU_USAGENAME[1])) {
                stringBuilder.append(CPU_USAGENAME[1]);
                stringBuilder.append(EQUAL);
                stringBuilder.append(info[i - 1].replace(REMOVESTR,""));
                stringBuilder.append(SPACE);
            } else if(info[i].equals(CPU_USAGENAME[2])) {
                stringBuilder.append(CPU_USAGENAME[2]);
                stringBuilder.append(EQUAL);
                stringBuilder.append(info[i - 1].replace(REMOVESTR,""));
                stringBuilder.append(SPACE);
            } else if(info[i].equals(CPU_USAGENAME[3])) {
                stringBuilder.append(CPU_USAGENAME[3]);
                stringBuilder.append(EQUAL);
                stringBuilder.append(info[i - 1].replace(REMOVESTR,""));
                stringBuilder.append(SPACE);
            } else if(info[i].equals(CPU_USAGENAME[4])) {
                stringBuilder.append(CPU_USAGENAME[4]);
                stringBuilder.append(EQUAL);
                stringBuilder.append(info[i - 1].replace(REMOVESTR,""));
                stringBuilder.append(SPACE);
            } else if(info[i].equals(CPU_USAGENAME[5])) {
                stringBuilder.append(CPU_USAGENAME[5]);
                stringBuilder.append(EQUAL);
                stringBuilder.append(info[i - 1].replace(REMOVESTR,""));
            }

            //behind one Row contains the Load information.
            else if(info[i].equals(CPU_LOADNAME[0])) {
                stringBuilder.append(getPostStyle(NAME_CPULOAD));
                stringBuilder.append(CPU_LOADNAME[1]);
                stringBuilder.append(EQUAL);
                stringBuilder.append(info[1]);
                stringBuilder.append(COMMA);
                stringBuilder.append(CPU_LOADNAME[2]);
                stringBuilder.append(EQUAL);
                stringBuilder.append(info[3]);
                stringBuilder.append(COMMA);
                stringBuilder.append(CPU_LOADNAME[3]);
                stringBuilder.append(EQUAL);
                stringBuilder.append(info[5]);
                return stringBuilder.toString();
            }

        }
        return stringBuilder.toString();
    }

    /**
     * Takes the number just before a trailing "free" token, so a line ending "512 free" gives 512.
     * Any exception returns 0, including a null from getCpuInfo or an unparsable number.
     */
    private long splitMemInfo(){
        long freeMemory = 0;
        String allInfo = null;
        try{
            allInfo = getCpuInfo(CDMMEMIFO);
            String[] info = allInfo.split("\\s+");
            // Requires at least three tokens before it inspects the last two.
            if (info.length - 2 > 0) {
                if(info[info.length - 1].contains(MEMIFOTAG)) {
                    freeMemory = Long.parseLong(info[info.length - 2]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return freeMemory;

    }

    //generate the post string name
    //example --> test,SN_code=1111111111,monitor_name=cpu_usage
    //example --> test,SN_code=123456789,monitor_name=sdcard_usage SDcardTotal=2000,SDcardFree=500
    //example --> test,SN_code=123456789,monitor_name=cpu_usage TOTAL=17,user=12,kernel=5,iowait=0,irq=0,softirq=0
    private String getPostStyle(String name) {
        return TABLE_NAME + "," + SNCODE + EQUAL + snCode + COMMA + MONITORNAME + EQUAL + name + " ";
    }

    private String getSNCode() {
        String sn = Build.SERIAL;

        return sn;
    }

    /**
     * Each metric is posted on its own. Any exception not handled inside a step skips all posts
     * after it until the next alarm. This runs on the thread delivering onReceive and waits for
     * both su commands to finish.
     */
    private void upLoadParameter() {
        try {
            //"dumpsys cpuinfo | grep TOTAL"
            String allInfo = getCpuInfo(CMDCPUUSAGE);
            // A null from getCpuInfo skips only that post, so the later posts still go out.
            if (allInfo != null) {
                String cpuUsageInfo = splitInfo(allInfo);
                OkHttpTools.getInstance().postEnqueue(HTTP_CURLURL, cpuUsageInfo);
            }

            //"dumpsys cpuinfo | grep Load"
            String allLoadInfo = getCpuInfo(CDMCPULOAD);
            if (allLoadInfo != null) {
                String cpuLoadInfo = splitInfo(allLoadInfo);
                OkHttpTools.getInstance().postEnqueue(HTTP_CURLURL, cpuLoadInfo);
            }

            String ramInfo = getRamInfo();
            OkHttpTools.getInstance().postEnqueue(HTTP_CURLURL, ramInfo);

            String sdcardUsage = getSDCardUsage();
            OkHttpTools.getInstance().postEnqueue(HTTP_CURLURL, sdcardUsage);

            String netSpeedInfo = getNetSpeed();
            OkHttpTools.getInstance().postEnqueue(HTTP_CURLURL, netSpeedInfo);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //deal SENTCPUINFO broadcast
    class InfoTaskReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            LogUtil.d(TAG, "action--->" + action);
            //if performance monitoring
            if(SENTCPUINFO.equals(action)){
                upLoadParameter();
            }
        }
    }

}
