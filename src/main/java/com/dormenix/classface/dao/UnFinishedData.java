package com.dormenix.classface.dao;

/**
 * Carries only a student name. The field is public, so it can change without going through
 * setStudentName.
 */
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
