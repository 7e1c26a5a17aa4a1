package run;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host device has Google Play services, as a phone that runs the app has: its package is
 * there, Google-signed, up to date and enabled. (Robolectric's device has no such package, so
 * the launcher's check, BenefitsActivity's makeGooglePlayServicesAvailable, showed its dialog.)
 */
@Implements(GooglePlayServicesUtilLight.class)
public class HostPlayServices {
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
