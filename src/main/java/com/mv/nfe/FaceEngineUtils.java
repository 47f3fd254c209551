package com.mv.nfe;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Model files: each module copies its assets folder into its model directory before native init.
 */
public final class FaceEngineUtils {

    private FaceEngineUtils() {
    }

    /**
     * Copies every file of assets/assetPrefix into destDir, replacing files of the same name.
     */
    public static void copyAssets(Context context, String assetPrefix, String destDir) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] names = assetManager.list(assetPrefix);
        createDir(destDir);
        if (names == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (String name : names) {
            try (InputStream in = assetManager.open(assetPrefix + "/" + name);
                 OutputStream out = new FileOutputStream(new File(destDir, name))) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
