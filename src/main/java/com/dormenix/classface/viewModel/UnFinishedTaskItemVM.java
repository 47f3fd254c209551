/*
 * Item model that wraps one unfinished task entry for a list row owned by a ClassBlogViewModel.
 */
package com.dormenix.classface.viewModel;

import androidx.annotation.NonNull;

import com.dormenix.classface.bean.UnFinishedInfo;

import me.goldze.mvvmhabit.base.ItemViewModel;

public class UnFinishedTaskItemVM extends ItemViewModel<ClassBlogViewModel> {
    public UnFinishedInfo.ResData data;
    public UnFinishedTaskItemVM(@NonNull ClassBlogViewModel viewModel, UnFinishedInfo.ResData info) {
        super(viewModel);
        data = info;
    }
}
