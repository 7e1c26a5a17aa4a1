package com.evdedex.infra.messaging_ui.view.adapter.listener;

import app.sdk.core.ui.view.adapter.viewholder.BaseViewHolder;

/**
 * Hears clicks on a message row; a row hands a click over when shouldHandleClick() is true, and
 * otherwise opens its link through getUrlOpener().
 */
public interface MessageActionListener {

    interface UrlOpener {
        void openUrl(String url);
    }

    boolean shouldHandleClick();

    /** Returns whether the click was consumed. */
    boolean onItemClick(int position, BaseViewHolder holder, Object payload);

    /** Returns whether the long click was consumed. */
    boolean onItemLongClick(int position, BaseViewHolder holder, Object payload);

    UrlOpener getUrlOpener();
}
