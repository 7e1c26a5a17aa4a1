/*
 * Feeds a ViewPager one page per element of a structured-content carousel. Each page is built by
 * its own StructuredContentRenderer, which the element visits to fill. The page view serves as the
 * pager's key object for that position.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.evdedex.infra.messaging_ui.uicomponents.list.MessageListController;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.bubble.StructuredContentRenderer;

import java.util.List;

import sdk.core.conversation.content.model.elements.Element;

/**
 * One page per card of a structured-content carousel, each rendered by its own renderer.
 */
public class CarouselPagerAdapter extends PagerAdapter {

    private final Context context;
    private final String targetEndpoint;
    private final List<Element> elements;
    private final StructuredContentRenderer.LayoutHost layoutHost;
    private final MessageListController messageListController;

    public CarouselPagerAdapter(Context context, String targetEndpoint, List<Element> elements,
                                StructuredContentRenderer.LayoutHost layoutHost, MessageListController messageListController) {
        this.context = context;
        this.targetEndpoint = targetEndpoint;
        this.elements = elements;
        this.layoutHost = layoutHost;
        this.messageListController = messageListController;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the page count follows its current size; an empty list
        // gives zero pages.
        return elements.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh renderer per page keeps one card's views apart from every other card's.
        StructuredContentRenderer renderer = new StructuredContentRenderer(context, targetEndpoint, messageListController, layoutHost);
        elements.get(position).accept(renderer);
        // The container is ensured before it is read, so the page view is fetched only after the
        // renderer has been asked to set it up.
        renderer.ensureContainer();
        View page = renderer.getContainer();
        container.addView(page);
        // Returning the view itself as the key is what lets isViewFromObject compare by identity
        // and destroyItem cast the key back to a View.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
