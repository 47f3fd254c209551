/*
 * Holds a single student name as a greenDAO entity; the field is public, so code can read or
 * change it without the accessors.
 */
package com.dormenix.classface.dao;

import org.greenrobot.greendao.annotation.Entity;

@Entity
public class UnFinishedData {
    public String studentName;

    public UnFinishedData(String studentName) {
        this.studentName = studentName;
    }

    public UnFinishedData() {
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
