/*
 * Robolectric tests that launch the main screen after remote config values are published and then
 * check the upgrade dialog it shows. Each test signs in through SecurityActivityTest's helpers,
 * publishes its keys, launches MainActivity and picks the dialog out of those Robolectric recorded
 * as shown. The After method publishes an empty map, so keys from one test do not carry into the
 * next. browserFor registers a handler so the view intents the dialog's buttons start can be
 * resolved.
 */
package com.jalvador.android.myvm.feature.main_activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalvador.android.myvm.feature.security.SecurityActivityTest;
import com.jalvador.android.myvm.views.UpgradeDialog;
import com.jalvador.myvm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import run.StartApp;

/** UPGRADE: remote config says an update is available, so the main screen shows the upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @After
    public void nothingPublished() {
        // Runs after each test, so every test starts with no remote config keys published.
        FirebaseRemoteConfig.publish(Collections.emptyMap());
    }

    /**
     * Registers one fake activity, package "browser", as the handler for ACTION_VIEW on each given
     * URL; without it Robolectric's package manager resolves no activity for those intents.
     */
    public static void browserFor(String... urls) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Each URL gets its own intent registration, all pointing at the same ResolveInfo.
        for (String url : urls) shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    /** The upgrade dialog the main screen shows. */
    static Dialog upgradeDialog() {
        Dialog upgrade = null;
        // Keeps the last UpgradeDialog in show order, so the newest wins if two were shown; with
        // none the result is null and the caller's first dialog call throws.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof UpgradeDialog) upgrade = shown;
        return upgrade;
    }

    @Test
    public void upgradeDialogOpensTheStoreAndFindOutMore() {
        SecurityActivityTest.signedIn();
        // Handlers for the store link and the find-out-more link, the two targets the dialog's
        // buttons are expected to open.
        browserFor("market://details?id=com.jalvador.myvm", "https://localhost/find-out-more");
        FirebaseRemoteConfig.publish(Collections.singletonMap("show_update_available", "true"));
        MainActivity main = SecurityActivityTest.launch().get();
        Dialog upgrade = upgradeDialog();
        // Texts come from the dialog's own window, not the activity's.
        List<String> texts = StartApp.visibleTexts(upgrade.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Close", "A new version is ready", "Faster", "Update now", "Find out more")));
        // Drops activities started during launch, so the next two reads return exactly what each
        // tap starts, in order.
        shadowOf(main).clearNextStartedActivities();
        SecurityActivityTest.tap(upgrade.findViewById(R.id.upgrade_first_button));
        assertEquals("market://details?id=com.jalvador.myvm", shadowOf(main).getNextStartedActivity().getDataString());
        SecurityActivityTest.tap(upgrade.findViewById(R.id.upgrade_second_button));
        assertEquals("https://localhost/find-out-more", shadowOf(main).getNextStartedActivity().getDataString());
        SecurityActivityTest.tap(upgrade.findViewById(R.id.close_dialog_iv));
        assertFalse(upgrade.isShowing());
    }

    @Test
    public void anUpgradeRemoteConfigSaysIsNotDismissibleCannotBeClosed() {
        SecurityActivityTest.signedIn();
        // Both keys are published together; with dismissible set to false the close icon must not
        // show and back must not close the dialog.
        FirebaseRemoteConfig.publish(Map.of("show_update_available", "true", "update_available_dismissible", "false"));
        SecurityActivityTest.launch();
        Dialog upgrade = upgradeDialog();
        assertFalse(upgrade.findViewById(R.id.close_dialog_iv).isShown());
        // Back is sent to the dialog itself, which must stay showing.
        upgrade.onBackPressed();
        assertTrue(upgrade.isShowing());
    }
}
