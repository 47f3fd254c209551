/*
 * Row model for a cookbook entry; the data constructor copies its cookContent into an observable
 * field, and both display flags start true.
 */
package com.dormenix.classface.viewModel;

import androidx.databinding.ObservableField;

import com.dormenix.classface.bean.CookBookInfo;

import me.goldze.mvvmhabit.base.ItemViewModel;

public class CookbookItemVM extends ItemViewModel<NoticeViewModel> {
    public CookBookInfo.ResultInfo data;
    public ObservableField<String> cookContent = new ObservableField<>();
    public String content;
    public boolean isShowContent = true;
    public boolean isShow = true;
    public CookbookItemVM(NoticeViewModel viewModel) {
        super(viewModel);
        isShowContent = true;
    }
    public CookbookItemVM(NoticeViewModel viewModel,CookBookInfo.ResultInfo data) {
        super(viewModel);
        this.data = data;
        isShowContent = true;
        // data is dereferenced here, so it must not be null.
        cookContent.set(data.cookContent);
    }
}
