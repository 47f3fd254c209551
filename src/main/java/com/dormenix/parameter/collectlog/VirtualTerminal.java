/*
 * Runs a long-lived shell process and feeds it commands one at a time, collecting each command's
 * output. Two reader threads copy the process's stdout and stderr into byte buffers while holding
 * mWriteLock, then wake waiters on mReadLock. runCommand clears both buffers and writes the
 * command followed by an echo of its exit status. It then blocks in getCommandResult until the
 * ":RET=" marker appears in stdout. shutdown interrupts both readers and ends the process.
 */
package com.dormenix.parameter.collectlog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VirtualTerminal {

    // 内部类，封装命令执行结果
    public class VtCommandResult{

        public final Integer mExitValue;
        public final String mStdout;
        public final String mStderr;

        // 构造函数
        VtCommandResult(Integer exitValue, String stdout, String stderr) {
            mExitValue = exitValue;
            mStdout = stdout;
            mStderr = stderr;
        }

        VtCommandResult(Integer exitValue){
            this(exitValue, null, null);
        }

        /**
         * A null exit value counts as failure, and only exactly 0 is success.
         */
        public boolean success(){
            return mExitValue != null && mExitValue == 0;
        }

    }

    // 成员变量
    private static final String TAG = "VirtualTerminal";
    /**
     * getCommandResult waits on this monitor, and the reader threads notifyAll on it after each
     * chunk and at end of stream.
     */
    private final Object mReadLock = new Object();
    /**
     * Guards both byte buffers, which the reader threads write and the caller thread reads or
     * resets.
     */
    private final Object mWriteLock = new Object();
    private Process mProcess;
    private DataOutputStream mOutputStream;
    private InputReaderThread mInputReaderThread;
    private InputReaderThread mErrReaderThread;
    /**
     * Holds stdout since the last runCommand, including the echoed ":RET=" line itself.
     */
    private ByteArrayOutputStream mInputBuffer = new ByteArrayOutputStream();
    private ByteArrayOutputStream mErrBuffer = new ByteArrayOutputStream();

    // 构造函数
    public VirtualTerminal(String cmd) throws IOException, InterruptedException {

        // 启动终端
        mProcess = Runtime.getRuntime().exec(cmd);
        // Commands reach the shell's standard input through this stream.
        mOutputStream = new DataOutputStream(mProcess.getOutputStream());

        // 为终端启动读取标准输出和错误输出的线程
        mInputReaderThread = new InputReaderThread(mProcess.getInputStream(), mInputBuffer);
        mErrReaderThread = new InputReaderThread(mProcess.getErrorStream(), mErrBuffer);

        // 等待0.1秒再启动读取线程
        Thread.sleep(100);
        // Output the process writes before the readers start stays in the pipe and is read once
        // they run.
        mInputReaderThread.start();
        mErrReaderThread.start();
    }


    public VtCommandResult runCommand(String command) throws Exception{

        // The buffers are reset under mWriteLock, so a reader thread is never partway through a
        // write while they are cleared.
        synchronized (mWriteLock){
            // 清除上次结果
            mInputBuffer.reset();
            mErrBuffer.reset();
        }

        // 执行命令，并输出返回码
        mOutputStream.write((command + '\n' + "echo :RET=$?" + '\n').getBytes());
        mOutputStream.flush();

        return getCommandResult();
    }

    public void runCommandNoneResult(String command) throws Exception{
        // waits for the command's marker, so its output cannot land in the next command's result
        runCommand(command);
    }

    /**
     * Loops until the stdout buffer holds ":RET=". The first block waits for a notify while no
     * marker is seen, and the second takes a snapshot of both buffers and builds the result. The
     * exit value is 0 when ":RET=0" appears in stdout. A ":RET=2", or the ":RET=EOF" written at
     * end of stream, gives 1.
     */
    private VtCommandResult getCommandResult() throws Exception{
        //阻塞获取结果
        VtCommandResult result;
        for (;;){

            // 锁定读对象锁，等待返回结果，直接获取到为止
            synchronized (mReadLock){
                boolean hasEOF;
                // 锁定写对象锁，避免这时取出来的结果不完整
                synchronized (mWriteLock){
                    byte[] out_arr = mInputBuffer.toByteArray();
                    String smOut = new String(out_arr);
                    hasEOF = smOut.contains(":RET=");
                }
                if (!hasEOF){
                    // Any chunk of output wakes this wait, not only the marker, which is why the
                    // marker is checked again below.
                    mReadLock.wait();
                }
            }

            // 锁定写对象锁，取出保存结果
            synchronized (mWriteLock){
                byte[] out_arr = mInputBuffer.toByteArray();
                byte[] err_arr = mErrBuffer.toByteArray();

                String smOut = new String(out_arr);
                String smErr = new String(err_arr);

                boolean hasEOF = smOut.contains(":RET=");
                if (hasEOF){
                    // 封装命令执行的结果到对象中
                    if(smOut.contains(":RET=0")){
                        result = new VtCommandResult(0,
                                smOut,
                                smErr);
                    }
                    else{
                        result = new VtCommandResult(1,
                                smOut,
                                smErr);
                    }
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Interrupting only sets each reader's flag, which its loop checks before the next read; the
     * streams are then closed and the process ended.
     */
    public void shutdown(){

        mInputReaderThread.interrupt();
        mErrReaderThread.interrupt();
        killProcess(mProcess);
    }

    /*关闭进程*/
    private void killProcess(Process process) {
        // When no pid can be parsed, the id is 0 and no kill by pid is sent.
        int id = getProcessId(process.toString());
        if (id != 0) {
            try {
                closeAllStream(process);
                android.os.Process.killProcess(id);
            } catch (Exception e) {
                // destroy also runs here when closing the streams or the kill throws.
                try {
                    process.destroy();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        closeAllStream(process);
        process.destroy();
    }

    /*获取进程id*/
    private int getProcessId(String command) {
        // Takes the text between the first "=" and the first "]" of the Process string, so
        // "Process[pid=1234]" yields "1234". Without a "]", end is -1, substring throws and the
        // result stays 0.
        int start = command.indexOf("=") + 1;
        int end = command.indexOf("]");
        int id = 0;
        try {
            command = command.substring(start, end).trim();
            id = Integer.parseInt(command);
        } catch (Exception e) {
            // 解析失败时返回0
        }
        return id;
    }

    /*关闭进程所有输入输出流*/
    private void closeAllStream(Process process) {
        // Each stream is closed in its own try block, so a failure on one does not skip the
        // others.
        try {
            InputStream is = process.getInputStream();
            if (is != null) is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            InputStream error = process.getErrorStream();
            if (error != null) error.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            OutputStream out = process.getOutputStream();
            if (out != null) out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读结果线程
    public class InputReaderThread extends Thread{

        /**
         * The loop ends when read returns -1, when the thread is found interrupted before a read,
         * or when read throws.
         */
        private InputStream mInputStream;
        private ByteArrayOutputStream mByteArrayOutputStream;

        public InputReaderThread(InputStream input, ByteArrayOutputStream baos){
            mInputStream = input;
            mByteArrayOutputStream = baos;
        }

        @Override
        public void run(){
            try{
                byte[] temp_buffer = new byte[1024];

                while (mInputStream != null && !this.isInterrupted()){
                    int count = mInputStream.read(temp_buffer);
                    // At end of stream the ":RET=EOF" marker is appended, so a caller waiting in
                    // getCommandResult finds ":RET=" and returns with exit value 1 rather than
                    // waiting forever.
                    if (count < 0){
                        synchronized (mWriteLock) {
                            // 标记结束的比特流
                            if (mByteArrayOutputStream != null) {
                                mByteArrayOutputStream.write(":RET=EOF".getBytes());
                            }
                        }

                        // 通知等待读的线程 返回结果
                        synchronized (mReadLock){
                            mReadLock.notifyAll();
                        }

                        // 结束循环
                        break;
                    }

                    if (count > 0) {
                        synchronized (mWriteLock) {
                            // 保存输出比特流
                            if (mByteArrayOutputStream != null) {
                                // Only the count bytes actually read are copied, because the
                                // 1024-byte array is reused for every read.
                                mByteArrayOutputStream.write(temp_buffer, 0, count);
                            }
                        }

                        // 通知等待线程有数据了
                        synchronized (mReadLock){
                            mReadLock.notifyAll();
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
