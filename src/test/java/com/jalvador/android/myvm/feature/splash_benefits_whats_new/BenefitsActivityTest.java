/*
 * Robolectric tests of the first screen the app shows. Signed out, it offers sign-in and register,
 * and a tap on register starts an activity whose data is the register URL. With a token already in
 * preferences, it forwards at once to MainActivity, whose tab layout then carries five titles in a
 * fixed order. Before each test, the Custom Tabs service action is declared unbindable.
 */
package com.jalvador.android.myvm.feature.splash_benefits_whats_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.util.PreferencesHelper;

import com.jalvador.android.myvm.MyVmApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import run.StartApp;

@RunWith(RobolectricTestRunner.class)
public class BenefitsActivityTest {

    @Before
    public void noCustomTabsService() {
        // No browser offers a Custom Tabs service on this host.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
    }

    @Test
    public void theAppStartsOnTheBenefitPages() {
        // Confirms Robolectric built the app's own application class, so the activity runs with
        // the app's setup.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyVmApplication);
        // setup() drives create, start and resume, so the view tree exists before its texts are
        // read.
        BenefitsActivity activity = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog()); // the device has Play services (run.HostPlayServices)
        List<String> texts = StartApp.visibleTexts(activity.getWindow().getDecorView());
        // Passing texts.toString() as the message lists every text found when the assertion fails.
        assertTrue(texts.toString(), texts.contains(activity.getString(com.jalvador.myvm.R.string.sign_in)));
        assertTrue(texts.toString(), texts.contains(activity.getString(com.jalvador.myvm.R.string.register)));
        // Runs UpgradeDialogTest's browserFor helper with the register URL before the click, so
        // its setup is in place when the click starts an activity.
        com.jalvador.android.myvm.feature.main_activity.UpgradeDialogTest.browserFor(
                activity.getString(com.jalvador.myvm.R.string.register_url));
        ArrayList<android.view.View> register = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case; index 0
        // is the first match in traversal order.
        activity.getWindow().getDecorView().findViewsWithText(register, activity.getString(com.jalvador.myvm.R.string.register),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        // If nothing matched, get(0) throws IndexOutOfBoundsException and the test fails there.
        register.get(0).performClick();
        // getNextStartedActivity removes and returns the oldest started intent; String.valueOf
        // turns missing data into "null", giving a readable mismatch rather than a
        // NullPointerException.
        assertEquals(activity.getString(com.jalvador.myvm.R.string.register_url),
                String.valueOf(Shadows.shadowOf(activity).getNextStartedActivity().getData()));
    }

    @Test
    public void aStoredTokenGoesStraightToTheFiveTabs() {
        // The token is stored before the activity is built, so the screen already finds it when it
        // is created.
        PreferencesHelper.INSTANCE.putString(RuntimeEnvironment.getApplication(), "OAUTH_TOKEN", "stored");
        BenefitsActivity benefits = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
        // The only check on the benefits screen here is the intent it started.
        Intent next = Shadows.shadowOf(benefits).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity from that intent hands it the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs tasks queued on the main looper during setup before the tabs are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TabLayout tabs = main.findViewById(com.jalvador.myvm.R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // A list comparison checks both the titles and their order.
        assertEquals(Arrays.asList("Home", "Bills", "Package", "Service", "Help"), titles);
    }
}
