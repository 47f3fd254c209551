/*
 * Wraps one student's attendance record for a list row, with a free text field and a visibility
 * flag that starts true.
 */
package com.dormenix.classface.viewModel;

import androidx.annotation.NonNull;

import com.dormenix.classface.bean.AttendanceInfo;

import me.goldze.mvvmhabit.base.ItemViewModel;

public class StudentItemVM  extends ItemViewModel<AttendanceViewModel> {
    public AttendanceInfo.StudentInfo studentInfo;
    public String content;
    public boolean isShow = true;
    public StudentItemVM(@NonNull AttendanceViewModel viewModel, AttendanceInfo.StudentInfo studentInfo) {
        super(viewModel);
        this.studentInfo = studentInfo;
    }
}
