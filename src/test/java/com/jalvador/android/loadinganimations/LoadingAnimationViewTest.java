/*
 * Checks that LoadingAnimationView picks its animation and caption from XML attributes.
 * LoadingDrawables and ViewIds must hold the same ids as R, so looking up through them finds the
 * real resources. A view built from an attribute set with type "snake" and loading_text "Loading"
 * reports animation type 2, shows an Animatable drawable and a visible caption with that text.
 */
package com.jalvador.android.loadinganimations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvador.myvm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingAnimationViewTest {

    @Test
    public void inflatesTheAnimationChosenByItsType() {
        // If these ids ever drift from R, the view would look up a different drawable or view.
        assertEquals(R.drawable.infinity_snake, LoadingDrawables.infinity_snake);
        assertEquals(R.id.progress_anim, ViewIds.progress_anim);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute set stands in for XML inflation, giving the view its type and caption
        // without a layout file.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.type, "snake")
                .addAttribute(R.attr.loading_text, "Loading")
                .build();
        LoadingAnimationView view = new LoadingAnimationView(activity, attrs);

        // The type string "snake" is read as animation type 2.
        assertEquals(2, view.getAnimType());
        ImageView image = view.findViewById(ViewIds.progress_anim);
        assertTrue(image.getDrawable() instanceof Animatable);
        TextView text = view.findViewById(ViewIds.loading_textview);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Loading", text.getText().toString());
    }
}
