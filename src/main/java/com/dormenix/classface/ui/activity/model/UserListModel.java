/*
 * Contract for reading student parent records one page at a time and for counting them.
 */
package com.dormenix.classface.ui.activity.model;

import com.dormenix.classface.dao.StudentParent;

import java.util.List;

public interface UserListModel {
    List<StudentParent> queryAllPerson(int currentPage);


    int queryPersonCount();

}
