/*
 * Builds a quick-reply button from structured content by acting as an element visitor.
 * visitButtonElement inflates the button, shortens and styles its title, wires clicks to the
 * element's actions and sets a spoken description. The other visit methods only log a warning or
 * do nothing. getView returns the most recently built button, or null if no button element was
 * visited. A click runs the base class's metadata reporting and actions, then logs the title and
 * notifies the optional callback.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.bubble;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.logging.LpLog;

import com.jalvador.myvm.R;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessageListController;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.StructuredContentCallback;

import sdk.core.conversation.content.model.actions.ContentAction;
import sdk.core.conversation.content.model.elements.ContentElement;
import sdk.core.conversation.content.model.elements.basic.ButtonElement;
import sdk.core.conversation.content.model.elements.basic.ImageElement;
import sdk.core.conversation.content.model.elements.basic.ProductElement;
import sdk.core.conversation.content.model.elements.basic.TextElement;
import sdk.core.conversation.content.model.elements.basic.TextStyle;
import sdk.core.conversation.content.model.elements.containers.CarouselElement;
import sdk.core.conversation.content.model.elements.containers.LayoutElement;
import sdk.core.conversation.content.model.elements.containers.QuickRepliesElement;

import java.util.List;

/**
 * Implementation of ElementVisitor used in building and styling text button views. Used in quick replies.
 */
public class QuickRepliesViewBuilder extends StructuredContentViewBuilder {


    private ViewGroup container;
    /**
     * Only the last button built is kept, so visiting several buttons leaves just the final one.
     */
    private View lastButton = null;
    private StructuredContentCallback listener;
    /**
     * buttonIndex and buttonCount appear only in the accessibility text, not in layout.
     */
    private int buttonIndex;
    private int buttonCount;
    private int textLimit;


    public QuickRepliesViewBuilder(Context context, ViewGroup container, String sourceName, final MessageListController operations, StructuredContentCallback listener, int buttonIndex, int buttonCount, StructuredContentRenderer.LayoutHost containerOperations) {
        super(context, sourceName, operations, containerOperations);

        this.container = container;
        this.listener = listener;
        this.textLimit = context.getResources().getInteger(R.integer.lp_quick_replies_button_text_limit);
        this.buttonIndex = buttonIndex;
        this.buttonCount = buttonCount;
    }

    @Override
    public void visitLayoutElement(LayoutElement element) {
        LpLog.warn("QuickRepliesViewBuilderVisitor", "visit(LayoutElement): not implemented in this class");

    }

    @Override
    public void visitButtonElement(ButtonElement element) {
        // Inflated with the container for layout params but not added to it; the caller takes the
        // view from getView.
        Button tvButton = (Button) LayoutInflater.from(context).inflate(R.layout.lpmessaging_ui_chat_bubble_sc_quick_reply_button, container, false);
        String text = element.getTitle();

        // Long titles are cut to textLimit characters including the ellipsis, e.g. a limit of 25
        // turns a 30-character title into 22 characters plus "...".
        tvButton.setText(text.length() > textLimit ? text.substring(0, textLimit - 3) + "..." : text);

        applyTextStyle(tvButton, element.getStyle());

        // A button whose element has no actions gets no click listener.
        attachClickListener(element, tvButton);

        element.onRendered();


        // The override sets the formatted text on the button, then this call replaces it with the
        // accumulated buffer it returns. The two match when this builder has appended nothing
        // before.
        tvButton.setContentDescription(buildContentDescription(tvButton, context.getString(R.string.lp_accessibility_sc_button), element.getTitle()));

        lastButton = tvButton;
    }

    @Override
    public void visitCarouselElement(CarouselElement element) {
        LpLog.warn("QuickRepliesViewBuilderVisitor", "visit(CarouselElement): not implemented in this class");
    }

    @Override
    public void visitQuickRepliesElement(QuickRepliesElement element) {
        LpLog.warn("QuickRepliesViewBuilderVisitor", "visit(QuickRepliesElement): not implemented in this class");

    }

    public View getView() {
        return lastButton;
    }

    @Override
    protected String buildContentDescription(View view, String elementName, String text) {
        // Formats the resource string with index, count and title, turning a null title into an
        // empty string, and appends the result to the shared description buffer.
        final String contentDescription = String.format(context.getResources().getString(R.string.lpmessaging_ui_quick_replies_button_content_description), buttonIndex, buttonCount, text == null ? "" : text);
        view.setContentDescription(contentDescription);
        descriptionBuilder.append(contentDescription);

        return descriptionBuilder.toString();
    }

    @Override
    protected void activateActions(List<ContentAction> actions, ContentElement element) {
        super.activateActions(actions, element);

        if (listener != null) {
            try {
                // The cast only serves the log line; a non-button element throws here, and the
                // catch logs a warning instead.
                ButtonElement buttonElement = (ButtonElement) element;
                final String logMsg = "Button '" + buttonElement.getTitle() + "' was clicked";
                LpLog.debugLabeled("QuickRepliesControl", "QuickReplies", logMsg);
            } catch (Exception e) {
                LpLog.warn("QuickRepliesViewBuilderVisitor", "activateActions: QuickReplies element is not a button. Cannot log");
            }

            // Runs after the base class has reported metadata and run every action, whether or not
            // the log line succeeded.
            listener.onAction();
        }

    }

    @Override
    protected void applyTextStyle(TextView textView, TextStyle elementStyle) {
        super.applyTextStyle(textView, elementStyle);

        int borderWidth = (int) context.getResources().getDimension(R.dimen.lpui_quick_reply_button_border_width);

        // Assumes the button layout's background is a GradientDrawable; mutate gives this button
        // its own drawable state, so recoloring it leaves other buttons unchanged.
        GradientDrawable background = (GradientDrawable) textView.getBackground();
        background.mutate();

        // set background color
        background.setColor(elementStyle.getBackgroundColor());

        // set border color
        if (elementStyle.getBorderColor() != null) {
            // Stroke and corner radius change only when the style supplies them; otherwise the
            // layout's values stay.
            background.setStroke(borderWidth, elementStyle.getBorderColor());
        }

        // set corner radius
        if (elementStyle.getBorderRadius() != null) {
            background.setCornerRadius(elementStyle.getBorderRadius());
        }

        textView.setBackground(background);

    }

    /**
     * Images, text and products produce no view in a quick reply.
     */
    @Override
    public void visitImageElement(ImageElement element) {

    }

    @Override
    public void visitTextElement(TextElement element) {

    }

    @Override
    public void visitProductElement(ProductElement element) {

    }
}
