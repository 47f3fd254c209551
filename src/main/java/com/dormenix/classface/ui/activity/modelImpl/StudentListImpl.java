/*
 * Serves the student list by passing the page number to DatabaseImpl's instance and returning that
 * page as is; the total count comes from the same database.
 */
package com.dormenix.classface.ui.activity.modelImpl;

import com.dormenix.classface.dao.Student;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.ui.activity.model.StudentListModel;

import java.util.List;

public class StudentListImpl implements StudentListModel {
    @Override
    public List<Student> queryAllStudent(int currentPage) {
        List<Student> students = DatabaseImpl.getInstance()
                .queryStudentByPage(currentPage);

        return students;

    }

    @Override
    public int queryStudentCount() {
        // The cast narrows the database count to int.
        return (int) DatabaseImpl.getInstance().queryStudentCount();
    }
}
