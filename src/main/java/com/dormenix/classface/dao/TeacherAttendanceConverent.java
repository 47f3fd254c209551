/*
 * Lets greenDAO keep a list of strings in one text column by writing it as a JSON array with Gson
 * and parsing it back on load, so ["a","b"] round-trips to a two-element list.
 */
package com.dormenix.classface.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TeacherAttendanceConverent implements PropertyConverter<List<String>, String> {
    private final Gson mGson = new Gson();
    @Override
    public List<String> convertToEntityProperty(String s) {
        // The TypeToken keeps the ArrayList<String> generic type that erasure would drop, so Gson
        // returns a typed list.
        Type type = new TypeToken< ArrayList<String> >() {}.getType();
        return mGson.fromJson(s, type);
    }

    @Override
    public String convertToDatabaseValue(List<String> list) {
        return mGson.toJson(list);
    }
}
