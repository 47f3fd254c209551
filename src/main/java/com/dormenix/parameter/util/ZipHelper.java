/*
 * Writes the given files into one zip at zipPath. A first pass checks that at least one input
 * exists so no empty archive is created; the second pass zips each existing file, descending into
 * folders, and the stream is closed in every case.
 */
package com.dormenix.parameter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files and folders (with their contents) into one zip. Files that do not exist are left
 * out; false when none exists or writing failed.
 */
public class ZipHelper {

    public static boolean zipFiles(File[] files, String zipPath) {
        boolean any = false;
        for (File file : files) {
            // Null elements count as absent; an empty array also gives false.
            any |= file != null && file.exists();
        }
        if (!any) {
            return false;
        }
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipPath));
            for (File file : files) {
                if (file != null && file.exists()) {
                    zipFile(zos, file, "");
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("ZipHelper", "压缩失败:" + e);
            return false;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void zipFile(ZipOutputStream zos, File file, String parent) throws IOException {
        // Entry names build up from the parent path: folder logs holding a.log gives the entries
        // logs/ and logs/a.log.
        String name = parent + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            // listFiles returns null for an unreadable folder; then only the folder's own entry is
            // written.
            if (children != null) {
                for (File child : children) {
                    zipFile(zos, child, name + "/");
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                zos.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }
}
