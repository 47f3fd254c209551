/*
 * The same three callbacks for teacher records: the full list, the count, and name or type search
 * results.
 */
package com.dormenix.classface.ui.activity.view;

import com.dormenix.classface.dao.Teacher;

import java.util.List;

public interface TeacherListView {
    void showAllPerson(List<Teacher> result);

    void textViewShowPersonSize(int result);

    void queryPersonByNameOrTypeResult(List<Teacher> result);
}
