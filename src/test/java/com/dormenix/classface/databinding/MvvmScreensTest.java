/*
 * Starts StartActivity and four fragments under Robolectric and reads back the binding attached to
 * each content root. Each check confirms that the screen's own setup bound a view model of the
 * expected class and made the screen the binding's lifecycle owner. The activity runs through its
 * full setup. Each fragment is added by show to a plain AppCompatActivity, and show returns the
 * binding for the caller to cast to that fragment's binding type.
 */
package com.dormenix.classface.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.dormenix.classface.ui.activity.StartActivity;
import com.dormenix.classface.ui.activity.fragments.AttendanceFragment;
import com.dormenix.classface.ui.activity.fragments.ClassBlogFragment;
import com.dormenix.classface.ui.activity.fragments.NoticeFragment;
import com.dormenix.classface.ui.activity.fragments.TeacherFragment;
import com.dormenix.classface.viewModel.AttendanceViewModel;
import com.dormenix.classface.viewModel.ClassBlogViewModel;
import com.dormenix.classface.viewModel.NoticeViewModel;
import com.dormenix.classface.viewModel.StartViewModel;
import com.dormenix.classface.viewModel.TeacherViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** mvvmhabit's BaseActivity and BaseFragment bind the view model each screen creates. */
@RunWith(RobolectricTestRunner.class)
public class MvvmScreensTest {

    @Test
    public void startActivityBindsItsViewModel() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The screen's layout is the first child of the content frame, so child 0 is the binding's
        // root.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ActivityStartBinding binding = DataBindingUtil.getBinding(content.getChildAt(0));
        assertTrue(binding instanceof ActivityStartBindingImpl);
        assertTrue(binding.getViewModel() instanceof StartViewModel);
        // The activity as lifecycle owner lets LiveData bound in the layout follow its lifecycle.
        assertSame(activity, binding.getLifecycleOwner());
    }

    private static ViewDataBinding show(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists when the call
        // returns.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Runs work the fragment posted to the main looper during creation, before the binding is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = fragment.getView();
        ViewDataBinding binding = DataBindingUtil.getBinding(root);
        // Each fragment must set itself, not the host activity, as owner.
        assertSame(fragment, binding.getLifecycleOwner());
        return binding;
    }

    @Test
    public void fragmentsBindTheirViewModels() {
        assertTrue(((FragmentNoticeBinding) show(new NoticeFragment())).getViewModel() instanceof NoticeViewModel);
        assertTrue(((FragmentTeacherBinding) show(new TeacherFragment())).getViewModel() instanceof TeacherViewModel);
        assertTrue(((FragmentAttendanceBinding) show(new AttendanceFragment())).getViewModel() instanceof AttendanceViewModel);
        assertTrue(((FragmentClassBlogBinding) show(new ClassBlogFragment())).getViewModel() instanceof ClassBlogViewModel);
    }
}
