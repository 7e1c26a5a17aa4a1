/*
 * Receives page-change events from a carousel's ViewPager and holds the carousel's card host,
 * which is given at construction. All three ViewPager.OnPageChangeListener callbacks have empty
 * bodies, so scrolling, page selection and scroll-state changes start no work here.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager;

import androidx.viewpager.widget.ViewPager;

import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.bubble.StructuredContentRenderer;

/**
 * Page changes of a structured-content carousel, for its card host.
 */
public class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {

    private final StructuredContentRenderer.LayoutHost layoutHost;

    public CarouselPageChangeListener(StructuredContentRenderer.LayoutHost layoutHost) {
        this.layoutHost = layoutHost;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
