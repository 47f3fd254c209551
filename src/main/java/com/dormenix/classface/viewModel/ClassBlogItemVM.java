/*
 * Row model for one class-blog image, holding its URL and a position that starts at 1.
 */
package com.dormenix.classface.viewModel;

import me.goldze.mvvmhabit.base.ItemViewModel;

public class ClassBlogItemVM extends ItemViewModel<ClassBlogViewModel> {
    public String imgUrl;
    public int pos = 1;
    public ClassBlogItemVM(ClassBlogViewModel viewModel,String url) {
        super(viewModel);
        this.imgUrl = url;
    }
}
