package com.jalvador.android.myvm.feature.splash_benefits_whats_new;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvador.android.myvm.MyVmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BenefitsActivityTest {

    @Test
    public void theAppStartsOnTheBenefitPages() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyVmApplication);
        // No browser offers a Custom Tabs service on this host.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        BenefitsActivity activity = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(activity.getString(com.jalvador.myvm.R.string.sign_in)));
        assertTrue(texts.toString(), texts.contains(activity.getString(com.jalvador.myvm.R.string.register)));
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
