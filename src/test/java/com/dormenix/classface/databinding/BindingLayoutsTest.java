/*
 * Inflates every data-binding layout of the app through DataBindingUtil and checks which generated
 * binding class comes back, with the LAYOUTS table as the expected answer. inflateAll serves both
 * orientation tests. The landscape test differs only by the land qualifier in its Config, which
 * makes resources resolve to the layout-land files where they exist. The other tests check that an
 * included layout gets its own nested binding, and that ViewNoDataBinding.bind refuses a root of
 * another layout and a view with no tag, each with its own message.
 */
package com.dormenix.classface.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** DataBindingUtil picks the binding class of each layout from the root tag of its variant. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {
    /** layout, portrait binding, landscape binding (null: the layout has no landscape variant) */
    private static final Object[][] LAYOUTS = {
            {R.layout.activity_auth, ActivityAuthBindingImpl.class, null},
            {R.layout.activity_main, ActivityMainBindingImpl.class, ActivityMainBindingLandImpl.class},
            {R.layout.activity_start, ActivityStartBindingImpl.class, null},
            {R.layout.fragment_attendance, FragmentAttendanceBindingImpl.class, FragmentAttendanceBindingLandImpl.class},
            {R.layout.fragment_base, FragmentBaseBindingImpl.class, null},
            {R.layout.fragment_class_blog, FragmentClassBlogBindingImpl.class, FragmentClassBlogBindingLandImpl.class},
            {R.layout.fragment_notice, FragmentNoticeBindingImpl.class, FragmentNoticeBindingLandImpl.class},
            {R.layout.fragment_teacher, FragmentTeacherBindingImpl.class, FragmentTeacherBindingLandImpl.class},
            {R.layout.item_attendance_status, ItemAttendanceStatusBindingImpl.class, ItemAttendanceStatusBindingLandImpl.class},
            {R.layout.item_class_blog, ItemClassBlogBindingImpl.class, null},
            {R.layout.item_class_notice, ItemClassNoticeBindingImpl.class, ItemClassNoticeBindingLandImpl.class},
            {R.layout.item_cook, ItemCookBindingImpl.class, null},
            {R.layout.item_finished_task, ItemFinishedTaskBindingImpl.class, ItemFinishedTaskBindingLandImpl.class},
            {R.layout.item_student, ItemStudentBindingImpl.class, null},
            {R.layout.item_student2, ItemStudent2BindingImpl.class, null},
            {R.layout.item_student3, ItemStudent3BindingImpl.class, null},
            {R.layout.item_teacher, ItemTeacherBindingImpl.class, ItemTeacherBindingLandImpl.class},
            {R.layout.item_teacher_attendance, ItemTeacherAttendanceBindingImpl.class, ItemTeacherAttendanceBindingLandImpl.class},
            {R.layout.item_time, ItemTimeBindingImpl.class, ItemTimeBindingLandImpl.class},
            {R.layout.item_unfinished_task, ItemUnfinishedTaskBindingImpl.class, null},
            {R.layout.view_no_data, ViewNoDataBindingImpl.class, null},
    };

    /**
     * For each row it expects the land class only when landscape is asked and the row has one;
     * otherwise it expects the portrait class, because a layout with no land file resolves to its
     * default file in either orientation. Example: in landscape, activity_auth (null third column)
     * expects ActivityAuthBindingImpl, while activity_main expects ActivityMainBindingLandImpl.
     */
    private void inflateAll(boolean landscape) {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (Object[] row : LAYOUTS) {
            // With a null parent and attachToParent false, the layout's own root stands alone and
            // becomes getRoot.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, (Integer) row[0], null, false);
            Object expected = landscape && row[2] != null ? row[2] : row[1];
            assertEquals(expected, binding.getClass());
            // getBinding on the root must return this very object, which shows the binding
            // registered itself on its root view.
            assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        }
    }

    @Test
    public void portraitLayoutsGetTheirBindings() {
        inflateAll(false);
        // fragment_teacher is inflated again here only to reach its typed field for the included
        // view.
        FragmentTeacherBinding teacher = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.fragment_teacher, null, false);
        // the included no-data view gets its own binding, reachable from the fragment's
        assertTrue(teacher.viewTeacherNull instanceof ViewNoDataBindingImpl);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLayoutsGetTheirLandBindings() {
        inflateAll(true);
    }

    @Test
    public void bindRejectsViewsOfAnotherLayoutOrWithoutTag() {
        Application app = RuntimeEnvironment.getApplication();
        // A plain LayoutInflater gives a root that carries the layout's tag but has no binding
        // yet.
        View other = LayoutInflater.from(app).inflate(R.layout.fragment_base, null);
        try {
            // bind reads the root's tag, and on a mismatch the message names the tag it found,
            // here the one of fragment_base.
            ViewNoDataBinding.bind(other);
            fail("a fragment_base root bound as view_no_data");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("layout/fragment_base_0"));
        }
        try {
            // A LinearLayout created in code carries no tag at all, which bind reports with a
            // different message. The catch takes RuntimeException, so the test does not fix the
            // exact exception type.
            ViewNoDataBinding.bind(new LinearLayout(app));
            fail("an untagged view bound");
        } catch (RuntimeException expected) {
            assertEquals("view must have a tag", expected.getMessage());
        }
    }
}
