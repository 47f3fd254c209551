/*
 * Callbacks that deliver student records for a full listing, its count, and name or type search
 * results.
 */
package com.dormenix.classface.ui.activity.view;

import com.dormenix.classface.dao.Student;

import java.util.List;

public interface StudentListView {
    void showAllStudent(List<Student> result);

    void textViewShowStudentSize(int result);

    void queryStudentByNameOrTypeResult(List<Student> result);
}
