/*
 * Shows a vertically centred loading image with an optional caption, both chosen through XML
 * attributes. The attribute constructor reads the type and text and inflates the progress layout
 * into this view. It then picks the matching drawable, starts it if it is animatable, and reveals
 * the caption only when text was given.
 */
package com.jalvador.android.loadinganimations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalvador.myvm.R;

public class LoadingAnimationView extends LinearLayout {

    private String loadingText;

    // 0 = draw, 1 = morph, 2 = snake, 3 = train
    private int animType = 0;

    /**
     * Passes no attributes and inflates nothing, so a view built this way has no children and
     * animType stays 0.
     */
    public LoadingAnimationView(final Context context) {
        super(context, null);
    }

    @SuppressLint("NewApi")
    public LoadingAnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingAnimationView, 0, 0);
        animType = typedArray.getInt(R.styleable.LoadingAnimationView_type, 0);
        loadingText = typedArray.getString(R.styleable.LoadingAnimationView_loading_text);
        // The TypedArray must be recycled after its last read, so both values are copied out
        // first.
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated children to this layout, and the findViewById calls
        // below rely on that. The attribute reads must come first because loadAnimation uses
        // animType.
        inflater.inflate(R.layout.progress_anim, this, true);

        loadAnimation();
        showLoadingText();
    }

    private void loadAnimation() {
        final AppCompatImageView imageView = (AppCompatImageView) findViewById(ViewIds.progress_anim);

        if (imageView != null) {
            int drawableId = LoadingDrawables.infinity_draw;

            // Types 0 to 3 map to draw, morph, snake and train, and any other value keeps the
            // infinity_draw default.
            switch (animType) {
                case 0:
                    drawableId = LoadingDrawables.infinity_draw;
                    break;

                case 1:
                    drawableId = LoadingDrawables.infinity_morph;
                    break;

                case 2:
                    drawableId = LoadingDrawables.infinity_snake;
                    break;

                case 3:
                    drawableId = LoadingDrawables.anim_infinity_train;
                    break;
            }

            imageView.setImageResource(drawableId);
            final Drawable drawable = imageView.getDrawable();

            // A drawable that is not Animatable is shown as a still image, without start().
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    private void showLoadingText() {
        // Null or empty text leaves the caption view with whatever visibility the layout gives it.
        if (loadingText != null && !"".equals(loadingText)) {
            final TextView loadingTextview = (TextView) findViewById(ViewIds.loading_textview);

            if (loadingTextview != null) {
                loadingTextview.setVisibility(View.VISIBLE);
                loadingTextview.setText(loadingText);
            }
        }
    }

    public int getAnimType() {
        return animType;
    }
}
