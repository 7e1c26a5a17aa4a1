package run;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's WebView takes its frame and layout params as a device's does. A WebView hands
 * setFrame and setLayoutParams to its engine, which does View's part; Robolectric's engine is an
 * empty proxy, so every web view stayed 0x0 wherever the layout put it, and a new height from a
 * page's script (the JS bridge's setPageHeight) was stored without asking for a layout.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    @RealObject private WebView web;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewSide.class, web).setFrame(left, top, right, bottom);
    }

    @Implementation
    @Override
    protected void setLayoutParams(ViewGroup.LayoutParams params) {
        reflector(ViewSide.class, web).setLayoutParams(params);
    }

    @ForType(View.class)
    interface ViewSide {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);

        @Direct
        void setLayoutParams(ViewGroup.LayoutParams params);
    }
}
