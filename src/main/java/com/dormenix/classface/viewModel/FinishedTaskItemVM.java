/*
 * Row model for one submitted homework entry, holding its result and a completion time formatted
 * for display.
 */
package com.dormenix.classface.viewModel;

import com.dormenix.classface.bean.FinishedInfo;
import com.dormenix.edus.base.utils.DateUtils;

import me.goldze.mvvmhabit.base.ItemViewModel;

public class FinishedTaskItemVM extends ItemViewModel<ClassBlogViewModel> {
    public FinishedInfo.ResultInfo resultInfo;
    public String time;

    public FinishedTaskItemVM(ClassBlogViewModel viewModel,FinishedInfo.ResultInfo info) {
        super(viewModel);
        resultInfo = info;
        // completeTime is read with the full pattern and turned into a shorter month, day, hour
        // and minute text.
        time = DateUtils.dateToStrLong(info.completeTime,"yyyy-MM-dd HH:mm:ss","MM月dd日 HH:mm");
    }
}
