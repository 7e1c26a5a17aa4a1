/*
 * Reads the "channelType" string of a dialog JSON object and maps it to a channel kind, with
 * messaging as the fallback. The static factory and the JSON constructor both run that string
 * through the same parse, so a subclass built from JSON agrees with the factory's choice of class.
 */
package app.chat.event;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class Channel {
    public enum ChannelType {
        MESSAGING, COBROWSE,;

        /**
         * Matches case-insensitively, so "cobrowse" gives COBROWSE; null, empty or unknown text
         * gives MESSAGING.
         */
        public static ChannelType parse (String s) {
            ChannelType channelType = ChannelType.MESSAGING;

            if (TextUtils.isEmpty(s) == false) {
                ChannelType[] types = ChannelType.values();

                for (ChannelType type : types) {
                    if (type.name().equalsIgnoreCase(s)) {
                        channelType = type;
                    }
                }
            }

            return channelType;
        }
    }

    public ChannelType channelType = ChannelType.MESSAGING;

    protected Channel() {
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    /**
     * Factory method
     * @param dialogData json to create DialogData object
     * @return DialogData or CobrowseDialogData instance
     */
    public static DialogData create(final JSONObject dialogData, final String baseUrl) {
        // Any type other than COBROWSE, including a missing field, yields a plain DialogData.
        ChannelType type = ChannelType.parse(dialogData.optString("channelType"));
        DialogData ret;

        if (ChannelType.COBROWSE == type) {
            ret = new CobrowseDialogData(dialogData, baseUrl);
        } else {

            ret = new DialogData(dialogData, baseUrl);
        }

        return ret;
    }

    /**
     * Only COBROWSE overrides the field's MESSAGING default.
     */
    protected Channel(JSONObject map) {
        ChannelType type = ChannelType.parse(map.optString("channelType"));

        if (ChannelType.COBROWSE == type) {
            channelType = ChannelType.COBROWSE;
        }
    }
}
