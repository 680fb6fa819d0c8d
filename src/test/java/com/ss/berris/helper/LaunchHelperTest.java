/*
 * Checks how LaunchHelper reacts to the device's default home app. homeIs rewrites the package
 * manager's answer for a MAIN + HOME intent. launch builds a plain activity, calls launchHome and,
 * when a button is given, clicks that button in the latest alert dialog. When the resolved home is
 * the "android" package, launchHome returns true and starts a home intent. For any other package
 * it returns false and shows a dialog: its positive button opens home settings with a toast, and
 * its negative button starts Home directly with the "direct.launch" extra.
 */
package com.ss.berris.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;

import com.ss.berris.home.Home;
import com.ss.berris.home.Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchHelperTest {

    private static void homeIs(String pkg) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = pkg;
        home.activityInfo.name = pkg + ".Home";
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The "android" entry is removed before the new one is added, so the second homeIs call in
        // the test replaces the system home instead of adding a second resolver beside it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(intent, "android");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, home);
    }

    /** Launches home from a new activity; returns it with the dialog's button pressed, if any. */
    private static Activity launch(int button) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A button of 0 means no dialog is expected, so launchHome must return true exactly then;
        // any nonzero button expects false and a dialog.
        assertEquals(button == 0, new LaunchHelper(activity).launchHome());
        if (button != 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Running the looper for 100 ms lets the work posted by the click finish before the
            // activity is checked for finishing.
            Terminal.idle(100);
            assertTrue(activity.isFinishing());
        }
        return activity;
    }

    @Test
    public void noDefaultHomeStartsHomeAnotherOneGetsTheDialog() {
        homeIs("android");
        assertTrue(shadowOf(launch(0)).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        homeIs("com.example.launcher");
        Intent settings = shadowOf(launch(AlertDialog.BUTTON_POSITIVE)).getNextStartedActivity();
        assertEquals("android.settings.HOME_SETTINGS", settings.getAction());
        assertEquals("Select this app as the home app.", ShadowToast.getTextOfLatestToast());
        Intent direct = shadowOf(launch(AlertDialog.BUTTON_NEGATIVE)).getNextStartedActivity();
        assertEquals(Home.class.getName(), direct.getComponent().getClassName());
        assertTrue(direct.getBooleanExtra("direct.launch", false));
    }
}
