/*
 * Loads student lists for a list screen and passes them to the view. queryAllStudent gets a class
 * type's students and a count from the model, then sends the count and the list to the view.
 * queryStudentByNameOrType goes straight to the database singleton and returns the matches through
 * the view's result callback.
 */
package com.dormenix.classface.ui.activity.presenter;

import com.dormenix.classface.dao.Student;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.ui.activity.model.StudentListModel;
import com.dormenix.classface.ui.activity.modelImpl.StudentListImpl;
import com.dormenix.classface.ui.activity.view.StudentListView;

import java.util.List;

public class StudentListPresenter {
    private StudentListModel studentListImpl = new StudentListImpl();
    private StudentListView studentListView;

    public StudentListPresenter(StudentListView studentListView) {
        this.studentListView = studentListView;
    }


    public void queryAllStudent(int classTypeId) {
        List<Student> studentList = studentListImpl.queryAllStudent(classTypeId);
        // queryStudentCount gets no classTypeId, so this figure is not filtered the way the list
        // above is.
        int i = studentListImpl.queryStudentCount();
        studentListView.textViewShowStudentSize(i);
        studentListView.showAllStudent(studentList);
    }

    public void queryStudentByNameOrType(String studentName, int classId) {
        List<Student> studentList = DatabaseImpl.getInstance().queryStudentByName(studentName, classId);
        studentListView.queryStudentByNameOrTypeResult(studentList);
    }
}
