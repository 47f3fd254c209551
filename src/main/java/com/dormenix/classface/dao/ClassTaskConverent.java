/*
 * Turns a list of class task TaskImage entries into one JSON string for storage and back again.
 * The TypeToken carries the element type so Gson yields TaskImage objects, not untyped maps.
 */
package com.dormenix.classface.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormenix.classface.bean.ClassTaskInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ClassTaskConverent implements PropertyConverter<List<ClassTaskInfo.TaskImage>, String> {
    private final Gson mGson = new Gson();

    @Override
    public List<ClassTaskInfo.TaskImage> convertToEntityProperty(String databaseValue) {
        Type type = new TypeToken<ArrayList<ClassTaskInfo.TaskImage>>() {}.getType();
        ArrayList<ClassTaskInfo.TaskImage> list = mGson.fromJson(databaseValue, type);
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<ClassTaskInfo.TaskImage> entityProperty) {
        // Output is a JSON array holding one object per task image.
        return mGson.toJson(entityProperty);
    }
}
