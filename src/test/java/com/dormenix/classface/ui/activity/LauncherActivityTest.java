/*
 * Resolves the package's launch intent through the PackageManager and checks that it targets
 * AuthActivity. It then starts that activity from the intent and checks the theme's colorPrimary
 * and two views of its layout.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.TypedValue;

import com.dormenix.classface.MyApplication;
import com.dormenix.classface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher starts AuthActivity in MyApplication, with the app's theme and layout. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void theLauncherOpensTheAuthScreenWithTheAppTheme() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The launch intent comes from the manifest's launcher entry, as the home screen would
        // resolve it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(AuthActivity.class.getName(), launch.getComponent().getClassName());

        // Starting from the launch intent itself runs the same path a real launch takes.
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, launch).setup().get();
        TypedValue primary = new TypedValue();
        assertTrue(activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true));
        // resolveAttribute with resolveRefs true gives the final colour value, which must equal
        // this exact ARGB number.
        assertEquals(0xFF1E88E5, primary.data);
        // Both views are found only if the activity's own layout was inflated.
        assertNotNull(activity.findViewById(R.id.img_set));
        assertNotNull(activity.findViewById(R.id.ivLoad));
    }
}
