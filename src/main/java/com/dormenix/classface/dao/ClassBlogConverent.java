/*
 * Serializes a list of class blog PosterImage entries to a JSON string for a greenDAO column and
 * parses it back. A TypeToken makes Gson produce PosterImage objects instead of untyped maps.
 */
package com.dormenix.classface.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormenix.classface.bean.ClassBlogInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ClassBlogConverent implements PropertyConverter<List<ClassBlogInfo.PosterImage>, String> {
    private final Gson mGson = new Gson();

    @Override
    public List<ClassBlogInfo.PosterImage> convertToEntityProperty(String databaseValue) {
        Type type = new TypeToken<ArrayList<ClassBlogInfo.PosterImage>>() {}.getType();
        ArrayList<ClassBlogInfo.PosterImage> list = mGson.fromJson(databaseValue, type);
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<ClassBlogInfo.PosterImage> entityProperty) {
        // Output is a JSON array with one object per image.
        return mGson.toJson(entityProperty);
    }
}
