/*
 * Shared base for visitors that turn structured content elements into Android views. It holds the
 * context, source name, list controller and layout host that subclasses use. It also offers
 * helpers for accessibility text, click handling, dp conversion and text styling. A click goes
 * from attachClickListener to activateActions, which reports the element's metadata to the
 * controller and then runs each action.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.bubble;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jalvador.myvm.R;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessageListController;

import sdk.core.conversation.content.model.actions.ContentAction;
import sdk.core.conversation.content.model.elements.ContentElement;
import sdk.core.conversation.content.model.elements.basic.TextStyle;
import sdk.core.conversation.content.visitor.ElementVisitor;

import java.util.List;

import org.json.JSONArray;

abstract public class StructuredContentViewBuilder implements ElementVisitor {
    protected Context context;
    protected MessageListController operations;
    protected String sourceName;
    protected StructuredContentRenderer.LayoutHost containerOperations;
    /**
     * Grows with each buildContentDescription call on this instance and is never cleared.
     */
    protected StringBuilder descriptionBuilder;


    /**
     * The layout host is required; null throws IllegalArgumentException after the other fields are
     * set.
     */
    public StructuredContentViewBuilder(Context context, String sourceName, MessageListController operations, StructuredContentRenderer.LayoutHost containerOperations) {
        this.context = context;
        this.operations = operations;
        this.sourceName = sourceName;
        this.containerOperations = containerOperations;
        descriptionBuilder = new StringBuilder();

        if (containerOperations == null) {
            throw new IllegalArgumentException("StructuredContentContainerOperations cannot be null");
        }
        this.containerOperations = containerOperations;

    }


    /**
     * Example: "Button" with "Yes" appends "Button, Yes, "; a second call with "No" returns
     * "Button, Yes, Button, No, ".
     */
    protected String buildContentDescription(final View view, final String elementName, final String text) {

        final String dynamicText = text == null ? "" : text;
        final String contentDescription = elementName + ", " + dynamicText + ", ";
        view.setContentDescription(contentDescription);
        descriptionBuilder.append(contentDescription);

        return descriptionBuilder.toString();
    }


    protected void attachClickListener(final ContentElement element, final View view) {
        final List<ContentAction> actions = element.getActions();
        // With null actions no listener is set, so activateActions always receives a non-null list
        // through this path.
        if (actions != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activateActions(actions, element);
                }
            });
        }
    }

    /**
     * Metadata, when present, is reported before any action runs; actions then execute in list
     * order, each built with this builder's context and source name.
     */
    protected void activateActions(List<ContentAction> actions, ContentElement element) {
        JSONArray metadata = element.getMetadata();
        if(metadata != null) {
            operations.reportMetadata(metadata);
        }

        // play actions
        for (ContentAction action:actions) {
            action.createAction(context, sourceName).execute();
        }
    }

    /**
     * Converts dp to pixels
     */
    protected int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The result is truncated, e.g. 5 dp at density 1.5 gives 7.5 and returns 7 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * Apply bubble text style
     */
    protected void applyTextStyle(TextView textView, TextStyle elementStyle) {
        if (elementStyle.getTextColor() != null) {
            textView.setTextColor(elementStyle.getTextColor());
        }
        // Keeps the current typeface family and sets only the style, with bold plus italic giving
        // BOLD_ITALIC.
        textView.setTypeface(textView.getTypeface(), (elementStyle.isBold() && elementStyle.isItalic()) ? Typeface.BOLD_ITALIC : (elementStyle.isBold()) ? Typeface.BOLD : (elementStyle.isItalic()) ? Typeface.ITALIC : Typeface.NORMAL);
        int textSize = R.dimen.regular_text_size;
        // small maps to regular, medium to large and large to xlarge; any other size keeps the
        // regular default.
        switch (elementStyle.getSize()) {
            case small:
                textSize = R.dimen.regular_text_size;
                break;
            case medium:
                textSize = R.dimen.large_text_size;
                break;
            case large:
                textSize = R.dimen.xlarge_text_size;
                break;
        }
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textSize));

    }
}
