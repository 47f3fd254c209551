/*
 * Binds a main screen layout to a MainViewModel. Four observable string fields (schoolName,
 * className, dateTime, weather) are shown in text views, two command objects are attached to click
 * and long-click handlers, and edits in those text views are written back into the same fields.
 * Each source of change sets its own bit in mDirtyFlags under a lock and asks for a rebind.
 * executeBindings later takes and clears the bits and refreshes only the views whose bits are set.
 * The constructor must end with invalidateAll so that the first pass installs the text watchers
 * and reads every field.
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

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class ActivityMainBindingLandImpl extends ActivityMainBinding {

    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to slots in the 26-entry bindings array for slots 7 to 25. Slots 0 to 6
        // are not in this map.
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

    /**
     * The root and three text views are held only here. They are the targets of the schoolName,
     * className and dateTime text.
     */
    private final RelativeLayout mboundView0;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView4;
    // initialize
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view into an array of 26 slots, and the private constructor then
     * casts these slots into typed fields.
     */
    public ActivityMainBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26,
                sIncludes, sViewsWithIds));
    }

    private ActivityMainBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 4 as the local field count, one for each observable registered in executeBindings
        // under ids 0 to 3. The casts are positional, so each slot must hold the view type it is
        // cast to. For example, viewPager is slot 8 and surface is slot 10 in the id map.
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
                , (LinearLayout) bindings[1]
                , (RecognizeSurfaceView) bindings[10]
                , (TextView) bindings[17]
                , (TextView) bindings[18]
                , (TextView) bindings[5]
                , (CustomViewPage) bindings[8]
        );
        // This view's tag is replaced with a fixed string rather than cleared like the tags of the
        // other bound views.
        this.ivShow.setTag("skin:btn_video:background");
        this.llSchool.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.tvWeather.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets the flags to 0x20 so the first executeBindings pass runs every block, including the
        // one-time text watcher setup.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits with the single 0x20 bit. Every mask tested in
            // executeBindings contains 0x20, so this forces all views to refresh.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending work, including the initial -1 before invalidateAll
            // runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted. Any other id leaves the binding unchanged and returns
        // false, so the caller knows it was not handled.
        if (3 == variableId) {
            setViewModel((MainViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MainViewModel ViewModel) {
        // Bit 0x10 marks the view model as replaced. Every field mask includes it, so the next
        // pass rereads all four fields and both commands and moves the listeners to the new
        // model's observables.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        // Notifies with the same id 3 that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration in executeBindings: 0 is className, 1
        // is weather, 2 is dateTime and 3 is schoolName. Unknown ids return false, which means no
        // rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelClassName((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelWeather((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeViewModelDateTime((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelSchoolName((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 marks the text dirty; any other id returns false. Bit 0x01 is tested later by
     * the 0x31 mask, which refreshes mboundView3.
     */
    private boolean onChangeViewModelClassName(ObservableField<String> ViewModelClassName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x01L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelWeather(ObservableField<String> ViewModelWeather, int fieldId) {
        // Bit 0x02 feeds the 0x32 mask, which refreshes tvWeather.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x02L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDateTime(ObservableField<String> ViewModelDateTime, int fieldId) {
        // Bit 0x04 feeds the 0x34 mask, which refreshes mboundView4.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x04L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSchoolName(ObservableField<String> ViewModelSchoolName, int fieldId) {
        // Bit 0x08 feeds the 0x38 mask, which refreshes mboundView2.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x08L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The locals start as null. With a null view model or a null field, the views therefore
        // receive null text and null commands.
        long dirtyFlags = 0;
        ObservableField<String> ViewModelClassName = null;
        java.lang.String ViewModelClassNameGet = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand ViewModelBtnOnLongClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand ViewModelBtnOnClickShowCommand = null;
        java.lang.String ViewModelDateTimeGet = null;
        java.lang.String ViewModelWeatherGet = null;
        com.dormenix.classface.viewModel.MainViewModel ViewModel = this.mViewModel;
        ObservableField<String> ViewModelWeather = null;
        ObservableField<String> ViewModelDateTime = null;
        java.lang.String ViewModelSchoolNameGet = null;
        ObservableField<String> ViewModelSchoolName = null;


        // Takes and clears the flags in one locked step. Changes that arrive while this pass runs
        // set new bits and cause another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x3f covers all six bits; if none are set, nothing is read.
        if ((dirtyFlags & 0x3fL) != 0L) {


            // Each read block tests its own bit plus 0x30 (model replaced or full invalidate). For
            // example, if only weather changed, the flags are 0x02. Then 0x02 & 0x31 is 0, so
            // className is not reread, while 0x02 & 0x32 is nonzero and the weather block runs.
            if ((dirtyFlags & 0x31L) != 0L) {

                if (ViewModel != null) {
                    // read ViewModel.className
                    ViewModelClassName = ViewModel.className;
                }
                // Registers localFieldId 0 on the current observable, replacing any earlier one.
                // With null it stops listening, so changes on an old model's field no longer reach
                // this binding.
                updateRegistration(0, ViewModelClassName);


                if (ViewModelClassName != null) {
                    // read ViewModel.className.get()
                    ViewModelClassNameGet = ViewModelClassName.get();
                }
            }
            // The commands are plain fields, not observables, so they are reread only when the
            // model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x30L) != 0L) {

                if (ViewModel != null) {
                    // read ViewModel.btnOnLongClickCommand
                    ViewModelBtnOnLongClickCommand = ViewModel.btnOnLongClickCommand;
                    // read ViewModel.btnOnClickShowCommand
                    ViewModelBtnOnClickShowCommand = ViewModel.btnOnClickShowCommand;
                }
            }
            if ((dirtyFlags & 0x32L) != 0L) {

                if (ViewModel != null) {
                    // read ViewModel.weather
                    ViewModelWeather = ViewModel.weather;
                }
                // Follows the same registration rule as id 0, here under id 1 for weather.
                updateRegistration(1, ViewModelWeather);


                if (ViewModelWeather != null) {
                    // read ViewModel.weather.get()
                    ViewModelWeatherGet = ViewModelWeather.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0L) {

                if (ViewModel != null) {
                    // read ViewModel.dateTime
                    ViewModelDateTime = ViewModel.dateTime;
                }
                updateRegistration(2, ViewModelDateTime);


                if (ViewModelDateTime != null) {
                    // read ViewModel.dateTime.get()
                    ViewModelDateTimeGet = ViewModelDateTime.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0L) {

                if (ViewModel != null) {
                    // read ViewModel.schoolName
                    ViewModelSchoolName = ViewModel.schoolName;
                }
                updateRegistration(3, ViewModelSchoolName);


                if (ViewModelSchoolName != null) {
                    // read ViewModel.schoolName.get()
                    ViewModelSchoolNameGet = ViewModelSchoolName.get();
                }
            }
        }

        // The handlers are rebound under the same 0x30 condition that read the commands, so the
        // locals used here are always the ones just read.
        if ((dirtyFlags & 0x30L) != 0L) {

            ViewAdapter.onClickCommand(this.ivShow, ViewModelBtnOnClickShowCommand,
                    false);
            ViewAdapter.onLongClickCommand(this.llSchool, ViewModelBtnOnLongClickCommand);
        }
        if ((dirtyFlags & 0x38L) != 0L) {

            TextViewBindingAdapter.setText(this.mboundView2, ViewModelSchoolNameGet);
        }
        // Only bit 0x20, set by invalidateAll, installs the text watchers. A new view model (0x10)
        // keeps the existing watchers, which read mViewModel each time they fire.
        if ((dirtyFlags & 0x20L) != 0L) {

            TextViewBindingAdapter.setTextWatcher(this.mboundView2, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView2androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView3androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView4, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView4androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.tvWeather, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, tvWeatherandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x31L) != 0L) {

            TextViewBindingAdapter.setText(this.mboundView3, ViewModelClassNameGet);
        }
        if ((dirtyFlags & 0x34L) != 0L) {

            TextViewBindingAdapter.setText(this.mboundView4, ViewModelDateTimeGet);
        }
        if ((dirtyFlags & 0x32L) != 0L) {

            TextViewBindingAdapter.setText(this.tvWeather, ViewModelWeatherGet);
        }
    }
    /**
     * Writes text edited in mboundView2 back into schoolName when both the view model and the
     * field exist; otherwise the edit is dropped. Setting the field reaches onFieldChange with id
     * 3, which sets bit 0x08 and schedules a rebind of the same view.
     */
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {


            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView2);

            boolean viewModelJavaLangObjectNull = false;
            com.dormenix.classface.viewModel.MainViewModel ViewModel = mViewModel;



            viewModelJavaLangObjectNull = (ViewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                ObservableField<String> ViewModelSchoolName = ViewModel.schoolName;

                boolean ViewModelSchoolNameJavaLangObjectNull = false;



                ViewModelSchoolNameJavaLangObjectNull = (ViewModelSchoolName) != (null);
                if (ViewModelSchoolNameJavaLangObjectNull) {




                    ViewModelSchoolName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Performs the same write-back for mboundView3 into className, which is registered as id 0, so
     * the change sets bit 0x01.
     */
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {


            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView3);

            boolean viewModelJavaLangObjectNull = false;
            com.dormenix.classface.viewModel.MainViewModel ViewModel = mViewModel;



            viewModelJavaLangObjectNull = (ViewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                ObservableField<String> ViewModelClassName = ViewModel.className;

                boolean ViewModelClassNameJavaLangObjectNull = false;



                ViewModelClassNameJavaLangObjectNull = (ViewModelClassName) != (null);
                if (ViewModelClassNameJavaLangObjectNull) {




                    ViewModelClassName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Performs the same write-back for mboundView4 into dateTime, which is registered as id 2, so
     * the change sets bit 0x04.
     */
    private InverseBindingListener mboundView4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {


            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView4);

            boolean viewModelJavaLangObjectNull = false;
            com.dormenix.classface.viewModel.MainViewModel ViewModel = mViewModel;



            viewModelJavaLangObjectNull = (ViewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                ObservableField<String> ViewModelDateTime = ViewModel.dateTime;

                boolean ViewModelDateTimeJavaLangObjectNull = false;



                ViewModelDateTimeJavaLangObjectNull = (ViewModelDateTime) != (null);
                if (ViewModelDateTimeJavaLangObjectNull) {




                    ViewModelDateTime.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Performs the same write-back for tvWeather into weather, which is registered as id 1, so the
     * change sets bit 0x02.
     */
    private InverseBindingListener tvWeatherandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {


            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(tvWeather);

            boolean viewModelJavaLangObjectNull = false;
            com.dormenix.classface.viewModel.MainViewModel ViewModel = mViewModel;



            viewModelJavaLangObjectNull = (ViewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                ObservableField<String> ViewModelWeather = ViewModel.weather;

                boolean ViewModelWeatherJavaLangObjectNull = false;



                ViewModelWeatherJavaLangObjectNull = (ViewModelWeather) != (null);
                if (ViewModelWeatherJavaLangObjectNull) {




                    ViewModelWeather.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
}
