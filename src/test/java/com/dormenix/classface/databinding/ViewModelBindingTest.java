/*
 * Binds real view models to inflated binding classes and checks what the views show or send. A
 * field change on a TeacherItemVM shows up in item_teacher's text, and items added to or removed
 * from TeacherViewModel.teacherItems appear as RecyclerView rows. Clicks and long clicks on views
 * bound to commands reach LiveData events of MainViewModel and StartViewModel. shown puts each
 * binding in an activity window, and idle runs the main looper after every change, because
 * bindings apply updates on a later pass, not at once. texts gathers every TextView string under a
 * view, so checks do not depend on view ids.
 */
package com.dormenix.classface.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.TeacherData;
import com.dormenix.classface.model.MainModel;
import com.dormenix.classface.model.StartModel;
import com.dormenix.classface.model.TeacherModel;
import com.dormenix.classface.viewModel.MainViewModel;
import com.dormenix.classface.viewModel.StartViewModel;
import com.dormenix.classface.viewModel.TeacherItemVM;
import com.dormenix.classface.viewModel.TeacherViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** View models bound through the project's binding classes: observables, lists and commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewModelBindingTest {
    private Application app;
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        inflater = LayoutInflater.from(app);
    }

    /** Puts the binding's root in an activity's window, where the runtime runs its bindings. */
    private static <B extends ViewDataBinding> B shown(B binding) {
        // setup runs the activity through resume, so the window the root joins is attached.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(binding.getRoot());
        return binding;
    }

    private static void idle() {
        // Pending binding updates and values posted to LiveData are delivered here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth first in child order. A TextView adds its text and is not descended
     * into, and views that are neither TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * A RecyclerView creates its row views only during layout, and measuring at a fixed 480 by 800
     * forces that here. The idle comes first so adapter changes posted by the binding have
     * arrived.
     */
    private static void layout(View view) {
        idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * The given name fills two of TeacherData's fields and also makes the id, so teachers with
     * different names differ in id as well.
     */
    private TeacherItemVM teacher(TeacherViewModel viewModel, String name) {
        return new TeacherItemVM(viewModel, new TeacherData("t-" + name, name, name, "", "语文"));
    }

    @Test
    public void observableFieldChangeShowsInTheBoundView() {
        TeacherViewModel viewModel = new TeacherViewModel(app, new TeacherModel());
        ItemTeacherBinding binding = shown(DataBindingUtil.inflate(inflater, R.layout.item_teacher, null, false));
        TeacherItemVM item = teacher(viewModel, "王老师");
        binding.setItemVM(item);
        idle();
        assertTrue(texts(binding.getRoot()).contains("王老师"));
        // Before any setType the item shows str10.
        assertTrue(texts(binding.getRoot()).contains(app.getString(R.string.str10)));

        // After the type changes to 3 the bound text switches to str3, which shows the view
        // follows the observable rather than a value copied once.
        item.setType(3);
        idle();
        assertTrue(texts(binding.getRoot()).contains(app.getString(R.string.str3)));
    }

    @Test
    public void listItemsShowInTheRecyclerView() {
        TeacherViewModel viewModel = new TeacherViewModel(app, new TeacherModel());
        FragmentTeacherBinding binding = shown(DataBindingUtil.inflate(inflater, R.layout.fragment_teacher, null, false));
        // The layout manager is set here. With no item animator, a removed row leaves at the next
        // layout instead of staying for an animation, so the child counts below are exact.
        binding.rcyTeachers.setLayoutManager(new LinearLayoutManager(app));
        binding.rcyTeachers.setItemAnimator(null);
        binding.setViewModel(viewModel);
        idle();
        // The view model was bound while the list was empty, so these rows can appear only if the
        // adapter follows changes to the list.
        viewModel.teacherItems.add(teacher(viewModel, "王老师"));
        viewModel.teacherItems.add(teacher(viewModel, "李老师"));
        idle();
        layout(binding.rcyTeachers);
        assertEquals(2, binding.rcyTeachers.getChildCount());
        // With a vertical linear layout, child 1 is the second item added.
        assertTrue(texts(binding.rcyTeachers.getChildAt(1)).contains("李老师"));

        // No idle is needed here, because layout runs one before measuring.
        viewModel.teacherItems.remove(0);
        layout(binding.rcyTeachers);
        assertEquals(1, binding.rcyTeachers.getChildCount());
        assertTrue(texts(binding.rcyTeachers.getChildAt(0)).contains("李老师"));
    }

    @Test
    public void commandsFireOnClickAndLongClick() {
        MainViewModel mainViewModel = new MainViewModel(app, new MainModel());
        ActivityMainBinding main = shown(DataBindingUtil.inflate(inflater, R.layout.activity_main, null, false));
        main.setVariable(3, mainViewModel);
        idle();
        final List<Boolean> shown = new ArrayList<>();
        // observeForever needs no lifecycle owner, so events are recorded although none is set on
        // this binding.
        mainViewModel.showClickEvent.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                shown.add(value);
            }
        });
        final List<Boolean> mainLongClicks = new ArrayList<>();
        mainViewModel.longClickEvent.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                mainLongClicks.add(value);
            }
        });
        main.ivShow.performClick();
        idle();
        main.ivShow.performClick();
        idle();
        // Two clicks gave FALSE first, then TRUE.
        assertEquals(2, shown.size());
        assertEquals(Boolean.FALSE, shown.get(0));
        assertEquals(Boolean.TRUE, shown.get(1));
        // performLongClick returns true only when a listener handled it, so the binding attached
        // one to llSchool.
        assertTrue(main.llSchool.performLongClick());
        assertEquals(1, mainLongClicks.size());

        StartViewModel startViewModel = new StartViewModel(app, new StartModel());
        ActivityAuthBinding auth = shown(DataBindingUtil.inflate(inflater, R.layout.activity_auth, null, false));
        auth.setVariable(3, startViewModel);
        idle();
        final List<Boolean> authLongClicks = new ArrayList<>();
        startViewModel.longClickEvent.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                authLongClicks.add(value);
            }
        });
        // This view is reached by its tag string, not by a binding field.
        assertTrue(auth.getRoot().findViewWithTag("skin:bg_top:background").performLongClick());
        assertEquals(1, authLongClicks.size());
    }
}
