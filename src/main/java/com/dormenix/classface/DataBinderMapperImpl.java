/*
 * Resolves layout resource ids and root-view tags to the generated binding classes for this
 * package's layouts. getDataBinder first turns an R.layout id into a private constant from 1 to 21
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then uses the root view's tag string to pick the portrait
 * or landscape binding class, and throws when the tag fits neither. getLayoutId works the other
 * way, from a tag string to an R.layout id through InnerLayoutIdLookup. convertBrIdToString turns
 * a BR field id back into its name, and collectDependencies returns five library mappers, created
 * fresh on each call.
 */
package com.dormenix.classface;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.databinding.ActivityAuthBindingImpl;
import com.dormenix.classface.databinding.ActivityMainBindingImpl;
import com.dormenix.classface.databinding.ActivityMainBindingLandImpl;
import com.dormenix.classface.databinding.ActivityStartBindingImpl;
import com.dormenix.classface.databinding.FragmentAttendanceBindingImpl;
import com.dormenix.classface.databinding.FragmentAttendanceBindingLandImpl;
import com.dormenix.classface.databinding.FragmentBaseBindingImpl;
import com.dormenix.classface.databinding.FragmentClassBlogBindingImpl;
import com.dormenix.classface.databinding.FragmentClassBlogBindingLandImpl;
import com.dormenix.classface.databinding.FragmentNoticeBindingImpl;
import com.dormenix.classface.databinding.FragmentNoticeBindingLandImpl;
import com.dormenix.classface.databinding.FragmentTeacherBindingImpl;
import com.dormenix.classface.databinding.FragmentTeacherBindingLandImpl;
import com.dormenix.classface.databinding.ItemAttendanceStatusBindingImpl;
import com.dormenix.classface.databinding.ItemAttendanceStatusBindingLandImpl;
import com.dormenix.classface.databinding.ItemClassBlogBindingImpl;
import com.dormenix.classface.databinding.ItemClassNoticeBindingImpl;
import com.dormenix.classface.databinding.ItemClassNoticeBindingLandImpl;
import com.dormenix.classface.databinding.ItemCookBindingImpl;
import com.dormenix.classface.databinding.ItemFinishedTaskBindingImpl;
import com.dormenix.classface.databinding.ItemFinishedTaskBindingLandImpl;
import com.dormenix.classface.databinding.ItemStudent2BindingImpl;
import com.dormenix.classface.databinding.ItemStudent3BindingImpl;
import com.dormenix.classface.databinding.ItemStudentBindingImpl;
import com.dormenix.classface.databinding.ItemTeacherAttendanceBindingImpl;
import com.dormenix.classface.databinding.ItemTeacherAttendanceBindingLandImpl;
import com.dormenix.classface.databinding.ItemTeacherBindingImpl;
import com.dormenix.classface.databinding.ItemTeacherBindingLandImpl;
import com.dormenix.classface.databinding.ItemTimeBindingImpl;
import com.dormenix.classface.databinding.ItemTimeBindingLandImpl;
import com.dormenix.classface.databinding.ItemUnfinishedTaskBindingImpl;
import com.dormenix.classface.databinding.ViewNoDataBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 must stay
   * free to mean the layout is not handled here; a new layout would take the next unused number,
   * 22.
   */
  private static final int LAYOUT_ACTIVITYAUTH = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYSTART = 3;

  private static final int LAYOUT_FRAGMENTATTENDANCE = 4;

  private static final int LAYOUT_FRAGMENTBASE = 5;

  private static final int LAYOUT_FRAGMENTCLASSBLOG = 6;

  private static final int LAYOUT_FRAGMENTNOTICE = 7;

  private static final int LAYOUT_FRAGMENTTEACHER = 8;

  private static final int LAYOUT_ITEMATTENDANCESTATUS = 9;

  private static final int LAYOUT_ITEMCLASSBLOG = 10;

  private static final int LAYOUT_ITEMCLASSNOTICE = 11;

  private static final int LAYOUT_ITEMCOOK = 12;

  private static final int LAYOUT_ITEMFINISHEDTASK = 13;

  private static final int LAYOUT_ITEMSTUDENT = 14;

  private static final int LAYOUT_ITEMSTUDENT2 = 15;

  private static final int LAYOUT_ITEMSTUDENT3 = 16;

  private static final int LAYOUT_ITEMTEACHER = 17;

  private static final int LAYOUT_ITEMTEACHERATTENDANCE = 18;

  private static final int LAYOUT_ITEMTIME = 19;

  private static final int LAYOUT_ITEMUNFINISHEDTASK = 20;

  private static final int LAYOUT_VIEWNODATA = 21;

  /**
   * Keys are R.layout ids and values are the constants above; the capacity of 21 matches the 21
   * entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

  static {
    // Each layout resource has one entry, even when it has portrait and landscape variants,
    // because both variants share one R.layout id and are told apart only by the view tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auth, LAYOUT_ACTIVITYAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_attendance, LAYOUT_FRAGMENTATTENDANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_base, LAYOUT_FRAGMENTBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_blog, LAYOUT_FRAGMENTCLASSBLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notice, LAYOUT_FRAGMENTNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_teacher, LAYOUT_FRAGMENTTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_attendance_status, LAYOUT_ITEMATTENDANCESTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_class_blog, LAYOUT_ITEMCLASSBLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_class_notice, LAYOUT_ITEMCLASSNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_cook, LAYOUT_ITEMCOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_finished_task, LAYOUT_ITEMFINISHEDTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_student, LAYOUT_ITEMSTUDENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_student2, LAYOUT_ITEMSTUDENT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_student3, LAYOUT_ITEMSTUDENT3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_teacher, LAYOUT_ITEMTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_teacher_attendance, LAYOUT_ITEMTEACHERATTENDANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_time, LAYOUT_ITEMTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_unfinished_task, LAYOUT_ITEMUNFINISHEDTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_no_data, LAYOUT_VIEWNODATA);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An R.layout id not registered above yields the default value 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only registered ids get past this check; anything else falls through to the final return
    // null, which signals that this mapper has no binding for the layout.
    if(localizedLayoutId > 0) {
      // The tag is compared against strings of the form "layout/name_0" or "layout-land/name_0",
      // which is how the two variants of one resource are told apart.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag is a hard error here rather than a null
        // result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Example: R.layout.activity_auth maps to 1; a view tagged "layout/activity_auth_0" yields
        // ActivityAuthBindingImpl, while "layout-land/activity_auth_0" has no branch and reaches
        // the throw.
        case  LAYOUT_ACTIVITYAUTH: {
          if ("layout/activity_auth_0".equals(tag)) {
            return new ActivityAuthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_auth is invalid. Received: " + tag);
        }
        // Two-variant case: the tag "layout/activity_main_0" gives ActivityMainBindingImpl and
        // "layout-land/activity_main_0" gives ActivityMainBindingLandImpl; both strings are also
        // keys in InnerLayoutIdLookup that map to R.layout.activity_main.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          if ("layout-land/activity_main_0".equals(tag)) {
            return new ActivityMainBindingLandImpl(component, view);
          }
          // Any other tag, such as one that belongs to a different layout, ends here, with the
          // received tag in the message.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTART: {
          if ("layout/activity_start_0".equals(tag)) {
            return new ActivityStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTATTENDANCE: {
          if ("layout/fragment_attendance_0".equals(tag)) {
            return new FragmentAttendanceBindingImpl(component, view);
          }
          if ("layout-land/fragment_attendance_0".equals(tag)) {
            return new FragmentAttendanceBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_attendance is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBASE: {
          if ("layout/fragment_base_0".equals(tag)) {
            return new FragmentBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_base is invalid. Received: " + tag);
        }
        // The landscape tag is tested first here, unlike activity_main; the order has no effect,
        // since the two tag strings are distinct and equals can match at most one of them.
        case  LAYOUT_FRAGMENTCLASSBLOG: {
          if ("layout-land/fragment_class_blog_0".equals(tag)) {
            return new FragmentClassBlogBindingLandImpl(component, view);
          }
          if ("layout/fragment_class_blog_0".equals(tag)) {
            return new FragmentClassBlogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_class_blog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTICE: {
          if ("layout-land/fragment_notice_0".equals(tag)) {
            return new FragmentNoticeBindingLandImpl(component, view);
          }
          if ("layout/fragment_notice_0".equals(tag)) {
            return new FragmentNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEACHER: {
          if ("layout/fragment_teacher_0".equals(tag)) {
            return new FragmentTeacherBindingImpl(component, view);
          }
          if ("layout-land/fragment_teacher_0".equals(tag)) {
            return new FragmentTeacherBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMATTENDANCESTATUS: {
          if ("layout/item_attendance_status_0".equals(tag)) {
            return new ItemAttendanceStatusBindingImpl(component, view);
          }
          if ("layout-land/item_attendance_status_0".equals(tag)) {
            return new ItemAttendanceStatusBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_attendance_status is invalid. Received: " + tag);
        }
        // item_class_blog has only a portrait variant, unlike fragment_class_blog, so a landscape
        // tag for it throws.
        case  LAYOUT_ITEMCLASSBLOG: {
          if ("layout/item_class_blog_0".equals(tag)) {
            return new ItemClassBlogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_class_blog is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCLASSNOTICE: {
          if ("layout-land/item_class_notice_0".equals(tag)) {
            return new ItemClassNoticeBindingLandImpl(component, view);
          }
          if ("layout/item_class_notice_0".equals(tag)) {
            return new ItemClassNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_class_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOOK: {
          if ("layout/item_cook_0".equals(tag)) {
            return new ItemCookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cook is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFINISHEDTASK: {
          if ("layout-land/item_finished_task_0".equals(tag)) {
            return new ItemFinishedTaskBindingLandImpl(component, view);
          }
          if ("layout/item_finished_task_0".equals(tag)) {
            return new ItemFinishedTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_finished_task is invalid. Received: " + tag);
        }
        // item_student, item_student2 and item_student3 are separate resources with their own
        // constants and one portrait variant each, so each accepts exactly one tag.
        case  LAYOUT_ITEMSTUDENT: {
          if ("layout/item_student_0".equals(tag)) {
            return new ItemStudentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_student is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTUDENT2: {
          if ("layout/item_student2_0".equals(tag)) {
            return new ItemStudent2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_student2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTUDENT3: {
          if ("layout/item_student3_0".equals(tag)) {
            return new ItemStudent3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_student3 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEACHER: {
          if ("layout-land/item_teacher_0".equals(tag)) {
            return new ItemTeacherBindingLandImpl(component, view);
          }
          if ("layout/item_teacher_0".equals(tag)) {
            return new ItemTeacherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEACHERATTENDANCE: {
          if ("layout-land/item_teacher_attendance_0".equals(tag)) {
            return new ItemTeacherAttendanceBindingLandImpl(component, view);
          }
          if ("layout/item_teacher_attendance_0".equals(tag)) {
            return new ItemTeacherAttendanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_teacher_attendance is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTIME: {
          if ("layout/item_time_0".equals(tag)) {
            return new ItemTimeBindingImpl(component, view);
          }
          if ("layout-land/item_time_0".equals(tag)) {
            return new ItemTimeBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_time is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUNFINISHEDTASK: {
          if ("layout/item_unfinished_task_0".equals(tag)) {
            return new ItemUnfinishedTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_unfinished_task is invalid. Received: " + tag);
        }
        // This is the last constant, 21. A new layout needs a new constant, a lookup entry, a case
        // here and matching keys in InnerLayoutIdLookup, or the tag checks here and the results of
        // getLayoutId will disagree.
        case  LAYOUT_VIEWNODATA: {
          if ("layout/view_no_data_0".equals(tag)) {
            return new ViewNoDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_no_data is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when localizedLayoutId is 0, because every case in the switch either returns or
    // throws.
    return null;
  }

  /**
   * Multi-root overload: a null or empty array returns null, and for a registered layout only the
   * first view's tag is checked. The method has no switch, so it returns null whenever it does not
   * throw.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; if its tag is missing, the same RuntimeException as in the
      // single-view overload is thrown.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the value that means no layout, without touching the map.
    if (tag == null) {
      return 0;
    }
    // Several tags share one result: both "layout/item_time_0" and "layout-land/item_time_0" map
    // to R.layout.item_time.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, so an unknown tag such as "layout/unknown_0" returns 0
    // instead of throwing NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not put into InnerBrLookup, so 4, for example, yields
    // null rather than an exception.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list with new mapper instances is built on every call; the capacity of 5 equals the
    // five adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new me.goldze.mvvmhabit.DataBinderMapperImpl());
    result.add(new me.tatarka.bindingcollectionadapter2.DataBinderMapperImpl());
    result.add(new me.tatarka.bindingcollectionadapter2.recyclerview.DataBinderMapperImpl());
    result.add(new me.tatarka.bindingcollectionadapter2.viewpager2.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose static initializer runs on the first access to sKeys, so the table is built
   * only when convertBrIdToString is first called. Its keys mirror the int values in BR (for
   * example, 2 is cookItemVM in both) and must change together with BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "itemVM");
      sKeys.put(2, "cookItemVM");
      sKeys.put(3, "viewModel");
    }
  }

  /**
   * Holder for the tag-to-layout table, built on the first access to sKeys. It holds one key for
   * each tag string that getDataBinder accepts, 32 in all, and every landscape tag maps to the
   * same R.layout id as its portrait twin.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      sKeys.put("layout/activity_auth_0", R.layout.activity_auth);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout-land/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_start_0", R.layout.activity_start);
      sKeys.put("layout/fragment_attendance_0", R.layout.fragment_attendance);
      sKeys.put("layout-land/fragment_attendance_0", R.layout.fragment_attendance);
      sKeys.put("layout/fragment_base_0", R.layout.fragment_base);
      sKeys.put("layout-land/fragment_class_blog_0", R.layout.fragment_class_blog);
      sKeys.put("layout/fragment_class_blog_0", R.layout.fragment_class_blog);
      sKeys.put("layout-land/fragment_notice_0", R.layout.fragment_notice);
      sKeys.put("layout/fragment_notice_0", R.layout.fragment_notice);
      sKeys.put("layout/fragment_teacher_0", R.layout.fragment_teacher);
      sKeys.put("layout-land/fragment_teacher_0", R.layout.fragment_teacher);
      sKeys.put("layout/item_attendance_status_0", R.layout.item_attendance_status);
      sKeys.put("layout-land/item_attendance_status_0", R.layout.item_attendance_status);
      sKeys.put("layout/item_class_blog_0", R.layout.item_class_blog);
      sKeys.put("layout-land/item_class_notice_0", R.layout.item_class_notice);
      sKeys.put("layout/item_class_notice_0", R.layout.item_class_notice);
      sKeys.put("layout/item_cook_0", R.layout.item_cook);
      sKeys.put("layout-land/item_finished_task_0", R.layout.item_finished_task);
      sKeys.put("layout/item_finished_task_0", R.layout.item_finished_task);
      sKeys.put("layout/item_student_0", R.layout.item_student);
      sKeys.put("layout/item_student2_0", R.layout.item_student2);
      sKeys.put("layout/item_student3_0", R.layout.item_student3);
      sKeys.put("layout-land/item_teacher_0", R.layout.item_teacher);
      sKeys.put("layout/item_teacher_0", R.layout.item_teacher);
      sKeys.put("layout-land/item_teacher_attendance_0", R.layout.item_teacher_attendance);
      sKeys.put("layout/item_teacher_attendance_0", R.layout.item_teacher_attendance);
      sKeys.put("layout/item_time_0", R.layout.item_time);
      sKeys.put("layout-land/item_time_0", R.layout.item_time);
      sKeys.put("layout/item_unfinished_task_0", R.layout.item_unfinished_task);
      sKeys.put("layout/view_no_data_0", R.layout.view_no_data);
    }
  }
}
