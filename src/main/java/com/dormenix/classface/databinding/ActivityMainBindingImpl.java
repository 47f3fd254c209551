/*
 * Concrete binding for activity_main that shows four ObservableField strings of MainViewModel
 * (date-time, school name, class name, weather) in TextViews. It writes user edits of those
 * TextViews back to the fields and attaches two view-model commands to views. mDirtyFlags tracks
 * what is stale: bits 0x1, 0x2, 0x4 and 0x8 for the className, weather, dateTime and schoolName
 * fields, 0x10 for a new view model and 0x20 for a full invalidation. Field callbacks and setters
 * only set bits and request a rebind. executeBindings takes and clears the mask, re-reads only the
 * parts whose bits are set and pushes them to the views.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dormenix.classface.R;
import com.dormenix.classface.ui.widget.CustomViewPage;
import com.dormenix.classface.ui.widget.RecognizeSurfaceView;
import com.dormenix.classface.viewModel.MainViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views with ids get slots here, 7 to 25. The constructor reads slots 0 to 6 as the
        // root and the six views the bindings act on, so mapBindings is asked for 26 slots,
        // indices 0 to 25.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivWeather, 7);
        sViewsWithIds.put(R.id.viewPager, 8);
        sViewsWithIds.put(R.id.faceContent, 9);
        sViewsWithIds.put(R.id.surface, 10);
        sViewsWithIds.put(R.id.iv_scan, 11);
        sViewsWithIds.put(R.id.iv_center_frame, 12);
        sViewsWithIds.put(R.id.ivPhoto, 13);
        sViewsWithIds.put(R.id.iv_recognizing, 14);
        sViewsWithIds.put(R.id.iv_recognize_greenland, 15);
        sViewsWithIds.put(R.id.iv_recognize_status, 16);
        sViewsWithIds.put(R.id.tv_recognize_name, 17);
        sViewsWithIds.put(R.id.tv_recognize_status_help, 18);
        sViewsWithIds.put(R.id.iv_star_01, 19);
        sViewsWithIds.put(R.id.iv_star_02, 20);
        sViewsWithIds.put(R.id.iv_star_03, 21);
        sViewsWithIds.put(R.id.iv_star_04, 22);
        sViewsWithIds.put(R.id.iv_star_05, 23);
        sViewsWithIds.put(R.id.iv_star_06, 24);
        sViewsWithIds.put(R.id.iv_star_07, 25);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Shows viewModel.dateTime; edits flow back through mboundView1androidTextAttrChanged.
     */
    @NonNull
    private final TextView mboundView1;
    /**
     * Shows viewModel.schoolName; edits flow back through mboundView3androidTextAttrChanged.
     */
    @NonNull
    private final TextView mboundView3;
    /**
     * Shows viewModel.className; edits flow back through mboundView4androidTextAttrChanged.
     */
    @NonNull
    private final TextView mboundView4;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        // Called by the text watcher that executeBindings attaches to mboundView1 on a full
        // invalidation. It copies the view's current text into viewModel.dateTime and does nothing
        // if the view model or that field is null. A set that changes the value notifies the
        // field's listeners, which reaches onFieldChange with local id 2 and marks bit 0x4.
        @Override
        public void onChange() {
            // Inverse of viewModel.dateTime.get()
            //         is viewModel.dateTime.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView1);
            // localize variables for thread safety
            // viewModel.dateTime != null
            boolean viewModelDateTimeJavaLangObjectNull = false;
            // viewModel
            MainViewModel viewModel = mViewModel;
            // viewModel.dateTime
            ObservableField<String> viewModelDateTime = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.dateTime.set((String) callbackArg_0)
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelDateTime = viewModel.dateTime;

                viewModelDateTimeJavaLangObjectNull = (viewModelDateTime) != (null);
                if (viewModelDateTimeJavaLangObjectNull) {




                    viewModelDateTime.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        // Same write-back for mboundView3 into viewModel.schoolName; a change ends up as local id
        // 3 and bit 0x8.
        @Override
        public void onChange() {
            // Inverse of viewModel.schoolName.get()
            //         is viewModel.schoolName.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.schoolName != null
            boolean viewModelSchoolNameJavaLangObjectNull = false;
            // viewModel.schoolName
            ObservableField<String> viewModelSchoolName = null;
            // viewModel
            MainViewModel viewModel = mViewModel;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelSchoolName = viewModel.schoolName;

                viewModelSchoolNameJavaLangObjectNull = (viewModelSchoolName) != (null);
                if (viewModelSchoolNameJavaLangObjectNull) {




                    viewModelSchoolName.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener mboundView4androidTextAttrChanged = new InverseBindingListener() {
        // Same write-back for mboundView4 into viewModel.className; a change ends up as local id 0
        // and bit 0x1.
        @Override
        public void onChange() {
            // Inverse of viewModel.className.get()
            //         is viewModel.className.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView4);
            // localize variables for thread safety
            // viewModel.className != null
            boolean viewModelClassNameJavaLangObjectNull = false;
            // viewModel.className
            ObservableField<String> viewModelClassName = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            MainViewModel viewModel = mViewModel;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelClassName = viewModel.className;

                viewModelClassNameJavaLangObjectNull = (viewModelClassName) != (null);
                if (viewModelClassNameJavaLangObjectNull) {




                    viewModelClassName.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener tvWeatherandroidTextAttrChanged = new InverseBindingListener() {
        // Same write-back for tvWeather into viewModel.weather; a change ends up as local id 1 and
        // bit 0x2.
        @Override
        public void onChange() {
            // Inverse of viewModel.weather.get()
            //         is viewModel.weather.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(tvWeather);
            // localize variables for thread safety
            // viewModel
            MainViewModel viewModel = mViewModel;
            // viewModel.weather != null
            boolean viewModelWeatherJavaLangObjectNull = false;
            // viewModel.weather
            ObservableField<String> viewModelWeather = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.weather.set((String) callbackArg_0)
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {





                viewModelWeather = viewModel.weather;

                viewModelWeatherJavaLangObjectNull = (viewModelWeather) != (null);
                if (viewModelWeatherJavaLangObjectNull) {




                    viewModelWeather.set(((String) (callbackArg_0)));
                }
            }
        }
    };

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields, one per ObservableField registered in executeBindings under ids 0 to
        // 3. Arguments go to the parent by position: for example bindings[6] becomes ivShow,
        // bindings[5] tvWeather and bindings[2] llSchool, matching the order of the parent's
        // parameters.
        super(bindingComponent, root, 4
            , (ConstraintLayout) bindings[9]
            , (ImageView) bindings[12]
            , (ImageView) bindings[13]
            , (ImageView) bindings[15]
            , (ImageView) bindings[16]
            , (ImageView) bindings[14]
            , (ImageView) bindings[11]
            , (ImageView) bindings[6]
            , (ImageView) bindings[19]
            , (ImageView) bindings[20]
            , (ImageView) bindings[21]
            , (ImageView) bindings[22]
            , (ImageView) bindings[23]
            , (ImageView) bindings[24]
            , (ImageView) bindings[25]
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[2]
            , (RecognizeSurfaceView) bindings[10]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[5]
            , (CustomViewPage) bindings[8]
            );
        // ivShow keeps a fixed string tag instead of being cleared to null like the other bound
        // views.
        this.ivShow.setTag("skin:btn_video:background");
        this.llSchool.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.tvWeather.setTag(null);
        setRootTag(root);
        // Sets only 0x20, replacing the all-ones field initializer, so the first executeBindings
        // runs every block, text-watcher setup included.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-invalidation bit; every mask in executeBindings includes it, so
                // the next pass refreshes all views and reattaches the text watchers.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a field change that has not been
            // bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 is the only variable accepted, the same id setViewModel reports; other ids change
        // nothing and return false.
        if (3 == variableId) {
            setViewModel((MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable MainViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 appears in every mask except 0x20. A new view model therefore re-reads all
            // four fields and both commands and re-registers the field listeners, but does not
            // reattach text watchers. Example: dirty 0x10 passes 0x31, 0x30, 0x32, 0x34 and 0x38
            // and fails 0x20.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids are the ones given to updateRegistration in executeBindings: 0 className, 1
        // weather, 2 dateTime, 3 schoolName. Returning true makes the base class request a rebind;
        // an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelClassName((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelWeather((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelDateTime((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelSchoolName((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelClassName(ObservableField<String> ViewModelClassName, int fieldId) {
        // Field id 0 is the whole-object change that ObservableField reports on set; any other id
        // is ignored and no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWeather(ObservableField<String> ViewModelWeather, int fieldId) {
        // Weather changes mark bit 0x2, which only the 0x32 masks test.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDateTime(ObservableField<String> ViewModelDateTime, int fieldId) {
        // DateTime changes mark bit 0x4, tested by the 0x34 masks.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSchoolName(ObservableField<String> ViewModelSchoolName, int fieldId) {
        // SchoolName changes mark bit 0x8, tested by the 0x38 masks.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change arriving during this pass sets
            // fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelClassNameGetValue = null;
        String viewModelWeatherGetValue = null;
        ObservableField<String> viewModelClassName = null;
        MainViewModel viewModel = mViewModel;
        BindingCommand viewModelBtnOnLongClickCommand = null;
        ObservableField<String> viewModelWeather = null;
        String viewModelDateTimeGetValue = null;
        ObservableField<String> viewModelDateTime = null;
        BindingCommand viewModelBtnOnClickShowCommand = null;
        String viewModelSchoolNameGetValue = null;
        ObservableField<String> viewModelSchoolName = null;

        // 0x3f is the union of all six bits; if none is set, no value is read.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is the className bit plus the view-model and full-invalidation bits.
            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read viewModel.className
                    viewModelClassName = viewModel.className;
                }


                // Registers the listener for local id 0 on the current field and drops any
                // registration on a previous one. A null field just unregisters, and the value
                // passed to the view stays null.
                updateRegistration(0, viewModelClassName);


                if (viewModelClassName != null) {
                    // read viewModel.className.get()
                    viewModelClassNameGetValue = viewModelClassName.get();
                }
            }
            // The commands have no observable wrapper, so they are re-read only when the view
            // model changes or on a full invalidation.
            if ((dirtyFlags & 0x30L) != 0) {

                if (viewModel != null) {
                    // read viewModel.btnOnLongClickCommand
                    viewModelBtnOnLongClickCommand = viewModel.btnOnLongClickCommand;
                    // read viewModel.btnOnClickShowCommand
                    viewModelBtnOnClickShowCommand = viewModel.btnOnClickShowCommand;
                }
            }
            // 0x32 is the weather bit plus the two shared bits; the field is registered under
            // local id 1.
            if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.weather
                    viewModelWeather = viewModel.weather;
                }


                updateRegistration(1, viewModelWeather);


                if (viewModelWeather != null) {
                    // read viewModel.weather.get()
                    viewModelWeatherGetValue = viewModelWeather.get();
                }
            }
            // 0x34 is the dateTime bit plus the two shared bits; the field is registered under
            // local id 2.
            if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.dateTime
                    viewModelDateTime = viewModel.dateTime;
                }


                updateRegistration(2, viewModelDateTime);


                if (viewModelDateTime != null) {
                    // read viewModel.dateTime.get()
                    viewModelDateTimeGetValue = viewModelDateTime.get();
                }
            }
            // 0x38 is the schoolName bit plus the two shared bits; the field is registered under
            // local id 3.
            if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read viewModel.schoolName
                    viewModelSchoolName = viewModel.schoolName;
                }


                updateRegistration(3, viewModelSchoolName);


                if (viewModelSchoolName != null) {
                    // read viewModel.schoolName.get()
                    viewModelSchoolNameGetValue = viewModelSchoolName.get();
                }
            }
        }
        // ivShow gets the click command and llSchool the long-click command; with a null view
        // model both are passed as null.
        if ((dirtyFlags & 0x30L) != 0) {

            ViewAdapter.onClickCommand(this.ivShow, viewModelBtnOnClickShowCommand, false);
            ViewAdapter.onLongClickCommand(this.llSchool, viewModelBtnOnLongClickCommand);
        }
        // Example: a dateTime set alone gives dirty 0x4, so only the dateTime read above and this
        // setText run. 0x4 & 0x34 is nonzero, while 0x31, 0x30, 0x32, 0x38 and 0x20 all give zero.
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, viewModelDateTimeGetValue);
        }
        // Runs only on a full invalidation, so watchers are attached at construction or after
        // invalidateAll, not on each field or view-model change. Each watcher calls its inverse
        // listener when the text changes.
        if ((dirtyFlags & 0x20L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.mboundView1, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView4, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView4androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.tvWeather, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, tvWeatherandroidTextAttrChanged);
        }
        // Refreshes the school-name text when bit 0x8, 0x10 or 0x20 is set.
        if ((dirtyFlags & 0x38L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, viewModelSchoolNameGetValue);
        }
        // Refreshes the class-name text when bit 0x1, 0x10 or 0x20 is set.
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView4, viewModelClassNameGetValue);
        }
        // Refreshes the weather text when bit 0x2, 0x10 or 0x20 is set.
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.tvWeather, viewModelWeatherGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
