/*
 * Mutable bean for one class type from the school configuration: its id, its name and the head
 * teacher's door-opening time.
 */
package com.dormenix.classface.mqtt.response;

/**
 * 学校配置中的班级类型及其开门时间
 */
public class ClassTypeBean {

    private String classTypeId;           // 班级类型ID
    private String classTypeName;         // 班级类型名称
    /**
     * Kept as text, so it must be parsed before any comparison with the current time.
     */
    private String openTime;              // 班主任开门时间 00:00

    public String getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(String classTypeId) {
        this.classTypeId = classTypeId;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public void setClassTypeName(String classTypeName) {
        this.classTypeName = classTypeName;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }
}
