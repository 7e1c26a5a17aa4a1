package com.evdedex.infra.messaging_ui.bubble;

import android.view.View;
import android.view.ViewGroup;

import com.jalvador.myvm.R;
import sdk.chat.core.ui.widget.color.ViewColors;
import sdk.chat.core.ui.widget.list.holder.MessageViewHolder;

/**
 * Separator row: only the line is shown, and its color is applied once at construction.
 */
public class SeparatorViewHolder extends MessageViewHolder {

    private View separatorView;

    public SeparatorViewHolder(View view) {
        super(view);

        separatorView = view.findViewById(R.id.lpui_dialog_separator_line);

        // The text view is hidden; the row shows only the line.
        textView.setVisibility(View.GONE);

        applySeparatorColor();
    }

    @Override
    public void updateDescription() {
        setDescription("separator");
    }

    /**
     * Reset the separator colors
     */
    public void applySeparatorColor() {
        ViewColors.applyColor(this.separatorView, R.color.conversation_separator_text_color);
    }

    /**
     * Collapsing sets the row height to 0 and hides the line. Passing false changes nothing, so a
     * collapsed row stays collapsed until its layout params are reset elsewhere.
     */
    public void setCollapsed(boolean collapsed) {
        if (collapsed) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = 0;
            itemView.setLayoutParams(lp);
            separatorView.setVisibility(View.GONE);
        }
    }

    public void onHeightChanged(int newHeight) {
        // do nothing
    }
}
