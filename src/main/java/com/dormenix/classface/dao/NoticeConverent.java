/*
 * Stores a list of class notice PosterImage entries as one JSON string column and rebuilds it on
 * read. The TypeToken preserves the element type so Gson creates PosterImage objects, not untyped
 * maps.
 */
package com.dormenix.classface.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormenix.classface.bean.ClassNoticeInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class NoticeConverent implements PropertyConverter<List<ClassNoticeInfo.PosterImage>, String> {
    private final Gson mGson = new Gson();

    @Override
    public List<ClassNoticeInfo.PosterImage> convertToEntityProperty(String databaseValue) {
        Type type = new TypeToken<ArrayList<ClassNoticeInfo.PosterImage>>() {}.getType();
        ArrayList<ClassNoticeInfo.PosterImage> list = mGson.fromJson(databaseValue, type);
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<ClassNoticeInfo.PosterImage> entityProperty) {
        // Output is a JSON array with one object per notice image.
        return mGson.toJson(entityProperty);
    }
}
