/*
 * Represents a welcome text with quick-reply buttons that travels between components as a
 * Parcelable and can be turned into an encrypted JSON payload. writeToParcel and the Parcel
 * constructor must keep the same field order: text, items per row, reply list, then reply mode
 * ordinal. toJson builds one button per QuickReply and wraps them in a quickReplies group with
 * fixed metadata keys. It returns the FieldCipher VERSION_1 encryption of the JSON string, or an
 * empty string if building the JSON fails.
 */
package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.crypto.FieldCipher;
import app.logging.LpLog;
import com.evdedex.infra.utils.EncryptionVersion;

public final class WelcomeMessage implements Parcelable {
    private static final String TAG = WelcomeMessage.class.getSimpleName();

    public static final Creator CREATOR = new Creator() {
        @Override
        public WelcomeMessage createFromParcel(Parcel in) {
            return new WelcomeMessage(in);
        }

        @Override
        public WelcomeMessage[] newArray(int size) {
            return new WelcomeMessage[size];
        }
    };

    public enum ReplyMode {
        FIRST_TIME_CONVERSATION, EVERY_CONVERSATION
    }

    private String text;
    private int itemsPerRow;
    private List<QuickReply> replies;
    private ReplyMode type;

    /**
     * A new message starts with 8 items per row, no replies and the first-time-conversation mode.
     */
    public WelcomeMessage(String text) {
        this.text = text;
        itemsPerRow = 8;
        replies = new ArrayList<>();
        type = ReplyMode.FIRST_TIME_CONVERSATION;
    }

    public ReplyMode getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * True when text is null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(itemsPerRow);
        dest.writeList(replies);
        // The mode is sent as its ordinal, so reordering the ReplyMode constants changes which
        // mode a reader decodes.
        dest.writeInt(type.ordinal());
    }

    public String toJson(boolean reply) {
        try {
            JSONArray quickReplies = new JSONArray();
            for (QuickReply reply1 : replies) {
                JSONObject quickReply = new JSONObject();
                quickReply.put("type", "button");
                // Both tooltip and title show the reply's title; its text is used only in the
                // click action.
                quickReply.put("tooltip", reply1.getTitle());
                quickReply.put("title", reply1.getTitle());
                JSONObject click = new JSONObject();
                // With reply true, a tap publishes the reply's text; for example, title Hi and
                // text Hello give click {actions:[{type:publishText,text:Hello}]}. With false,
                // click stays an empty object.
                if (reply) {
                    JSONArray actions = new JSONArray();
                    JSONObject publishText = new JSONObject();
                    publishText.put("type", "publishText");
                    publishText.put("text", reply1.getText());
                    actions.put(publishText);
                    click.put("actions", actions);
                }
                quickReply.put("click", click);
                quickReplies.put(quickReply);
            }

            JSONObject quickRepliesGroup = new JSONObject();
            quickRepliesGroup.put("type", "quickReplies");
            quickRepliesGroup.put("itemsPerRow", itemsPerRow);
            quickRepliesGroup.put("replies", quickReplies);

            JSONObject result = new JSONObject();
            result.put("quick_replies_key", quickRepliesGroup);
            // The timestamp is taken at each call, so two calls give different payloads.
            result.put("timestamp_key", System.currentTimeMillis());
            result.put("originator_id_key", "originatorId");
            result.put("sequence_key", -4);
            result.put("show_key", true);
            return FieldCipher.encrypt(EncryptionVersion.VERSION_1, result.toString());
        } catch (JSONException e) {
            LpLog.error(TAG, "Error when parsing json for welcome message quick replies");
        }
        return "";
    }

    protected WelcomeMessage(Parcel in) {
        text = in.readString();
        itemsPerRow = in.readInt();
        replies = in.readArrayList(WelcomeMessage.class.getClassLoader());
        // An ordinal outside ReplyMode's range throws ArrayIndexOutOfBoundsException.
        type = ReplyMode.values()[in.readInt()];
    }
}
