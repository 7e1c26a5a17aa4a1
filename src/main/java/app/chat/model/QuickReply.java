/*
 * Parcelable button with a title and a text. Instances are created only from a Parcel, and reading
 * and writing both use the same title-then-text order.
 */
package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class QuickReply implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        @Override
        public QuickReply createFromParcel(Parcel in) {
            return new QuickReply(in);
        }

        @Override
        public QuickReply[] newArray(int size) {
            return new QuickReply[size];
        }
    };

    private String title;
    private String text;

    /**
     * Reads must follow writeToParcel's order; swapping them would exchange title and text on the
     * receiving side.
     */
    protected QuickReply(Parcel in) {
        title = in.readString();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
    }
}
