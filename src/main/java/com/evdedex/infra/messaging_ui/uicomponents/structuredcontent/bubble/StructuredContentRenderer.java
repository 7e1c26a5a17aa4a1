/*
 * Builds an Android view tree from a tree of structured-content elements by visiting each element
 * and appending a matching view to the current `container`. Leaf visits (text, button, image, map)
 * call ensureContainer first, while a layout element swaps in its own LinearLayout, visits its
 * children into it, adds separators, then nests it in the outer container and restores that one.
 * Carousel and quick-reply visits build their own view, adjust spacing and size through
 * `containerOperations`, and become the container only when none exists yet. Because `container`
 * carries state between visits, one instance renders one tree, and getContainer returns the root
 * once the visits finish. setListener must be called before quick replies are visited, since the
 * listener is handed over at that moment.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.logging.LpLog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalvador.myvm.R;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessageListController;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.StructuredContentCallback;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.quickreplies.QuickRepliesControl;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager.CarouselPageChangeListener;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager.CarouselPagerAdapter;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager.CustomViewPager;
import com.evdedex.infra.ui.view.ui.RoundedCornersLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import sdk.core.conversation.content.model.actions.ContentAction;
import sdk.core.conversation.content.model.elements.Element;
import sdk.core.conversation.content.model.elements.basic.ButtonElement;
import sdk.core.conversation.content.model.elements.basic.ImageElement;
import sdk.core.conversation.content.model.elements.basic.MapElement;
import sdk.core.conversation.content.model.elements.basic.TextElement;
import sdk.core.conversation.content.model.elements.basic.TextStyle;
import sdk.core.conversation.content.model.elements.containers.CarouselElement;
import sdk.core.conversation.content.model.elements.containers.LayoutElement;
import sdk.core.conversation.content.model.elements.containers.QuickRepliesElement;

import java.util.List;

import sdk.core.resources.ColorResolver;

public class StructuredContentRenderer extends StructuredContentViewBuilder {

    /**
     * Stays null until setListener is called and is passed to QuickRepliesControl.bind when quick
     * replies are visited.
     */
    protected StructuredContentCallback listener = null;
    /**
     * The view group that leaf visits add to; it is null before the first element, is temporarily
     * replaced inside nested layout groups, and holds the root after rendering.
     */
    private ViewGroup container = null;

    /**
     * Operations a hosting view offers so that the carousel and quick-reply visits can change
     * spacing and the compact or full-width mode.
     */
    public interface LayoutHost {
        void setCompact(boolean isCompact);
        void setFullWidth(boolean isFullWidth);
        void setSpacing(int spacing);
        int getSpacing();
    }

    /**
     * Log tag for the map sizing debug messages below.
     */
    public static final String TAG = "c";


    public StructuredContentRenderer(Context context, String targetEndpoint, MessageListController messageListController, LayoutHost layoutHost) {
        super(context, targetEndpoint, messageListController, layoutHost);
    }

    /**
     * The text built from the item, its default label and its own description is written to the
     * current container, so later calls overwrite earlier ones until visitLayoutElement sets the
     * final text from descriptionBuilder.
     */
    private void applyContentDescription(View item, String defaultDescription, String description) {
        final String textDescription = buildContentDescription(item, defaultDescription, description);
        container.setContentDescription(textDescription);
    }

    public void setListener(StructuredContentCallback l){
        listener = l;
    }

    @Override
    public void visitLayoutElement(LayoutElement group) {

        // Vertical groups stack their children; horizontal groups place them in a row.
        int layoutId = group.isVertical() ? R.layout.lpmessaging_ui_chat_bubble_sc_layout_vertical : R.layout.lpmessaging_ui_chat_bubble_sc_layout_horizontal;
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The throwaway parent gives the inflated layout LinearLayout.LayoutParams without
        // attaching it, which the horizontal loop below relies on when it casts each child's
        // params.
        final LinearLayout temp = new LinearLayout(context);
        final LinearLayout groupLayout = (LinearLayout)inflater.inflate(layoutId, temp, false);
        final ViewGroup originContainer;

        // The outermost group becomes the root and gets the border background; a nested group
        // remembers the outer container so it can be restored after the children are visited.
        if (container == null) {
            originContainer = null;
            container = groupLayout;
            container.setBackground(context.getResources().getDrawable(R.drawable.vertical_border_line));
        } else {
            originContainer = container;
            container = groupLayout;
        }

        // Corner flags are set before accept because the image and map visits read them while
        // building their views.
        for (int i = 0; i < group.getElements().size(); ++i ) {
            Element e = group.getElements().get(i);
            applyPosition(group , e, i);
            e.accept(this);
        }

        // insertSeparator returns the index of the last view it handled, so i skips past any new
        // separator. Example: children [text, button]: at i=0 a separator is inserted at index 1
        // and 1 is returned, so i=2; the button there has no next view, so 2 is returned, i
        // becomes 3 and the loop ends with three children.
        if (group.isVertical()) {
            // Add a separator between vertical items.
            for (int i = 0; i < container.getChildCount(); ) {
                final int result = insertSeparator(inflater, i, false);
                i = result + 1;
            }
        } else {
            // Give each horizontal element an equal share of the row and add a separator between horizontal items.
            for (int i = 0; i < container.getChildCount(); ) {
                final View child = container.getChildAt(i);
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.weight = 1;
                child.setLayoutParams(params);
                final int result = insertSeparator(inflater, i, true);
                i = result + 1;
            }
        }

        // Nests the finished group in its parent and makes the parent current again for the
        // remaining siblings.
        if (originContainer != null) {
            originContainer.addView(container);
            container = originContainer;
        }

        // Replaces whatever description the child visits left on the container with the
        // accumulated text.
        container.setContentDescription(descriptionBuilder.toString());

    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Picks corner flags by position: the first child, the last child and any middle child each
     * get a fixed set. A one-element group takes the first-child set, because index 0 is checked
     * first, and in a two-element group the second child takes the last-child set.
     */
    private void applyPosition(LayoutElement group, Element e, int index) {
        boolean isVertical = group.isVertical();
        if (index == 0) {
            if (isVertical) {
                e.setRoundedCorners(false, true, true, true);
            }
            else {
                e.setRoundedCorners(false, true, false, false);
            }
        } else if (index == group.getElements().size() - 1) {
            if (isVertical) {
                e.setRoundedCorners(true, true, false, true);
            }
            else {
                e.setRoundedCorners(false, false, false, true);
            }
        } else {
            if (isVertical) {
                e.setRoundedCorners(false, true, false, true);
            }
            else {
                e.setRoundedCorners(false, false, false, false);
            }

        }
    }

    @Override
    public void visitTextElement(TextElement textElement) {

        // Text may be the first element visited, so a container has to exist before inflating into
        // it and reading its last child.
        ensureContainer();

        final LayoutInflater inflater = LayoutInflater.from(context);
        final TextView tv = (TextView) inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_sc_element_text_view, container, false);

        tv.setText(textElement.getText());
        applyTextStyle(tv, textElement.getStyle());
        // Runs before addView, so the last child it inspects is the element visited just before
        // this text.
        padTextAfterMedia(tv);

        applyContentDescription(tv, context.getString(R.string.lp_accessibility_sc_text), textElement.getDescription());
        container.addView(tv);
    }


    @Override
    public void visitButtonElement(ButtonElement buttonElement) {

        ensureContainer();

        final LayoutInflater inflater = LayoutInflater.from(context);
        final Button button = (Button) inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_sc_element_button, container, false);

        final TextStyle style = buttonElement.getStyle();
        applyTextStyle(button, style);
        // A button gets a background color only when its style provides one; otherwise the
        // inflated layout's background stays.
        if (style.getBackgroundColor() != null) {
            button.setBackgroundColor(style.getBackgroundColor());
        }

        button.setText(buttonElement.getTitle());
        attachClickListener(buttonElement, button);

        // Buttons have no default accessibility label, so only their own description is used.
        applyContentDescription(button, "", buttonElement.getDescription());
        container.addView(button);
    }

    /**
     * Lazily creates a vertical, full-width, wrap-height root with the border background when a
     * leaf element is visited before any group.
     */
    public void ensureContainer() {
        if (container == null) {
            final LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.vertical_border_line));
            container = linearLayout;
        }
    }

    @Override
    public void visitImageElement(ImageElement imageElement) {

        ensureContainer();

        final LayoutInflater inflater = LayoutInflater.from(context);
        final RoundedCornersLayout rl = (RoundedCornersLayout) inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_sc_element_image, container, false);
        final ImageView iv = (ImageView) rl.findViewById(R.id.image_element);

        // These public flags were set by applyPosition when the image is part of a layout group.
        boolean isBottomLeftCornersRounded = imageElement.bottomLeftRounded;
        boolean isTopLeftCornersRounded = imageElement.topLeftRounded;
        boolean isTopRightCornersRounded = imageElement.topRightRounded;
        boolean isBottomRightCornersRounded = imageElement.bottomRightRounded;

        // Corners that are not rounded get radius 0, so only flagged corners use the dimension
        // resources.
        float bottomLeftRadius = isBottomLeftCornersRounded ? ColorResolver.getDimension(R.dimen.structured_content_bottom_left_radius) : 0;
        float topRightRadius = isTopRightCornersRounded ? ColorResolver.getDimension(R.dimen.structured_content_top_right_radius) : 0;
        float bottomRightRadius = isBottomRightCornersRounded ? ColorResolver.getDimension(R.dimen.structured_content_bottom_right_radius) : 0;
        float topLeftRadius = isTopLeftCornersRounded ? ColorResolver.getDimension(R.dimen.structured_content_top_left_radius) : 0;
        float borderWidth = ColorResolver.getDimension(R.dimen.structured_content_border_width);
        int borderColor = ColorResolver.getColor(R.color.structured_content_border_color);

        rl.setCornerRadius(bottomLeftRadius, topLeftRadius, topRightRadius, bottomRightRadius);
        rl.setRoundedCorners(isBottomLeftCornersRounded, isTopLeftCornersRounded, isTopRightCornersRounded, isBottomRightCornersRounded);
        rl.setBorderColor(borderColor);
        rl.setBorderWidth(borderWidth);
        // Picasso loads the image asynchronously into the ImageView and shows the broken-image
        // icon if the load fails.
        final RequestCreator request = Picasso.get().load(imageElement.getUrl());
        request.error(R.drawable.lp_messaging_ui_icon_image_broken);
        request.into(iv);

        // Clicks are attached to the rounded wrapper rather than to the inner ImageView.
        attachClickListener(imageElement, rl);

        applyContentDescription(iv, context.getString(R.string.lp_accessibility_sc_image), imageElement.getDescription());
        container.addView(rl);
    }

    @Override
    public void visitMapElement(final MapElement mapElement) {

        ensureContainer();

        final LayoutInflater inflater = LayoutInflater.from(context);
        final RoundedCornersLayout rl = (RoundedCornersLayout)inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_sc_element_map, container, false);
        final MapView mapView = (MapView) rl.findViewById(R.id.map_view_element);

        // Same corner and border handling as for images, so maps and images in one group share the
        // same shape.
        boolean isBottomLeftCornersRounded = mapElement.bottomLeftRounded;
        boolean isTopLeftCornersRounded = mapElement.topLeftRounded;
        boolean isTopRightCornersRounded = mapElement.topRightRounded;
        boolean isBottomRightCornersRounded = mapElement.bottomRightRounded;

        float bottomLeftRadius = isBottomLeftCornersRounded ? ColorResolver.getDimension(R.dimen.structured_content_bottom_left_radius) : 0;
        float topRightRadius = isTopRightCornersRounded ? ColorResolver.getDimension(R.dimen.structured_content_top_right_radius) : 0;
        float bottomRightRadius = isBottomRightCornersRounded ? ColorResolver.getDimension(R.dimen.structured_content_bottom_right_radius) : 0;
        float topLeftRadius = isTopLeftCornersRounded ? ColorResolver.getDimension(R.dimen.structured_content_top_left_radius) : 0;
        float borderWidth = ColorResolver.getDimension(R.dimen.structured_content_border_width);
        int borderColor = ColorResolver.getColor(R.color.structured_content_border_color);

        rl.setCornerRadius(bottomLeftRadius, topLeftRadius, topRightRadius, bottomRightRadius);
        rl.setRoundedCorners(isBottomLeftCornersRounded, isTopLeftCornersRounded, isTopRightCornersRounded, isBottomRightCornersRounded);
        rl.setBorderColor(borderColor);
        rl.setBorderWidth(borderWidth);

         // Local class that captures mapElement and mapView and sets up the map once the GoogleMap
         // object is available asynchronously.
         class MapReadyCallback implements OnMapReadyCallback {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapsInitializer.initialize(context.getApplicationContext());

                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.getUiSettings().setMapToolbarEnabled(false);

                LatLng position = new LatLng(mapElement.getLatitude(), mapElement.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position);
                // The single marker is titled with the destination string for accessibility.
                googleMap.addMarker(markerOptions).setTitle(mapView.getResources().getString(R.string.lp_accessibility_sc_destination));
                // The zoom level comes from an integer resource, not from the element.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ColorResolver.getInt(R.integer.structured_content_map_zoom)));
                List<ContentAction> operations = mapElement.getActions();
                // Map taps trigger the element's actions only when the element has an action list;
                // with null actions no click listener is set.
                if (operations != null) googleMap.setOnMapClickListener(new MapClickListener(operations));

                // Adding a ‘newline’ to seperate the descriptions.
                googleMap.setContentDescription(mapElement.getDescription() + "\n");
            }

            class MapClickListener implements GoogleMap.OnMapClickListener {
                private final List<ContentAction> operations;

                public MapClickListener(List<ContentAction> operations) {
                    this.operations = operations;
                }

                @Override
                public void onMapClick(LatLng latLng) {
                    // Runs the same action list captured when the listener was created, whatever
                    // point was tapped.
                    activateActions(operations, mapElement);
                }
            }
        }


        // When the layout has no map view, nothing is added to the container and the element
        // produces no view.
        if (mapView != null) {
            // Initialise the MapView
            mapView.onCreate(null);
            // Set the map ready callback for receiving the GoogleMap object
            mapView.getMapAsync(new MapReadyCallback());

            LpLog.debug(TAG, "onGlobalLayout: setting PreDraw listener ");
            mapView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Set the map height to two thirds of its width, once.
                            ViewGroup.LayoutParams params = mapView.getLayoutParams();
                            LpLog.debug(TAG, "onGlobalLayout: map dimensions: Height= " + mapView.getHeight() + ", Width="+ mapView.getWidth());
                            // Height is two thirds of the measured width, so a width of 900 px
                            // gives a height of 600 px.
                            params.height = mapView.getWidth() * 2 / 3;
                            // getHeight still reports the old value here, because the new params
                            // only take effect on the next layout pass.
                            LpLog.debug(TAG, "onGlobalLayout: map dimensions (after change): Height= " + mapView.getHeight() + ", Width="+ mapView.getWidth());
                            mapView.setLayoutParams(params);
                            // Removing the listener after the first pass keeps the height from
                            // being recalculated before every draw.
                            mapView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });

            applyContentDescription(mapView, context.getString(R.string.lp_accessibility_sc_map), mapElement.getDescription());
            container.addView(rl);
        }
    }

    @Override
    public void visitCarouselElement(CarouselElement carouselElement){

        // Spacing is set to 100 and read back as the horizontal padding, which together with
        // clipToPadding false lets the neighbouring cards show at the edges.
        containerOperations.setSpacing(100);

        int margin = carouselElement.getMargin();

        final LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout temp = new LinearLayout(context);
        CustomViewPager pager = (CustomViewPager) inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_sc_carousel, temp, false);

        int padding = containerOperations.getSpacing();

        pager.setClipToPadding(false);
        // The element's margin is in dp and is converted to pixels for the space between pages.
        pager.setPageMargin(dpToPx(pager.getContext(), margin));

        pager.setAccessibilityDelegate(new ViewPagerAccessibilityDelegate());
        pager.setPadding(padding, 0, padding, 0);
        pager.addOnPageChangeListener(new CarouselPageChangeListener(containerOperations));
        pager.setActivated(true);
        // The pager becomes the root only if nothing else has created a container.
        if(container == null)
            container= pager;

        // The adapter receives the carousel's child elements along with the host operations and
        // the inherited `sourceName` and `operations`, and builds the card views from them.
        pager.setAdapter(new CarouselPagerAdapter(context, sourceName, carouselElement.getElements(), containerOperations, operations));
    }

    @Override
    public void visitQuickRepliesElement(QuickRepliesElement quickRepliesElement){
        // Uses the same spacing value as the carousel, then turns off compact and full-width mode
        // on the host after binding.
        containerOperations.setSpacing(100);
        int padding = containerOperations.getSpacing();
        QuickRepliesControl quickRepliesContainer = (QuickRepliesControl)LayoutInflater.from(context).inflate(R.layout.lpmessaging_ui_chat_bubble_sc_element_quick_replies, new LinearLayout(context), false);
        quickRepliesContainer.bind(quickRepliesElement, padding, sourceName, operations, listener);
        containerOperations.setCompact(false);
        containerOperations.setFullWidth(false);
        // As with the carousel, the quick-reply view becomes the root only when no container
        // exists.
        if(container == null)
            container = quickRepliesContainer;

    }


    /**
     * Scrolls the pager so the child a screen reader focuses on is centred on screen.
     */
    class ViewPagerAccessibilityDelegate extends View.AccessibilityDelegate {
        // Scrolling the item to the center when accessed by the screen reader.
        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (host instanceof ViewPager) {

                ViewPager viewPager = (ViewPager) host;
                // Scroll offset that puts the child's centre at the screen centre. Example: screen
                // 1080 px, child left 2000 px and width 800 px gives 2000 - 540 + 400 = 1860, and
                // 1860 + 540 = 2400 is the child's centre.
                int leftItemX = child.getLeft() - screenWidth / 2 + child.getWidth() / 2;

                // The first child is not scrolled to.
                if (viewPager.getChildAt(0) != child) {
                    viewPager.scrollTo(leftItemX, 0);
                }
            }
            return super.onRequestSendAccessibilityEvent(host, child, event);
        }

    }




    /**
     * Triples the top padding of a text that follows a button, image, map or rounded wrapper. On
     * an empty container getChildAt(-1) returns null, so the padding is left unchanged.
     */
    private void padTextAfterMedia(TextView tv){
        final ViewGroup parent = container;
        final View lastView= parent.getChildAt(parent.getChildCount()-1);

        if((lastView!= null) && ((lastView instanceof Button) || (lastView instanceof ImageView) || (lastView instanceof MapView) || (lastView instanceof RoundedCornersLayout))) {
            tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop()*3, tv.getPaddingRight(), tv.getPaddingBottom());
        }
    }



    private int insertSeparator(LayoutInflater inflater, int i, boolean boolToSetWeight) {
        // Adds a separator after the child at index i when needed and returns the index of the last handled view.
        final int separatorLayoutId = boolToSetWeight ? R.layout.lpmessaging_ui_chat_bubble_sc_vertical_separator : R.layout.lpmessaging_ui_chat_bubble_sc_horizontal_separator;
        final View v = container.getChildAt(i);
        final View vNext = container.getChildAt(i+1);

        if(vNext != null) {
            final ViewGroup containerLayout;

            // A button, map, image or LinearLayout as the next view always gets a separator in
            // front of it.
            if (!(vNext instanceof Button) && !(vNext instanceof MapView)&& !(vNext instanceof ImageView) && !(vNext instanceof LinearLayout)) {
                final boolean isNextText = vNext instanceof TextView;
                // For other next views: in a vertical group a separator goes in only when a
                // non-text view is followed by a text; in a horizontal group it goes in only
                // before a text. Button extends TextView, so a button followed by a text in a
                // vertical group gets no separator.
                if ((!isNextText || !boolToSetWeight) && (v instanceof TextView || !isNextText)) {
                    return i;
                }
            }

            // Insert a separator.
            containerLayout = container;
            View separator = inflater.inflate(separatorLayoutId, containerLayout, false);
            // The separator uses the same border color as the image and map frames.
            separator.setBackgroundColor(separator.getResources().getColor(R.color.structured_content_border_color));
            // The separator gets an empty content description.
            separator.setContentDescription("");
            containerLayout.addView(separator, i+1);
            // Moves i onto the separator so the caller continues after it.
            ++i;
        }
        return i;
    }

}
