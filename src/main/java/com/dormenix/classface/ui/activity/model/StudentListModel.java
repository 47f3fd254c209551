/*
 * Contract for reading students one page at a time and for counting all students.
 */
package com.dormenix.classface.ui.activity.model;

import com.dormenix.classface.dao.Student;

import java.util.List;

public interface StudentListModel {
    List<Student> queryAllStudent(int currentPage);


    int queryStudentCount();

}
