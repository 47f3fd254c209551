/*
 * Converts a list of attendance StudentInfo entries to and from a JSON text column with Gson, so
 * greenDAO can keep each list field of AttendanceData in one string column.
 */
package com.dormenix.classface.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormenix.classface.bean.AttendanceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AttendanceConverent implements PropertyConverter<List<AttendanceInfo.StudentInfo>, String> {
    private final Gson mGson = new Gson();

    @Override
    public List<AttendanceInfo.StudentInfo> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken subclass keeps the element type past erasure, so Gson builds
        // StudentInfo objects rather than generic maps.
        Type type = new TypeToken<ArrayList<AttendanceInfo.StudentInfo>>() {}.getType();
        ArrayList<AttendanceInfo.StudentInfo> list = mGson.fromJson(databaseValue, type);
        return list;
    }
    @Override
    public String convertToDatabaseValue(List<AttendanceInfo.StudentInfo> entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
