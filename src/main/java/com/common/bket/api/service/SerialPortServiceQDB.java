/*
 * Runs an Android service that talks to a driver board over a serial port: intents become board
 * commands, and board replies become broadcasts. Opening the port posts a message that starts a
 * reader thread, and that thread hands each read back to qdbHandler. qdbHandler sends the read to
 * the firmware-update parser while an update is active, and to the hex frame parser otherwise. A
 * 200 ms timer drives the update: it sends a jump command, polls for the boot version, then sends
 * the image one 128-byte chunk at a time, while the parser's replies unlock, resend or verify each
 * chunk through shared volatile flags. Ordinary commands go through the output stream, while
 * update frames are written with uartWrite on fd485.
 */
package com.common.bket.api.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import braridex.GpioControl;

import android_serialport_api.SerialPort;

import com.common.bket.api.resources.Resources;
import com.common.bket.api.util.CRC16Util;
import com.common.bket.api.util.HexUtil;
import com.common.bket.api.util.StringUtil;
import com.common.bket.api.util.XHCommand;
import com.dormenix.parameter.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import vm.mxf.com.log.MyLog;

public class SerialPortServiceQDB extends Service {

	protected QDBReadThread qdbReadThread;

	protected SerialPort qdbSerialPort;

	protected InputStream qdbInputStream;

	protected OutputStream qdbOutputStream;

	/**
	 * Set once the port and its streams are open; the reader thread leaves its loop at the next
	 * pass after this becomes false.
	 */
	protected boolean hasOpenFlag = false;

	private String boardType;

	/**
	 * Reference chunk the last 0xb1 echo was compared with; it is kept across replies so a
	 * mismatched chunk can be compared again.
	 */
	private String mdbCmpData;

	/**
	 * Image chunks waiting to be framed and sent by the timer; mdbUpdateRecvQueue holds the same
	 * chunks for checking the board's echoes.
	 */
	private LinkedBlockingQueue<String> mdbSoftwareQueue = new LinkedBlockingQueue<String>();

	private LinkedBlockingQueue<String> mdbUpdateStartQueue = new LinkedBlockingQueue<String>();

	private LinkedBlockingQueue<String> mdbUpdateRecvQueue = new LinkedBlockingQueue<String>();

	private volatile boolean mdbUpdateStartlocked = false;

	/**
	 * While true the timer sends no new chunk; it starts true and is cleared by the boot-version
	 * reply and by each 0xb3 reply with status 0.
	 */
	private volatile boolean mdbUpdateSendlocked = false;

	/**
	 * Puts both the reader thread and qdbHandler into update mode, and gates every update step in
	 * the timer.
	 */
	private volatile boolean isMdbUpdate = false;

	/**
	 * False until the board answers 0xbf; until then the timer sends a boot-version query on each
	 * tick.
	 */
	private volatile boolean isMdbUpdateSendOK = false;

	/**
	 * Packet counter written little-endian into bytes 3 to 6 of each data frame; it grows by one
	 * per chunk, not by bytes.
	 */
	private volatile int mdbAddr = 0;

	private int mdbSendCount = 0;

	/**
	 * When true the next 0xb1 echo takes a fresh reference chunk; a mismatch clears it so the same
	 * chunk is reused.
	 */
	private boolean isMdbCmp = true;

	private volatile boolean isMdbUpdateSendAngin = false;

	/**
	 * Last data frame as ints for uartWrite, kept for resends; its length is sendMdbUpdateDataLen.
	 */
	private volatile int sendMdbUpdataStrInt[] = null;

	private volatile int sendMdbUpdateDataLen = 0;

	private boolean isGetMdbVersion = false;

	private volatile boolean isFirstPackage = true;

	/**
	 * Assembly buffer for an update reply that spans several reads.
	 */
	private char[] connectUartData = new char[256];

	private volatile int curUartDataSize;

	/**
	 * Expected length byte of the current reply as seen by the reader thread; parseUpdateData has
	 * its own local of the same name.
	 */
	private int useUartdataLen;

	/**
	 * Timer ticks spent in the current update; at 200 ms each, passing 1200 means about four
	 * minutes.
	 */
	private volatile int updateTime = 0;

	private Timer pollTimer;

	@Override
	public void onCreate() {
		this.context = this;
		MyLog.getInstance().write(0, "创建了QDB通信服务");
		try {
			// qdb_openSerial catches and logs its own failures, so the timer and GPIO setup still
			// run when the port does not open.
			qdb_openSerial();
			timer_startpoll();
			try {
				// If this fails, gpioControl stays null and a later setCameraPower intent throws
				// inside handler, which onStartCommand catches and logs.
				gpioControl = new GpioControl(new File("/dev/bjpinctrl"));
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			MyLog.getInstance().write(1, "打开QDB串口失败了："+e.getMessage());
			e.printStackTrace();
		}
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent,int flag, int startId) {
		MyLog.getInstance().write(0, "启动QDB服务");
		try {
			// Any exception from handler, including one from a null intent, is logged here instead
			// of ending the service.
			handler(intent);
		}catch (Exception e){
			MyLog.getInstance().write(1, "启动QDB服务失败："+e.getMessage());
		}
		return super.onStartCommand(intent, flag, startId);
	}

	public void handler(Intent intent){
		if(StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_updateSoftware)){
			MyLog.getInstance().write(0, "开始升级：");
			// Reset the timeout counter so the new update gets its full tick budget.
			updateTime = 0;
			boardType = "MDB";
			String filePath = intent.getStringExtra("filePath");
			try {
				// Each char of apks holds one file byte, 0 to 255, so substring lengths count
				// bytes.
				String apks = readFileSdcardFile(filePath);
				// 下发升级包
				isMdbUpdate = false;

				// isMdbUpdate was cleared just above, so the timer and reader ignore the queues
				// while they are rebuilt; it is set again only after every queue and flag is
				// ready.
				int len = apks.length();
				mdbSoftwareQueue.clear();
				mdbUpdateStartQueue.clear();
				mdbUpdateRecvQueue.clear();
				int packagNumber = 128;
				int i;
				// A 300-byte file gives j = 2 and k = 44, queued as 0..128, 128..256 and 256..300;
				// when the length is an exact multiple of 128, an empty final chunk is queued too.
				int j = len / packagNumber;
				int k = len % packagNumber;
				for (i = 0; i < j; i++) {
					String strTemp = apks.substring(i * packagNumber,(i + 1) * packagNumber);
					mdbSoftwareQueue.add(strTemp);
					mdbUpdateRecvQueue.add(strTemp);
				}
				mdbSoftwareQueue.add(apks.substring(j * packagNumber,j * packagNumber + k));
				mdbUpdateRecvQueue.add(apks.substring(j * packagNumber,j * packagNumber + k));
				// On its first update tick the timer sends the jump command; the next tick takes
				// this marker and locks the queue.
				mdbUpdateStartQueue.add("MDB_JumpOrder");
				mdbUpdateStartQueue.add("MDB_BootVersion");
				isMdbUpdate = true;
				mdbUpdateStartlocked = false;
				// Start locked so that no chunk is sent before the board's 0xbf boot-version
				// reply.
				mdbUpdateSendlocked = true;
				isMdbCmp = true;
				sendMdbUpdataStrInt = null;
				sendMdbUpdateDataLen = 0;
				isMdbUpdateSendAngin = false;
				mdbAddr = 0;
				curUartDataSize = 0;
				isFirstPackage = true;
				isMdbUpdateSendOK = false;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if (StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_getVersion)) { //获取驱动板版本号
			MyLog.getInstance().write(0, "version：");
			poll_sendData(new XHCommand().getVersion(0,2));
			isGetMdbVersion = true;
		} else if (StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_getPriximitySensorStatus)){
			// Answers with the last proximity status parsed from an order 07 reply; it is 0 until
			// such a reply arrives.
			Intent priximitySensorStatusIntent = new Intent("InfraredService");
			priximitySensorStatusIntent.putExtra("Infrared", priximitySensorStatus);
			sendBroadcast(priximitySensorStatusIntent);
			LogUtil.i(SerialPortServiceQDB.class, "service 红外=="+priximitySensorStatus);
		} else if (StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_openLed)) {   //打开灯带
			poll_sendData(new XHCommand().openLed(0, 2));
		} else if (StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_closeLed)) {  //关闭灯带
			poll_sendData(new XHCommand().closeLed(0,2));
		} else if (StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_setRelayPower)) {  //锁门
			int powerStatus=intent.getIntExtra("intpowerStatus",0);
			int[] data = {powerStatus};
			poll_sendData(new XHCommand().operateDoor(0,2,data));
		}else if (StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_initNFC)) {  //NFC初始化
			int[] data = {0x55,8,0xf0,0x20,0,0,0,0x72};
			poll_sendData(new XHCommand().operateNfc(0,2,data));
		}else if (StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_enableNFC)) {   //打开NFC
			int[] data = {0x01};
			poll_sendData(new XHCommand().enableNfc(0,2,data));
		}else if (StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_getNfcId)) {   //应答NFC获取ID
			int[] data = {0x01,0x08,0xa1,0x20,0x00,0x01,0x00,0x00};
			int crc = 0;
			// XOR of the bytes before the last, with data[1] giving the frame length:
			// 0x01^0x08^0xa1^0x20^0x00^0x01^0x00 = 0x89, stored in data[7].
			for (int index = 0;index<(data[1]-1);index++) {
				crc ^= data[index];
			}
			data[7]=crc;
			poll_sendData(new XHCommand().operateNfc(0,2,data));
		} else if (StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_stopNFC)) {   //关闭NFC
			int[] data = {0x00};
			poll_sendData(new XHCommand().enableNfc(0,2,data));
		} else if (StringUtil.equals(intent.getAction(), Resources.action_system_to_drive_setCameraPower)){
			int powerStatus = intent.getIntExtra("powerStatus",0);
			gpioControl.setGpio1Status(powerStatus);
		}
	}

	//读升级文件
	private String readFileSdcardFile(String filePath) throws IOException {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(filePath);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			char[] apk_bs = new char[length + 1];
			for (int i = 0; i < length; i++) {
				// Masking with 0xFF maps each signed byte to a char from 0 to 255, so the String
				// copies the file byte for byte.
				apk_bs[i] = (char) (buffer[i] & 0XFF);
			}
			res = new String(apk_bs, 0, length);
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as IOException, so handler's catch skips setting up the
			// update.
			throw new IOException(e);
		}
		return res;
	}

	/**
	 * Writes a command frame to the output stream; nothing is sent when the port is not open, and
	 * write errors are only printed.
	 */
	private void poll_sendData(byte[] data){
		try {
			if(qdbOutputStream!=null){
				qdbOutputStream.write(data);
				qdbOutputStream.flush();
			}
		}catch (IOException e){
			e.printStackTrace();
		}
	}

	private void timer_startpoll() {
		try {
			// A daemon timer that ticks every 200 ms, starting at once.
			pollTimer = new Timer(true);
			pollTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// updateTime grows only during an update, so this fires after more than
						// 1200 update ticks; it ends the update and broadcasts a failure.
						if(updateTime > 1200){
							isMdbUpdate = false;
							updateTime = 0;
							Intent intent = new Intent(Resources.action_drive_to_system_updateFail);
							getApplicationContext().sendBroadcast(intent);
						}
						if (isMdbUpdate) {
							updateTime++;
							if (!mdbUpdateStartlocked && mdbUpdateStartQueue.size() > 0) {
								String temp = mdbUpdateStartQueue.poll();
								if (temp.equals("MDB_JumpOrder")) {
									MyLog.getInstance().write(0, "QDB_JumpOrder");
									poll_sendData(new XHCommand().updateJump(0,2));
								} else if (temp.equals("MDB_BootVersion")) {
									mdbUpdateStartlocked = true;
								}
							}
							// Data frames go out only after the board has answered the
							// boot-version query.
							if(isMdbUpdateSendOK){
								if (!mdbUpdateSendlocked) {
									if (mdbSoftwareQueue.size() > 0) {
										String temp = mdbSoftwareQueue.poll();
										char[] send_packet = temp.toCharArray();
										// Frame layout is 0x43, 0xb0, length, 4-byte address,
										// last-flag, data, 4-byte sum, 0x55; a 128-byte chunk
										// gives a 141-byte frame whose length byte, 137, counts
										// address, flag, data and sum.
										sendMdbUpdateDataLen = temp.length() + 9 + 4;
										char[] sendData = new char[sendMdbUpdateDataLen];
										sendData[0] = 0x43;
										sendData[1] = 0xb0;
										sendData[2] = (char)(temp.length()+9);
										sendData[3] = (char)mdbAddr;
										sendData[4] = (char)(mdbAddr >> 8);
										sendData[5] = (char)(mdbAddr >> 16);
										sendData[6] = (char)(mdbAddr >> 24);
										int index = 0;
										// Flag 1 marks the last chunk, because the queue is
										// already empty after this poll.
										if (mdbSoftwareQueue.size() == 0) {
											index = 1;
										} else {
											index = 0;
										}
										sendData[7] = (char)index;
										// The checksum is the plain sum of the data bytes, written
										// little-endian in the four bytes before the 0x55 tail.
										int sum = 0;
										for (int i = 0; i < temp.length(); i++) {
											sendData[i + 8] = send_packet[i];
											sum = sum + (int)(send_packet[i] & 0xFF);
										}
										sendData[sendMdbUpdateDataLen - 5] = (char)sum;
										sendData[sendMdbUpdateDataLen - 4] = (char)(sum >> 8);
										sendData[sendMdbUpdateDataLen - 3] = (char)(sum >> 16);
										sendData[sendMdbUpdateDataLen - 2] = (char)(sum >> 24);
										sendData[sendMdbUpdateDataLen - 1] = 0x55;
										sendMdbUpdataStrInt = new int[sendMdbUpdateDataLen];
										for (int i = 0; i < sendMdbUpdateDataLen; i++) {
											sendMdbUpdataStrInt[i] = (int)sendData[i];
										}
										mdbAddr++;
										// Stay locked until the board's 0xb3 reply, which either
										// unlocks or asks for a resend.
										mdbUpdateSendlocked = true;
										isMdbUpdateSendAngin = false;
										qdbSerialPort.uartWrite(qdbSerialPort.fd485,sendMdbUpdataStrInt, sendMdbUpdateDataLen);
										mdbSendCount = 0;
									}
								} else {
									// Resends the held frame once per tick while the board reports
									// an error; the fourth resend ends the update.
									if (isMdbUpdateSendAngin) {
										if (sendMdbUpdateDataLen > 0) {
											qdbSerialPort.uartWrite(qdbSerialPort.fd485,sendMdbUpdataStrInt,sendMdbUpdateDataLen);
											mdbSendCount++;
											if (mdbSendCount > 3) {
												isMdbUpdate = false;
											}
										}
									}
								}
							}else{
								MyLog.getInstance().write(0, "QDB_BootVersion");
								// Boot-version query, repeated each tick until the 0xbf reply sets
								// isMdbUpdateSendOK; the first tick sends it right after the jump
								// command.
								int temp[] = {0x43,0xbf,0x00,0x55};

								qdbSerialPort.uartWrite(qdbSerialPort.fd485,temp, 4);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0, 200);
		} catch (Exception e) {
			MyLog.getInstance().write(1, "升级出错:"+e.toString());

			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		MyLog.getInstance().write(0, "QDB服务开启");
		return null;
	}

	@Override
	public void onLowMemory() {
		MyLog.getInstance().write(0, "QDB服务由于内存不足即将关闭");
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		MyLog.getInstance().write(0, "QDB服务:" + level);
		super.onTrimMemory(level);
	}

	@Override
	public void onDestroy() {
		MyLog.getInstance().write(0, "QDB服务销毁");
		// Cancel the timer first so no further ticks start once the port closes.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		qdb_closeSerial();
		// Drops queued reads so the parsers do not run after the service is destroyed.
		qdbHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private GpioControl gpioControl;

	/**
	 * Set to this service in onCreate; hander_xh uses it to send broadcasts.
	 */
	public Context context;

	/* 打开串口服务 */
	public void qdb_openSerial() {
		try {
			char even = Resources.qdb_serivalEvent.charAt(0);
			qdbSerialPort = new SerialPort(new File(Resources.qdb_serivalPort),
					Integer.parseInt(Resources.qdb_serivalBaud), even);
			if (qdbSerialPort != null) {
				hasOpenFlag = true;
				MyLog.getInstance().write(0,
						("qdb打开: 打开串口串口:" + Resources.qdb_serivalPort + " 波特率:" + Resources.qdb_serivalBaud
								+ "奇偶校验：" + Resources.qdb_serivalEvent + "成功."));

				qdbOutputStream = qdbSerialPort.getOutputStream1();
				qdbInputStream = qdbSerialPort.getInputStream1();
				// The reader thread is started from qdbHandler only after both streams are set.
				qdbHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.getInstance()
					.write(1,("qdb打开:" + e.getMessage() + " 打开串口串口:" + Resources.qdb_serivalPort + " 波特率:"
							+ Resources.qdb_serivalBaud + "奇偶校验：" + Resources.qdb_serivalEvent + "失败.\n"));
			// On failure the partly opened port is closed and cleared.
			if (qdbSerialPort != null) {
				qdbSerialPort.close(qdbSerialPort.fd485);
				qdbSerialPort = null;
			}
		}
	}

	public void qdb_closeSerial() {
		// Cleared first so the reader loop exits at its next check, even before the interrupt
		// below.
		hasOpenFlag = false;
		if (qdbSerialPort != null) {
			if (qdbInputStream != null) {
				try {
					qdbInputStream.close();
				} catch (IOException e) {
					MyLog.getInstance().write(1,"关闭qdb通信qdbInputStream出错" + e.toString());
				}
				qdbInputStream = null;
			}
			if (qdbOutputStream != null) {
				try {
					qdbOutputStream.close();
				} catch (IOException e) {
					MyLog.getInstance().write(1,"关闭qdb通信qdbOutputStream出错" + e.toString());
				}
				qdbOutputStream = null;
			}
			if (qdbReadThread != null) {
				qdbReadThread.interrupt();
			}
			if (qdbSerialPort != null) {
				qdbSerialPort.close(qdbSerialPort.fd485);
			}
			qdbSerialPort = null;
			MyLog.getInstance().write(0, "关闭MDB通信串口");
		}
	}

	private int priximitySensorStatus = 0;

	/**
	 * Created without a Looper, so it runs on the thread that builds the service, and all parsing
	 * happens there. Message 1 starts the reader; message 2 carries one read.
	 */
	public Handler qdbHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					qdbReadThread = new QDBReadThread();
					qdbReadThread.start();
					break;
				case 2:
					String result = (String)msg.obj;
					// Update replies arrive as raw char strings and other replies as hex text, so
					// the flag picks the matching parser.
					if (isMdbUpdate) {
						parseUpdateData(result);
					} else {
						parsedata_xh(result);
					}
					break;
			}
		};
	};

	/**
	 * Polls the input stream every 10 ms and posts each read to qdbHandler.
	 */
	public class QDBReadThread extends Thread {
		@Override
		public void run() {
			super.run();
			MyLog.getInstance().write(0, "QDB收信线程开启");
			while (!isInterrupted()) {
				if (!hasOpenFlag) {
					break;
				}
				try {
					Thread.sleep(10);
					if (qdbInputStream == null) {
						break;
					}
					int size = qdbInputStream.available();
					if (size > 0) {
						byte[] buffer = new byte[size];
						int datasize = qdbInputStream.read(buffer);
						if (isMdbUpdate) {
							// Only a reply's first read sets the expected length, from the byte
							// two past the first 0x43; a first read of 4 bytes or fewer keeps the
							// old length.
							if ((datasize > 4) && isFirstPackage) {
								for (int i = 0; i < datasize; i++) {
									if (buffer[i] == 0x43 && (i + 2) < datasize) {
										useUartdataLen = (char)(buffer[i + 2] & 0xFF);
										isFirstPackage = false;
										break;
									}
								}
							}
							for (int i = 0; i < datasize; i++) {
								// Bytes past useUartdataLen + 10 are not stored, but they are
								// still counted below.
								if ((curUartDataSize + i) < (useUartdataLen + 10)) {
									connectUartData[(curUartDataSize + i)] = (char)(buffer[i] & 0xFF);
								}
							}
							curUartDataSize += datasize;
							// A reply is complete once header, command, length byte and tail have
							// arrived: 141 bytes for a length byte of 137. The text is then posted
							// and assembly restarts.
							if (curUartDataSize >= useUartdataLen + 4) {
								String resultTest = new String(connectUartData, 0, curUartDataSize);

								Message message = new Message();
								message.what = 2;
								message.obj = resultTest;
								qdbHandler.sendMessage(message);

								curUartDataSize = 0;
								isFirstPackage = true;
							}
						} else {
							StringBuffer result = new StringBuffer();
							// Outside updates each read is posted as hex text, and parsedata_xh
							// rejoins frames split across reads.
							String result2 = HexUtil.bytesToHexString(buffer).trim();
							result.append(result2);
							if (result.toString().length() > 0) {
								String result1 = result.toString();
								Message message = new Message();
								message.what = 2;
								message.obj = result1;
								qdbHandler.sendMessage(message);
							}
						}
					}
				} catch (IOException e) {
					MyLog.getInstance().write(1,"qdb收信线程出错了:" + e.toString());
					// A read error ends the thread.
					return;
				} catch (InterruptedException e){
					// Catching the interrupt clears the thread's interrupted flag, so the loop
					// goes on until hasOpenFlag or the stream check stops it.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * CRC-16 with initial value 0xFFFF and reflected polynomial 0xA001 (the Modbus variant), over
	 * the low byte of each of the first bLen chars; the result lies in 0 to 0xFFFF.
	 */
	public static int getCrc16(char[] bytes, int bLen) {
		int crc = 0x0000ffff;
		for (int i = 0; i < bLen; i++) {
			crc = crc ^ (bytes[i] & 0xff);
			for (int j = 0; j < 8; j++) {
				if ((crc & 0x00000001) > 0) {
					crc = crc >> 1;
					crc = crc ^ 0x0000a001;
				} else {
					crc = crc >> 1;
				}
			}
		}
		return crc;
	}

	/**
	 * Scans a reply for frames of 0x43, command, length L, L bytes and 0x55, then acts on each:
	 * 0xbf starts data sending, 0xb3 accepts or rejects the last frame, and 0xb1 echoes it for
	 * comparison.
	 */
	public void parseUpdateData(String data) {
		int dataLen = data.length();
		char uartData[] = new char[dataLen + 10];
		// Starts at 1 so the skip below is zero until a frame matches.
		int useUartdataLen = 1;
		for (int i = 0; i < dataLen; i++) {
			if (data.charAt(i) == 0x43 && i < (dataLen - 2)) {
				// A frame counts only if the byte L + 3 past its 0x43 lies inside the string and
				// is the 0x55 tail.
				if ((i + 3 + (char)data.charAt(i + 2) < dataLen) && (data.charAt(i + 3 + (char)data.charAt(i + 2)) == 0x55) && ((char)data.charAt(i + 2) < dataLen)) {
					useUartdataLen = (char)data.charAt(i + 2) + 4;
					for (int j = 0; j < useUartdataLen; j++) {
						uartData[j] = (char)data.charAt(i + j);
					}
					if ((uartData[1] & 0xFF) == 0xbf) {
						MyLog.getInstance().write(0,"返回boot版本号");
						MyLog.getInstance().write(0,"开始发送数据");
						isMdbUpdateSendOK = true;
						mdbUpdateSendlocked = false;
					} else if ((uartData[1] & 0xFF) == 0xb3) {
						// Status 0 lets the timer send the next chunk; any other value makes it
						// resend the held frame.
						if (uartData[3] == 0) {
							mdbUpdateSendlocked = false;
							isMdbUpdateSendAngin = false;

						} else {
							mdbUpdateSendlocked = true;
							isMdbUpdateSendAngin = true;
							MyLog.getInstance().write(0, "等待串口返回检验包false");
							Intent intent = new Intent(Resources.update_info);
							intent.putExtra("updateInfo","等待串口返回检验包false");
							getApplicationContext().sendBroadcast(intent);
						}
					} else if ((uartData[1] & 0xFF) == 0xb1) {
						char recvCompareData[] = new char[128];
						// After a mismatch isMdbCmp is false, so the resent frame is checked
						// against the same reference chunk.
						if (isMdbCmp) {
							if (mdbUpdateRecvQueue.size() > 0) {
								mdbCmpData = mdbUpdateRecvQueue.poll();
							}
						}
						if (mdbCmpData != null) {
							for (int index = 0; index < mdbCmpData.length(); index++) {
								recvCompareData[index] = mdbCmpData.charAt(index);
							}
						}
						int rightcount = 1;
						int temp[] = { 0x43, 0xb4, 0x01, 0x00, 0x55 };
						// Compares L - 9 data bytes from offset 8, the same layout as the sent
						// frame: 128 bytes for L = 137.
						for (int k = 0; k < (useUartdataLen - 9 - 4); k++) {
							if (recvCompareData[k] != uartData[k + 8]) {
								rightcount = 0;
							}
						}
						if (rightcount == 1) {
							// 数据正确，发送串口后板校验OK信息。
							MyLog.getInstance().write(0, "对比成功");
							// Sends 0x43 0xb4 0x01 0x00 0x55 to accept the chunk; the rejection
							// below differs only in byte 3, which becomes 0x01.
							qdbSerialPort.uartWrite(qdbSerialPort.fd485,temp, 5);
							isMdbCmp = true;
							// The last reference chunk has matched, so send the end frame 0x43
							// 0xb2 0x00 0x55, leave update mode and broadcast success.
							if (mdbUpdateRecvQueue.size() == 0) {
								temp[0] = 0x43;
								temp[1] = 0xb2;
								temp[2] = 0x00;
								temp[3] = 0x55;

								qdbSerialPort.uartWrite(qdbSerialPort.fd485,temp,4);
								isMdbUpdate = false;
								Intent intent = new Intent(Resources.action_drive_to_system_updateOk);
								getApplicationContext().sendBroadcast(intent);
								MyLog.getInstance().write(0, "升级成功");
								MyLog.getInstance().write(0, String.valueOf(updateTime));
							}
						} else {
							// 数据错误,请求重新发送此包数据。
							MyLog.getInstance().write(0, "对比失败");
							temp[3] = 0x01;
							qdbSerialPort.uartWrite(qdbSerialPort.fd485,temp, 5);
							isMdbCmp = false;
						}
					}
				}
				// Skips past the matched frame; with the loop's own increment, i lands just after
				// its tail.
				i += useUartdataLen - 1;
			}
		}
	}

	/**
	 * Hex text of a frame split across reads, held until it verifies; hander_xh clears it.
	 */
	private String waitdata = "";

	public void parsedata_xh(String response) {
		// A single read that verifies on its own is handled directly.
		boolean value = CRC16Util.isverify(response);
		if (value) {
			hander_xh(response);
		} else {
			// A read starting with the header 42 4B begins a new frame, so an earlier fragment
			// that never verified does not spoil the frames after it.
			if (response.startsWith("424B")) {
				waitdata = response;
			} else {
				waitdata += response;
			}
			if (CRC16Util.isverify(waitdata)) {
				hander_xh(waitdata);
			}
		}
	}

	/**
	 * Offsets count hex characters, two per byte: bytes 0 and 1 must be 42 4B, and byte 5 is the
	 * order.
	 */
	public void hander_xh(String response) {
		MyLog.getInstance().write(0, response);
		waitdata = "";
		String header_msg = response.substring(0, 2);
		String header_msg1 = response.substring(2, 4);
		String order = response.substring(10, 12);
		if (StringUtil.equals(header_msg, "42")) {
			if (StringUtil.equals(header_msg1, "4B")) {
				if (StringUtil.equals(order, "01")) {
					// Order 01: bytes 6 to 17 hold the version text, broadcast for box 0.
					String versionStr = HexUtil.hexStr2Str(response.substring(12, 36));
					Intent intent = new Intent(Resources.action_drive_to_system_sendVersion);
					intent.putExtra("boxNum",0);
					intent.putExtra("driverVersion",versionStr);
					context.sendBroadcast(intent);
				} else if (StringUtil.equals(order, "03")) {
					String totalLen = response.substring(12, 14);
					// Order 03 with length byte 01 or 04: card type 0C gives status 00, with the
					// type from bytes 11 and 12 and the id from bytes 13 to 16; any other type
					// reports status 01 with zeros.
					if(StringUtil.equals(totalLen, "01")||StringUtil.equals(totalLen, "04")) {
						String cardType = response.substring(14, 16);
						if (StringUtil.equals(cardType, "0C")) {
							Intent intent = new Intent(Resources.action_drive_to_system_sendNfcId);
							intent.putExtra("status","00");
							intent.putExtra("NfcType",response.substring(22, 26));
							intent.putExtra("NfcId",response.substring(26, 34));
							context.sendBroadcast(intent);
						}else {
							Intent intent = new Intent(Resources.action_drive_to_system_sendNfcId);
							intent.putExtra("status","01");  //设置读卡器故障
							intent.putExtra("NfcType","00");
							intent.putExtra("NfcId","00");
							context.sendBroadcast(intent);
						}
					}
				} else if (StringUtil.equals(order, "07")) {
					// Order 07: status byte 01 gives 1, anything else 0; the value is stored for
					// the getPriximitySensorStatus request and not broadcast here.
					String status = response.substring(12, 14);
					priximitySensorStatus = 0;
					if (StringUtil.equals(status, "01")) {
						priximitySensorStatus = 1;
					}
					LogUtil.i(SerialPortServiceQDB.class, "service2 红外=="+priximitySensorStatus);
				}
			}
		}
	}
}
