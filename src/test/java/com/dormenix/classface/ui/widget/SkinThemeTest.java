/*
 * Checks that the theme colour shows on skinned widgets for each device theme. Every round sets
 * Constants.THEME, switches the SkinManager skin to the matching name and builds a
 * PickMultiPopupWindow and a UserAdapter row. It then compares their background colours with the
 * expected colour. tearDown puts back theme "1" and the empty skin name, so later tests start on
 * the default look.
 */
package com.dormenix.classface.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;
import com.dormenix.classface.adapter.UserAdapter;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.entity.Constants;
import com.zhy.changeskin.SkinManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinThemeTest {

    @After
    public void tearDown() {
        // The static theme and the skin manager outlive this test, so both are reset here.
        Constants.THEME = "1";
        SkinManager.getInstance().changeSkin("");
    }

    /**
     * Handles plain colour backgrounds and gradient shapes; for a gradient it takes the default
     * colour of its colour state list. Any other drawable type throws ClassCastException.
     */
    private static int colorOf(View view) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    @Test
    public void theDeviceRecordsThemeShowsOnSkinnedPopupsAndLists() {
        Context context = RuntimeEnvironment.getApplication();
        // SkinManager must be initialised with a context before changeSkin is called.
        SkinManager.getInstance().init(context);
        // device record's backgroundColor, the skin the base activities choose for it, the theme colour
        String[][] themes = {{"2", "orange", "#F57C00"}, {"3", "green", "#2E7D32"}, {"1", "", "#1E88E5"}};
        StudentParent parent = new StudentParent();
        parent.setStudentName("张三");
        for (String[] theme : themes) {
            Constants.THEME = theme[0];
            SkinManager.getInstance().changeSkin(theme[1]);
            int colour = Color.parseColor(theme[2]);

            PickMultiPopupWindow popup = new PickMultiPopupWindow(context);
            // The theme number is the assertion message, so a failure names the theme. The popup
            // is searched for the view tagged to take theme_color as its background.
            assertEquals(theme[0], colour, colorOf(popup.getContentView().findViewWithTag("skin:theme_color:background")));

            // UserAdapter is used through the raw RecyclerView.Adapter type, so its holder type
            // need not be named; the warnings this causes are suppressed.
            @SuppressWarnings({"rawtypes", "unchecked"})
            RecyclerView.Adapter adapter = new UserAdapter(context, Collections.singletonList(parent));
            // Creates a row under a throwaway FrameLayout parent with view type 0 and binds it to
            // the single record.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, 0);
            assertEquals(theme[0], colour, colorOf(holder.itemView.findViewById(R.id.llBorder)));
        }
    }
}
