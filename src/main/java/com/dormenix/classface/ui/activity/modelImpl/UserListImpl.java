/*
 * Serves the student parent list by passing the page number to DatabaseImpl's instance and
 * returning that page as is; the total count comes from the same database.
 */
package com.dormenix.classface.ui.activity.modelImpl;

import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.ui.activity.model.UserListModel;

import java.util.List;

public class UserListImpl implements UserListModel {
    @Override
    public List<StudentParent> queryAllPerson(int currentPage) {
        List<StudentParent> studentParents = DatabaseImpl.getInstance()
                .queryParentByPage(currentPage);

        return studentParents;

    }

    @Override
    public int queryPersonCount() {
        // The cast narrows the database count to int.
        return (int) DatabaseImpl.getInstance().queryParentCount();
    }
}
