/*
 * Static helpers that send a local file to an HTTP address as a multipart/form-data POST, read a
 * text file into a string, pack a list of paths into one zip archive, and collect file paths under
 * a directory tree. The two upload variants build the multipart body by hand. One uses a fixed
 * boundary and chunked streaming and returns the first response line. The other uses a random
 * boundary and long timeouts, accepts only status 200, strips wrapping quotes and backslashes from
 * the reply, and clears the shared Constants.isUploading flag when it fails. The zip method works
 * out a parent path for each input and hands it to writeRecursive, which descends directories
 * while sharing one ZipOutputStream and its buffered wrapper.
 */
package com.dormenix.classface.utils;

import android.util.Log;

import com.dormenix.classface.entity.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 模拟form表单上传文件
 */

public class UploadUtil {

    // 上传文件方法
    public static String uploadFile(String RequestURL,String picPath) {
        Log.v(TAG,"url:"+RequestURL);
        Log.v(TAG,"filePath:"+picPath);
        // The Content-Type header below repeats this literal instead of using the variable, so
        // both must change together or the server will not find the part delimiters.
        String BOUNDARY = "******";//分解线
        URL url;
        try {
            url = new URL(RequestURL);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            // Chunked streaming sends the body in 256 KiB pieces as it is written, so no
            // Content-Length is needed before the file has been read.
            httpConn.setChunkedStreamingMode(256 * 1024);//分块编码
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);//缓存
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Content-Type","multipart/form-data;boundary="+"******");

            DataOutputStream out=new DataOutputStream(httpConn.getOutputStream());
            out.writeBytes("--" + BOUNDARY + "\r\n");
            // With no slash in the path, lastIndexOf gives -1 and start+1 is 0, so the whole path
            // becomes the filename; "/sdcard/a.jpg" gives "a.jpg".
            int start=picPath.lastIndexOf("/");
            String end = "\"; filename=\""+picPath.substring(start+1)+"\"\r\n";
            out.writeBytes("Content-Disposition: form-data; name=\"" +"file"+end);//变量名：name（字段名）
            // The blank line ends the part headers; the file bytes follow directly.
            out.writeBytes("\r\n");
            FileInputStream fis = new FileInputStream(picPath);
            // 64 * 512 is a 32768-byte copy buffer.
            byte[] buffer = new byte[64 * 512];
            int length = -1;
            while ((length = fis.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            fis.close();
            // The CRLF ends the file data, and the boundary with a trailing "--" closes the whole
            // multipart body.
            out.writeBytes("\r\n");
            out.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            out.flush();

            // Opening the response stream completes the request; an error status surfaces as an
            // IOException here and the method returns null.
            InputStream in=httpConn.getInputStream();
            InputStreamReader isr=new InputStreamReader(in, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            // Only the first line of the reply is returned; an empty body gives null.
            String ret =br.readLine();
            out.close();
            in.close();
            httpConn.disconnect();
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared log tag for both upload variants.
     */
    private static final String TAG = "uploadFile";
    /**
     * 10 * 60 * 1000 ms is ten minutes, used for both the connect and the read timeout of the
     * File-based upload.
     */
    private static final int TIME_OUT = 10*60*1000;   //超时时间
    /**
     * Sent as the Charset request header and in the part's Content-Type.
     */
    private static final String CHARSET = "GBK"; //设置编码

    // 上传文件方法
    public static String uploadFile(File file, String RequestURL) {
        // A new random UUID per request makes the boundary unlikely to occur inside the file
        // bytes; the header below uses the same variable.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        String result = null;
        try {
            URL url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            /**
             * 当文件不为空时执行上传
             */
            if (file != null) {
                /**
                 * 文件上传的数据格式：--+边界+换行符 + 文件数据 + 换行符
                 */

                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                // Part headers are gathered first and written in one call before the file bytes.
                StringBuffer sb = new StringBuffer();

                //数据名字
                sb.append(PREFIX);//--
                sb.append(BOUNDARY);//+边界
                sb.append(LINE_END);//换行符

                //数据名字
                sb.append("Content-Disposition: form-data; "
                        + "name=\"file\"; filename=\""
                        + file.getName() + "\"" + LINE_END); // 只要这里的file和服务器端的一样就好
                sb.append("Content-Type: application/octet-stream; charset="
                        + CHARSET + LINE_END);

                sb.append(LINE_END);

                dos.write(sb.toString().getBytes());

                /**
                 * 读取文件数据到数据输出流
                 */
                InputStream is = new FileInputStream(file);
                // 4 KiB copy buffer; reads stop at -1, which marks end of file.
                byte[] bytes = new byte[1024 * 4];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();

                dos.write(LINE_END.getBytes());//对文件的请求结束

                // The closing delimiter is "--" + boundary + "--" + CRLF.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
                        .getBytes();

                //表示请求的结束
                dos.write(end_data);
                dos.flush();

                /**
                 * 获取响应码 200 = 成功
                 * 当响应成功的时候，得到服务器返回的参数，
                 * 即发送成功的时候返回的相应消息
                 */
                int res = conn.getResponseCode();
                // A non-200 status that does not throw falls to the else branch and leaves result
                // null; a null file skips the request body and also returns null.
                if (res == 200) {
                    Log.d(TAG, "request success");
                    InputStream in = conn.getInputStream();
                    int ch;
                    StringBuffer buffer = new StringBuffer();
                    // Each byte is cast to a char on its own, so the reply is taken byte for byte
                    // with no charset decoding.
                    while ((ch = in.read()) != -1) {
                        buffer.append((char) ch);
                    }
                    dos.close();
                    is.close();
                    conn.disconnect();

                    // Example: a trimmed reply "{\"a\":1}" wrapped in quotes loses one leading and
                    // one trailing quote, then every backslash, ending as {"a":1}. An empty reply
                    // makes the first substring throw; the generic catch clears the flag and the
                    // empty string is returned.
                    result = buffer.toString().trim();

                    /**
                     * 处理得到的数据
                     */
                    String s = result.substring(0, 1);
                    String s1 = result.substring(result.length()-1);

                    //去除引号
                    if (s.equals("\"")){
                        result = result.substring(1);
                    }

                    Log.d("result:",result);
                    if (s1.equals("\"")){
                        result = result.substring(0,result.length()-1);
                    }

                    // Removes every backslash, undoing the escaping of quotes inside a quoted JSON
                    // reply.
                    result = result.replace("\\","");
                    Log.d("result1",result);
                    Log.d(TAG, result);
                } else {
                    Log.d(TAG, "request error");
                    dos.close();
                    conn.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            // Every failure branch clears Constants.isUploading; success and a non-200 reply leave
            // it untouched. OutOfMemoryError is an Error, not an Exception, so it needs its own
            // catch.
            Constants.isUploading = false;
            e.printStackTrace();
        } catch (IOException e) {
            Constants.isUploading = false;
            e.printStackTrace();
        } catch (Exception e) {
            Constants.isUploading = false;
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Constants.isUploading = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取文本文件内容
     * @param fileName
     * @return
     */
    public static String readFile(String fileName) {
        File file = new File(fileName);
        StringBuffer sb = new StringBuffer();
        // A directory is logged and an empty string is returned; a missing file is caught below
        // with the same result.
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream instream = new FileInputStream(file);
                // The reader uses the platform default charset.
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                //分行读取
                while ((line = buffreader.readLine()) != null) {
                    // Every line gets "\n", so a file without a final newline gains one, and CRLF
                    // endings become LF.
                    sb.append(line + "\n");
                }
                instream.close();
            } catch (java.io.FileNotFoundException e) {
                e.printStackTrace();
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("TestFile", e.getMessage());
            }
        }
        Log.d("TestFile", sb.toString());
        return sb.toString();
    }

    /**
     * Exceptions inside the try are caught, so zippedPath is returned even when packing fails part
     * way; only close() in finally can throw to the caller.
     */
    public static String writeByApacheZipOutputStream(ArrayList<String> file, String zippedPath) throws FileNotFoundException,IOException
    {
        ZipOutputStream zos = null;
        BufferedOutputStream bos = null;
        try
        {
            File inputFile;
            File outputFile = new File(zippedPath);
            // Any old archive at the target path is removed before writing.
            if (outputFile.exists())
            {
                outputFile.delete();
            }
            OutputStream out = new FileOutputStream(zippedPath);

            CheckedOutputStream cos = new CheckedOutputStream(out, new CRC32());
            zos = new ZipOutputStream(cos);
            // Writes go file data → bos → zos (compression) → cos (CRC32 of the compressed bytes)
            // → the output file.
            bos = new BufferedOutputStream(zos);


            // DEFLATED with Deflater.BEST_COMPRESSION, level 9, favours size over speed.
            zos.setMethod(ZipOutputStream.DEFLATED);
            zos.setLevel(Deflater.BEST_COMPRESSION);

            for (int i = 0; i < file.size(); i++)
            {
                //初始化inputFile
                inputFile = new File(file.get(i));



                //File or Directory not exists throw exception
                if(inputFile.exists() == false || (inputFile.isDirectory() && inputFile.list().length == 0))
                {
                    // A missing path or an empty directory throws; the catch below ends the loop,
                    // and finally still closes the archive with any entries already written.
                    throw new FileNotFoundException("File must exist and ZIP file must have at least one entry.");
                }
                String path = file.get(i).replaceAll("", "/");


                //得到 parent path
                String parentPath = null;
                if(inputFile.isFile())
                {
                    parentPath = path.substring(0, path.lastIndexOf("/") + 1);
                }
                else
                {
                    // A directory path gets exactly one trailing slash.
                    parentPath = path.replaceAll("/$", "") + "/";
                }



                //判断parent path 是否正确，不正确，则修正
                if (parentPath.indexOf("/") != parentPath.length() - 1)
                {
                    // When the first slash is not the last character, the last segment and its
                    // slash are removed, so the parent is the directory that contains the input.
                    parentPath = parentPath.replaceAll("[^/]+/$", "");
                }

                //根据 parent path 开始写 zip
                writeRecursive(zos, bos, inputFile, parentPath);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bos != null)
            {
                // Closing the outer buffered stream closes the zip stream too, which writes the
                // archive's central directory.
                bos.close();
            }
        }
        return zippedPath;
    }

    /**
     *
     * writeRecursive(zip输出流，缓冲输出流，文件对象，压缩的父目录（不能有盘符）)
     *
     * Recursive Files if Directory
     */
    private static void writeRecursive(ZipOutputStream zos, BufferedOutputStream bos, File file, String parentPath) throws IOException, FileNotFoundException
    {
        String inputFileName = file.getAbsolutePath().replaceAll("", "/").replaceAll("//", "/");

        // Directory paths get a single trailing slash before the parent prefix is removed.
        inputFileName = file.isDirectory() ? inputFileName.replaceAll("/$", "") + "/" : inputFileName;

        // The entry name is the path with the parent prefix removed and any trailing slash
        // dropped.
        String entryName = inputFileName.replace(parentPath, "").replaceAll("/$", "");

        if (file.isDirectory())
        {
            //添加目录条目
            if (!"".equals(entryName))
            {
                // A directory entry needs a trailing "/" to be stored as a directory; an empty
                // name means the root itself and gets no entry.
                ZipEntry ze = new ZipEntry(entryName + "/");
                zos.putNextEntry(ze);
            }


            //子文件
            File[] children = file.listFiles();

            // Children recurse with the same parentPath, so their names stay relative to the same
            // root.
            for (int i = 0; i < children.length; i++)
            {
                writeRecursive(zos, bos, children[i], parentPath);
            }
        }
        else
        {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            // File entries are named by getName() alone, so files in subdirectories land at the
            // archive root; two files with the same name make putNextEntry throw ZipException.
            ZipEntry ze = new ZipEntry(file.getName());
            zos.putNextEntry(ze);

            //添加一个ZipEntry

            // Transfer bytes from the file to the zip file
            int len;
            byte[] buffer = new byte[1024];
            while ((len = bis.read(buffer)) != -1)
            {
                // Bytes go through bos into zos, into the entry opened above.
                bos.write(buffer, 0, len);
            }

            // The flush must happen before the next putNextEntry, or buffered bytes would land in
            // the following entry.
            bos.flush();

            bis.close();
        }
    }


    /**
     * Returns absolute paths of files whose names contain name and end with suffix, searching
     * depth-first; returns null when path does not exist or cannot be listed.
     */
    public static ArrayList getAllFiles(String path,String name,String suffix) {
        File dir = new File(path);
        if (!dir.exists()) {//判断文件目录是否存在
            return null;
        }
        File[] files = dir.listFiles();//获取文件目录下的所有文件
        if (files == null){
            return null;
        }

        ArrayList<String> arrayList=new ArrayList<>();
        for (File file : files){// 循环文件列表
            if (file.isFile() && file.getName().contains(name)&&file.getName().endsWith(suffix)){
                String filename = file.getName();
                String filepath = file.getAbsolutePath();
                // The logged name drops the last four characters, e.g. "a.jpg" gives "a"; a
                // matched name shorter than four characters makes this substring throw.
                Log.d("LOGCAT","fileName:"+file.getName().substring(0,filename.length()-4));
                Log.d("LOGCAT","filePath:"+filepath);
                arrayList.add(filepath);
            }else if (file.isDirectory()){
                // A subdirectory that cannot be listed returns null and is skipped.
                ArrayList subFiles = getAllFiles(file.getAbsolutePath(),name,suffix);
                if (subFiles != null) {
                    arrayList.addAll(subFiles);
                }
            }

        }
        return arrayList;
    }


}
