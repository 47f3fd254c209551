/*
 * Serves the teacher list by passing the page number to DatabaseImpl's instance and returning that
 * page as is; the total count comes from the same database.
 */
package com.dormenix.classface.ui.activity.modelImpl;

import com.dormenix.classface.dao.Teacher;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.ui.activity.model.TeacherListModel;

import java.util.List;

public class TeacherListImpl implements TeacherListModel {
    @Override
    public List<Teacher> queryAllPerson(int currentPage) {
        List<Teacher> teachers = DatabaseImpl.getInstance()
                .queryTeacherByPage(currentPage);

        return teachers;

    }

    @Override
    public int queryPersonCount() {
        // The cast narrows the database count to int.
        return (int) DatabaseImpl.getInstance().queryTeacherCount();
    }
}
