/*
 * Covers the student list twice. Once through StudentListPresenter, whose view callbacks record
 * pages, the count and search sizes. Once through UpDownPullRecyclerView, checking row contents
 * and the refresh and load-more guards. setUp fills the database with 25 students of one class and
 * one of another, 26 in all. The pull test reads page 0 of those students and lays the list out in
 * a fixed 600 by 400 box before looking at children.
 */
package com.dormenix.classface.ui.widget.pullloadrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dormenix.classface.R;
import com.dormenix.classface.adapter.ItemDecoration;
import com.dormenix.classface.adapter.StudentAdapter;
import com.dormenix.classface.dao.Student;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.ui.activity.presenter.StudentListPresenter;
import com.dormenix.classface.ui.activity.view.StudentListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 26: the student list's pages and search from the database, shown in the pull-load grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeopleListTest {
    /**
     * Students from every showAllStudent call, appended, so two pages add up here.
     */
    private final List<Student> shown = new ArrayList<>();
    /**
     * One entry per count callback.
     */
    private final List<Integer> counts = new ArrayList<>();
    private final List<Integer> searchSizes = new ArrayList<>();

    @Before
    public void setUp() {
        Database db = DatabaseImpl.getInstance();
        db.init(RuntimeEnvironment.getApplication());
        // Names are zero-padded by %02d, so they order as 学生00 to 学生24. Student 0 gets no card,
        // and each student's last argument is i % 4.
        for (int i = 0; i < 25; i++) {
            db.insertStudent(new Student("s" + i, String.format("学生%02d", i), "一班", null, "tok" + i, "ct", "c1",
                    i == 0 ? null : "K" + i, i % 4));
        }
        db.insertStudent(new Student("m", "小明", "二班", null, "tokm", "ct", "c2", "KM", 2));
    }

    @Test
    public void pagesAndSearchFromTheDatabase() {
        StudentListPresenter presenter = new StudentListPresenter(new StudentListView() {
            @Override
            public void showAllStudent(List<Student> result) {
                shown.addAll(result);
            }

            @Override
            public void textViewShowStudentSize(int result) {
                counts.add(result);
            }

            @Override
            public void queryStudentByNameOrTypeResult(List<Student> result) {
                searchSizes.add(result.size());
            }
        });
        // Page 0 gives 20 students, the page size these assertions imply.
        presenter.queryAllStudent(0);
        assertEquals(20, shown.size());
        presenter.queryAllStudent(1);
        // Page 1 adds the remaining 6 of the 26.
        assertEquals(26, shown.size());
        assertEquals("学生00", shown.get(0).getStudentName());
        // The count is reported once per page request, and each time it is the full 26, not the
        // page size.
        assertEquals(List.of(26, 26), counts);
        presenter.queryStudentByNameOrType("明", 0);
        // Twenty-five names contain 学生. With 20 per page, page 1 holds the last 5.
        presenter.queryStudentByNameOrType("学生", 1);
        presenter.queryStudentByNameOrType("无此人", 0);
        // One match for 明, five on page 1 for 学生, and an empty list, not a missing callback, for a
        // name nobody has.
        assertEquals(List.of(1, 5, 0), searchSizes);
    }

    @Test
    public void pullRefreshesAndTheEndLoadsMoreOnce() {
        Application app = RuntimeEnvironment.getApplication();
        List<Student> students = DatabaseImpl.getInstance().queryStudentByPage(0);
        UpDownPullRecyclerView list = new UpDownPullRecyclerView(app);
        // A two-column grid.
        list.setGridLayout(2);
        list.addItemDecoration(new ItemDecoration());
        list.setFooterViewBackgroundColor(R.color.load_more_bg);
        list.setAdapter(new StudentAdapter(app, students));
        // calls[0] counts refreshes and calls[1] counts load-mores, in arrays so the anonymous
        // listener can change them.
        int[] calls = new int[2];
        list.setOnUpDownPullListener(new UpDownPullRecyclerView.UpDownPullListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        // Children exist only after measure and layout.
        layout(list);

        RecyclerView rv = find(list, RecyclerView.class);
        SwipeRefreshLayout swipe = find(list, SwipeRefreshLayout.class);
        // Child 0 is student 0, created without a card, so its card row is GONE.
        assertEquals("no card: card row hidden", View.GONE,
                ((View) rv.getChildAt(0).findViewById(R.id.ll_card)).getVisibility());
        // Child 3 was created with 3 as its last argument, and child 4 with 0 and card K4; each
        // shows its own status text.
        assertEquals("已作废", ((TextView) rv.getChildAt(3).findViewById(R.id.tv_card_status)).getText().toString());
        assertEquals("未绑定", ((TextView) rv.getChildAt(4).findViewById(R.id.tv_card_status)).getText().toString());

        new SwipeRefreshLayoutOnRefresh(list).onRefresh();
        new SwipeRefreshLayoutOnRefresh(list).onRefresh();
        // The second onRefresh comes while the first refresh is still running, so the listener is
        // called only once.
        assertEquals("a second pull while refreshing does nothing", 1, calls[0]);
        list.setPullLoadMoreCompleted();
        // Completion clears the refreshing state.
        assertFalse(list.isRefresh());

        // Scrolls far past the end, then lays out again so the rows near the end are in place
        // before the small scroll that triggers loading.
        rv.scrollBy(0, 100000);
        layout(list);
        rv.scrollBy(0, 10);
        assertEquals(1, calls[1]);
        assertTrue(list.isLoadMore());
        // Once the list has left the top, the swipe layout is disabled so a pull cannot start a
        // refresh during the load.
        assertFalse("pull-to-refresh off away from the top", swipe.isEnabled());
        rv.scrollBy(0, 10);
        // Further scrolling while loading does not call onLoadMore again.
        assertEquals("no second load before the first completes", 1, calls[1]);
        list.setPullLoadMoreCompleted();
        assertFalse(list.isLoadMore());
    }

    /**
     * Exact 600 by 400 measure specs, so layout does not depend on a window.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 600, 400);
    }

    /**
     * Depth-first search that returns the view itself when it has the type, otherwise the first
     * match among its descendants in child order, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
