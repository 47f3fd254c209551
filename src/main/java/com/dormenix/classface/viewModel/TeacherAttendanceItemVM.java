/*
 * Item model for one teacher's attendance row, holding the teacher's name and an observable slot
 * where the owner can place a RelativeLayout for the row.
 */
package com.dormenix.classface.viewModel;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import me.goldze.mvvmhabit.base.ItemViewModel;

public class TeacherAttendanceItemVM extends ItemViewModel<TeacherViewModel> {
    public ObservableField<RelativeLayout> dynamicViews =new ObservableField<>();
    //teacher 名字
    public String teacherName;
    public TeacherAttendanceItemVM(@NonNull TeacherViewModel viewModel, String tname) {
        super(viewModel);
        this.teacherName = tname;
    }

}
