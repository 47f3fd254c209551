/*
 * Item model holding one time string for a list row under a TeacherViewModel.
 */
package com.dormenix.classface.viewModel;

import androidx.annotation.NonNull;

import me.goldze.mvvmhabit.base.ItemViewModel;

public class TimeItemVM extends ItemViewModel<TeacherViewModel> {
    //time 时间
    public String time;
    public TimeItemVM(@NonNull TeacherViewModel viewModel, String time) {
        super(viewModel);
        this.time = time;
    }

}
