/*
 * Callbacks that UserListPresenter drives: it passes the person count, then the full
 * student-parent list, and separately the name or type search results.
 */
package com.dormenix.classface.ui.activity.view;

import com.dormenix.classface.dao.StudentParent;

import java.util.List;

public interface UserListView {
    void showAllPerson(List<StudentParent> result);

    void textViewShowPersonSize(int result);

    void queryPersonByNameOrTypeResult(List<StudentParent> result);
}
