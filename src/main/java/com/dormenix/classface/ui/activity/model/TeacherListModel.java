/*
 * Contract for reading teachers one page at a time and for counting all of them.
 */
package com.dormenix.classface.ui.activity.model;

import com.dormenix.classface.dao.Teacher;

import java.util.List;

public interface TeacherListModel {
    List<Teacher> queryAllPerson(int currentPage);


    int queryPersonCount();

}
