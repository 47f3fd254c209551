/*
 * Lets greenDAO keep a list of LeaveApplyInfo.ResultInfo in one text column as a JSON array,
 * converted with Gson in both directions.
 */
package com.dormenix.classface.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormenix.classface.bean.LeaveApplyInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TeacherLeaveConverent implements PropertyConverter<List<LeaveApplyInfo.ResultInfo>, String> {
    private final Gson mGson = new Gson();
    @Override
    public List<LeaveApplyInfo.ResultInfo> convertToEntityProperty(String s) {
        // Gson matches JSON keys to ResultInfo field names, so a renamed field loads from already
        // stored rows with its default value.
        Type type = new TypeToken< ArrayList<LeaveApplyInfo.ResultInfo> >() {}.getType();
        return mGson.fromJson(s, type);
    }

    @Override
    public String convertToDatabaseValue(List<LeaveApplyInfo.ResultInfo> list) {
        return mGson.toJson(list);
    }
}
