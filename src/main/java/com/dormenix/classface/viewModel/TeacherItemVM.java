/*
 * Item model for one teacher row, carrying the teacher's data and an observable status text and
 * status dot. It starts with the str10 text and shape_circle10 dot; setType later replaces both
 * from a numeric status. The dot is looked up by name at run time, so each status number needs a
 * matching drawable.
 */
package com.dormenix.classface.viewModel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.TeacherData;

import me.goldze.mvvmhabit.base.ItemViewModel;

public class TeacherItemVM extends ItemViewModel<TeacherViewModel> {
    public TeacherData data;
    Context context;
    public TeacherItemVM(@NonNull TeacherViewModel viewModel, TeacherData data) {
        super(viewModel);
        this.data = data;
        // The Application context is kept so setType can reach resources after construction.
        context = viewModel.getApplication();
        statusTxt.set(context.getResources().getString(R.string.str10));
        statusImg.set(context.getResources().getDrawable(R.drawable.shape_circle10));
    }

    /**
     * Field initializers run before the constructor body, so both fields exist when the
     * constructor sets their defaults.
     */
    public ObservableField<String> statusTxt = new ObservableField<>();
    public ObservableField<Drawable> statusImg = new ObservableField<>();
    public void setType(int type) {
        // Builds the drawable name from the number, e.g. type 3 gives shape_circle3. A type with
        // no such drawable makes getIdentifier return 0, and getDrawable then throws, so type must
        // match an existing drawable.
        int resourceId = context.getResources().getIdentifier("shape_circle" + type, "drawable", context.getPackageName());
        statusImg.set(context.getResources().getDrawable(resourceId));
        if (type == 1) {
            statusTxt.set(context.getResources().getString(R.string.str1));
        } else if (type == 2) {
            statusTxt.set(context.getResources().getString(R.string.str2));
        } else if (type == 3) {
            statusTxt.set(context.getResources().getString(R.string.str3));
        } else if (type == 4) {
            statusTxt.set(context.getResources().getString(R.string.str4));
        } else if (type == 5) {
            statusTxt.set(context.getResources().getString(R.string.str5));
        } else if (type == 6) {
            statusTxt.set(context.getResources().getString(R.string.str6));
        } else if (type == 7) {
            statusTxt.set(context.getResources().getString(R.string.str7));
        }else if (type == 8) {
            statusTxt.set(context.getResources().getString(R.string.str8));
        }else if (type == 9) {
            statusTxt.set(context.getResources().getString(R.string.str9));
        }else {
            statusTxt.set(context.getResources().getString(R.string.str10));
        }
    }
}
