/*
 * Presenter that loads student-parent records and hands them to a UserListView. The full list
 * comes from UserListImpl, filtered by an environment value, while name or type searches go
 * straight to the DatabaseImpl singleton.
 */
package com.dormenix.classface.ui.activity.presenter;

import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.ui.activity.model.UserListModel;
import com.dormenix.classface.ui.activity.modelImpl.UserListImpl;
import com.dormenix.classface.ui.activity.view.UserListView;

import java.util.List;

public class UserListPresenter {
    private UserListView userListView;
    private UserListModel userListImpl;

    public UserListPresenter(UserListView userListView) {
        userListImpl = new UserListImpl();
        this.userListView = userListView;
    }

    public void queryAllperson(int environment) {
        List<StudentParent> allResult = userListImpl.queryAllPerson(environment);
        // The count is a separate query that takes no environment, so it can differ from the size
        // of the list above. The count is shown before the list.
        int size = userListImpl.queryPersonCount();
        userListView.textViewShowPersonSize(size);
        userListView.showAllPerson(allResult);
    }

    public void queryPersonByNameOrType(String nameOrType, int environment) {
        List<StudentParent> nameOrTypeResult = DatabaseImpl.getInstance().queryParentByName(nameOrType, environment);
        userListView.queryPersonByNameOrTypeResult(nameOrTypeResult);
    }
}
