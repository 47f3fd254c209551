/*
 * Presenter that feeds teacher data to a TeacherListView. The full list and the person count come
 * from the model, while the name search goes straight to DatabaseImpl.
 */
package com.dormenix.classface.ui.activity.presenter;

import com.dormenix.classface.dao.Teacher;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.ui.activity.model.TeacherListModel;
import com.dormenix.classface.ui.activity.modelImpl.TeacherListImpl;
import com.dormenix.classface.ui.activity.view.TeacherListView;

import java.util.List;

public class TeacherListPresenter {

    private TeacherListView userListView;

    private TeacherListModel userListImpl = new TeacherListImpl();

    public TeacherListPresenter(TeacherListView userListView) {
        this.userListView = userListView;
    }

    /*
    * 查询所有人
    * */
    public void queryAllperson(int type) {
        // The count comes from a separate query that takes no type argument, so it is not derived
        // from dataList.
        List<Teacher> dataList = userListImpl.queryAllPerson(type);
        int personCount = userListImpl.queryPersonCount();
        userListView.textViewShowPersonSize(personCount);
        userListView.showAllPerson(dataList);
    }


    /*
    * 按名字查找
    * */
    public void queryPersonByNameOrType(String name, int type) {
        // Bypasses the model and queries the database singleton directly with both name and type.
        List<Teacher> dataList = DatabaseImpl.getInstance().queryTeacherByName(name, type);
        userListView.queryPersonByNameOrTypeResult(dataList);
    }
}
