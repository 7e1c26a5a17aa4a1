package com.jalvador.android.myvm.feature.splash_benefits_whats_new;

import static org.junit.Assert.assertTrue;

import com.jalvador.android.myvm.MyVmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import run.StartApp;

@RunWith(RobolectricTestRunner.class)
public class BenefitsActivityTest {

    @Test
    public void theAppStartsOnTheBenefitPages() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyVmApplication);
        // No browser offers a Custom Tabs service on this host.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        BenefitsActivity activity = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
        List<String> texts = StartApp.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(activity.getString(com.jalvador.myvm.R.string.sign_in)));
        assertTrue(texts.toString(), texts.contains(activity.getString(com.jalvador.myvm.R.string.register)));
    }
}
