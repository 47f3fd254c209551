/*
 * Row model for one notice. It keeps the title and the notice data, and pulls an image address
 * from the first "<img src=" in the notice HTML. Clicking the row puts the notice into the parent
 * view model's itemClickEvent.
 */
package com.dormenix.classface.viewModel;

import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.dormenix.classface.bean.ClassNoticeInfo;

import me.goldze.mvvmhabit.base.ItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ClassNoticeItemVM extends ItemViewModel<NoticeViewModel> {
    public ObservableField<String> imgUrl = new ObservableField<>();
    public String title;
    public String content;
    public ClassNoticeInfo.ResultInfo noticeInfo;
    /**
     * The click hands this row's notice to the parent view model through itemClickEvent.
     */
    public BindingCommand onItemClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            viewModel.itemClickEvent.setValue(noticeInfo);
        }
    });
    public ClassNoticeItemVM(NoticeViewModel viewModel,ClassNoticeInfo.ResultInfo info) {
        super(viewModel);
        this.noticeInfo = info;
        title = noticeInfo.title;
        // This local variable hides the content field, which stays null.
        String content = noticeInfo.content;

        String labelImg = "<img src=";
        int index = content.indexOf(labelImg);
        // At least one character must follow "<img src=" so the quote character can be read.
        if (index > -1 && index+labelImg.length() < content.length()){
            // 跳过标签和开头的引号，取出图片地址
            String quote = content.substring(index+labelImg.length(), index+labelImg.length()+1);
            String url = content.substring(index+labelImg.length()+1);
            // A missing closing quote leaves the address empty.
            int end = url.indexOf(quote);
            url = end > -1 ? url.substring(0,end) : "";
            // imgUrl is left unset when no address is found.
            if (!TextUtils.isEmpty(url)){
                imgUrl.set(url);
            }
        }
    }
}
