/*
 * Configures Glide at startup so its disk cache lives in the Constants.AD_PIC directory with a
 * fixed size cap.
 */
package com.dormenix.classface.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.dormenix.classface.entity.Constants;

import java.io.File;

/**
 * 自定义应用程序Glide模块
 */
public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // 250 * 1024 * 1024 is 262,144,000 bytes, the upper bound the LRU disk cache keeps before
        // evicting its least recently used entries.
        int diskCacheSizeBytes = 250 * 1024 * 1024; // 250M(最大缓存广告大小)
        builder.setDiskCache(new DiskLruCacheFactory(() -> {
            //设置广告保存目录
            return new File(Constants.AD_PIC);
        }, diskCacheSizeBytes));
    }

}
