/*
 * Sets up the list row that shows a progress bar. The constructor swaps the bar's indeterminate
 * drawable for lp_progress_bar_image when that resource resolves. The accessibility description is
 * the message text, and applyTextColor does nothing.
 */
package com.evdedex.infra.messaging_ui.bubble;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.jalvador.myvm.R;
import app.logging.LpLog;
import app.sdk.core.ui.view.adapter.viewholder.BaseViewHolder;

public class LoadMoreViewHolder extends BaseViewHolder {

    private static final String TAG = "x";

    public LoadMoreViewHolder(View view) {
        super(view);

        ProgressBar pb = (ProgressBar)view.findViewById(R.id.progressBar);

        // getDrawable throws Resources.NotFoundException when the id does not resolve. The catch
        // then keeps the bar's default drawable and skips the log and replacement.
        try {
            Drawable drawable = view.getResources().getDrawable(R.drawable.lp_progress_bar_image);
            LpLog.debug(TAG, "AmsLoadMoreViewHolder: " + "lp_progress_bar_image provided by host app. Replacing...");
            pb.setIndeterminateDrawable(drawable);
        } catch (Resources.NotFoundException e) {
            // leave default ams progress bar
        }

        applyTextColor();
    }

    @Override
    public void updateContentDescription() {
        setContentDescription(messageText.getText().toString());
    }

    public void applyTextColor() {
        // do nothing
    }
}
