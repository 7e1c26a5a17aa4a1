package com.jalvador.android.myvm.servicestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalvador.android.myvm.SignedIn;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.util.SessionStore;
import com.jalvador.myvm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import run.StartApp;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServiceStatusTest {
    static <T> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** SERVICE: the Service tab shows the stand-in's broadband outage in its stop and in the broadband list. */
    @Test
    public void theServiceTabShowsTheOutagePerService() throws Exception {
        MainActivity main = SignedIn.start();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        ServiceStatusFragment status = fragment(main, ServiceStatusFragment.class);
        SignedIn.until(() -> StartApp.visibleTexts(status.getView()).contains("1 known issue"), 5000);
        List<String> texts = StartApp.visibleTexts(status.getView());
        // Carousel stops TV, phone, broadband: only broadband has an issue.
        assertTrue(texts.toString(), texts.containsAll(List.of("Good service", "1 known issue")));
        assertTrue(texts.toString(), texts.contains("Engineers are repairing a broadband fault in your area."));
    }

    /** Outage-to-stop mapping and the retry budget: three failed loads retry, the fourth shows default stops. */
    @Test
    public void failedLoadsRetryThreeTimesThenShowTheDefaultStops() throws Exception {
        MainActivity main = SignedIn.start();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        ServiceStatusFragment status = fragment(main, ServiceStatusFragment.class);
        SignedIn.until(() -> StartApp.visibleTexts(status.getView()).contains("1 known issue"), 5000);
        // Stops TV, phone, broadband: the broadband outage maps to the third stop.
        assertEquals(List.of("Good service", "Good service", "1 known issue"),
                StartApp.visibleTexts(status.getView().findViewById(R.id.service_carousel)));
        ServiceStatusViewModel2 model = androidx.lifecycle.ViewModelProviders.of(main).get(ServiceStatusViewModel2.class);
        for (int i = 1; i <= 4; i++) {
            model.setStatusCode(0);
            SignedIn.until(() -> false, 300);
            assertEquals(Math.min(i, 3), SessionStore.INSTANCE.getErrorRetries(5));
        }
        SignedIn.until(() -> false, 500);
        List<String> texts = StartApp.visibleTexts(status.getView());
        assertTrue(texts.toString(), !texts.contains("1 known issue"));
    }
}
