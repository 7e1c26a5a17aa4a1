/*
 * Draws an animated typing indicator, with the agent's avatar, under the last adapter item of a
 * RecyclerView as an item decoration. setTyping stores the flag and the avatar URL that onDraw and
 * getItemOffsets read. The indicator layout is inflated and measured lazily on the first onDraw,
 * so getItemOffsets reserves no space before that draw. While typing, onDraw loads the avatar,
 * moves the canvas to the last item's bottom and lets drawFrame advance a four-frame animation,
 * then invalidates the list so drawing repeats. When typing is off, onDraw returns before
 * invalidating, which ends the redraw loop.
 */
package com.evdedex.infra.messaging_ui.typing;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.myvm.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import sdk.core.resources.ColorResolver;
import sdk.core.infra.utils.images.transformations.shapes.CircleTransformation;

public class TypingIndicatorDecoration extends RecyclerView.ItemDecoration {

    private boolean isTyping = false;
    private String avatarUrl;

    /**
     * Minimum gap between animation frames; a frame only changes once more than this many
     * milliseconds have passed since the last change.
     */
    private static long FRAME_DELAY_MS = 200;
    private long lastFrameTime = 0;
    /**
     * Frame to show at the next change, cycling 0, 1, 2, 3 and back to 0.
     */
    private int frameIndex = 0;

    /**
     * Created on the first onDraw and reused after that; its size is fixed by the measure done at
     * that moment.
     */
    private View indicatorView = null;

    /**
     * Only stores the values; they take effect on the next draw and layout pass, since nothing
     * here requests one.
     */
    public void setTyping(boolean isTyping, String avatarUrl) {
        this.isTyping = isTyping;
        this.avatarUrl = avatarUrl;
    }

    // Draws the typing indicator below the last item of the list
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // inflate layout
        if (indicatorView == null) {
            // Inflated against the list to get layout params but never attached, so it must be
            // measured, laid out and drawn by hand.
            indicatorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lpmessaging_ui_chat_bubble_agent_is_typing, parent, false);
            measureAndLayout(indicatorView, parent);
        }

        // If it's not typing, hide the indicator
        final ImageView indicator = (ImageView) indicatorView.findViewById(R.id.lpui_agent_is_typing_animated_indicator);
        indicator.setVisibility(View.VISIBLE);

        if (!isTyping) {
            indicator.setVisibility(View.GONE);
            return;
        }

        indicator.setVisibility(View.VISIBLE);

        // Get image view
        ImageView imageView = (ImageView) indicatorView.findViewById(R.id.lpui_agent_bubbleAvatar);

        // Runs on every draw pass while typing, so the avatar image is set again on each frame.
        loadAvatar(imageView, avatarUrl);

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Only the child bound to the final adapter position gets the indicator; if that item
            // is scrolled out of view, no child matches and nothing is drawn.
            if(position == parent.getAdapter().getItemCount() -1) {
                if (child == null) {
                    return;
                }

                // The indicator was laid out at (0,0), so translating to the child's bottom places
                // it directly under the item; save and restore keep the translation out of later
                // drawing.
                c.save();

                c.translate(0, child.getBottom());
                drawFrame(c, indicatorView);

                c.restore();
            }
        }
        // Requests another pass so drawFrame keeps being called and the animation keeps moving
        // while typing is on.
        parent.invalidate();
    }

    private void drawFrame(Canvas c, View v) {

        long now = SystemClock.uptimeMillis();

        // Example: with lastFrameTime 1000, a draw at 1150 keeps the current frame and a draw at
        // 1201 switches, so a full four-frame cycle takes at least 800 ms.
        if (lastFrameTime + (FRAME_DELAY_MS) < now) {
            lastFrameTime = now;
            ImageView imageView = (ImageView) v.findViewById(R.id.lpui_agent_is_typing_animated_indicator);
            int drawableId = R.drawable.lp_messaging_ui_ic_agent_typing_frame_00;
            switch (frameIndex) {
                case 0:
                    drawableId = R.drawable.lp_messaging_ui_ic_agent_typing_frame_00;
                    frameIndex = 1;
                    break;
                case 1:
                    drawableId = R.drawable.lp_messaging_ui_ic_agent_typing_frame_01;
                    frameIndex = 2;
                    break;
                case 2:
                    drawableId = R.drawable.lp_messaging_ui_ic_agent_typing_frame_02;
                    frameIndex = 3;
                    break;
                case 3:
                    drawableId = R.drawable.lp_messaging_ui_ic_agent_typing_frame_03;
                    frameIndex = 0;
                    break;
            }
            imageView.setImageDrawable(v.getResources().getDrawable(drawableId));
        }

        // Drawn on every call, even when the frame did not change, because each new pass redraws
        // the list from scratch.
        v.draw(c);

    }

    /**
     * An empty or null URL shows the bundled avatar tinted through a multiply filter. Otherwise
     * the filter is cleared and Picasso loads a circle-cropped image over the default, which stays
     * visible because no placeholder is set.
     */
    private void loadAvatar(ImageView imageView, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar);
            imageView.setColorFilter(ColorResolver.getColor(R.color.agent_avatar_icon_color), PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.setColorFilter(null);
            imageView.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar); // set default avatar in case picasso call fails
            RequestCreator requestCreator = Picasso.get().load(imageUrl);
            requestCreator.noPlaceholder();
            requestCreator.transform(new CircleTransformation());
            requestCreator.into(imageView);
        }
    }

    protected void measureAndLayout(View v, ViewGroup parent) {

        if (v.getLayoutParams() == null) {
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // For a 1080 px list with 16 px padding on each side, a WRAP_CONTENT width is limited to
        // at most 1048 px; the height is left unbounded.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                v.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                v.getLayoutParams().height);

        v.measure(childWidth, childHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    // Leaves room for the typing indicator below the last item
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Position 0 and unbound views are skipped, so a list holding a single item reserves no
        // indicator space.
        if(position == RecyclerView.NO_POSITION || position == 0 || indicatorView == null || !isTyping) {
            return;
        }
        if(position == parent.getAdapter().getItemCount() - 1) {
            // Example: a 48 px indicator gives the last item a 50 px bottom offset.
            outRect.bottom = indicatorView.getHeight() + 2;
        }
    }
}
