/*
 * Models the click actions of structured-content elements as data and turns each one into a
 * runnable Action bound to a context and an endpoint. createAction only captures its arguments in
 * a closure, so nothing happens until execute() is called. Link and navigate actions both go
 * through startView, which launches an ACTION_VIEW intent. The text action instead publishes
 * through the shared Branding controller.
 */
package sdk.core.conversation.content.model.actions;

import conversation.control.Branding;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * One action of an element's click: open a link, navigate to a place, or send a text.
 */
public abstract class ContentAction {

    /** An action made ready to run in a context. */
    public interface Action {
        void execute();
    }

    /**
     * Link and navigate actions use only the context and ignore targetEndpoint. The text action
     * uses only targetEndpoint and ignores the context.
     */
    public abstract Action createAction(Context context, String targetEndpoint);

    /** Opens the URI in whatever app handles it. */
    public static class LinkAction extends ContentAction {
        private final String uri;

        public LinkAction(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }

        @Override
        public Action createAction(final Context context, String targetEndpoint) {
            return new Action() {
                @Override
                public void execute() {
                    // Uri.parse does not validate its input, so a malformed uri only fails when no
                    // activity accepts it, and startView then logs it.
                    startView(context, Uri.parse(uri));
                }
            };
        }
    }

    /** Opens a map app at the given place. */
    public static class NavigateAction extends ContentAction {
        private final double latitude;
        private final double longitude;

        public NavigateAction(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public Action createAction(final Context context, String targetEndpoint) {
            return new Action() {
                @Override
                public void execute() {
                    // The coordinates appear both as the map position and as the q query, which
                    // asks the map app to mark that point; e.g. 48.85 and 2.35 give
                    // geo:48.85,2.35?q=48.85,2.35.
                    startView(context, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude));
                }
            };
        }
    }

    /** Sends the text into the conversation of the target endpoint. */
    public static class PublishTextAction extends ContentAction {
        private final String text;

        public PublishTextAction(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        @Override
        public Action createAction(Context context, final String targetEndpoint) {
            return new Action() {
                @Override
                public void execute() {
                    // The controller is read when execute runs, not when createAction runs, so the
                    // click uses whatever controller Branding holds at that moment.
                    Branding.getInstance().getController().sendFormResponse(null, targetEndpoint, text, null);
                }
            };
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the view start from a non-activity context. A URI that no
     * installed app handles is logged as a warning instead of crashing the click.
     */
    private static void startView(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ContentAction", "No app found to view " + uri, e);
        }
    }
}
