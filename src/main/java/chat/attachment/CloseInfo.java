/*
 * Carries a close message and its CloseReason across Android parcels; the reason is set separately
 * after construction and must be present before writeToParcel runs, because its ordinal is
 * written.
 */
package chat.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import chat.model.CloseReason;

public class CloseInfo implements Parcelable {
    private String message;
    private CloseReason closeReason;

    public static final Creator<CloseInfo> CREATOR = new Creator<CloseInfo>() {
        @Override
        public CloseInfo createFromParcel(Parcel in) {
            return new CloseInfo(in);
        }

        @Override
        public CloseInfo[] newArray(int size) {
            return new CloseInfo[size];
        }
    };

    public CloseInfo(String message) {
        this.message = message;
    }


    public CloseReason getCloseReason() {
        return closeReason;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        // The reason travels as its ordinal, so reordering CloseReason constants would decode
        // already written parcels to different reasons.
        dest.writeInt(closeReason.ordinal());
    }
	
	public void setCloseReason(CloseReason closeReason) {
        this.closeReason = closeReason;
    }

    protected CloseInfo(Parcel in) {
        // Reads the fields in the same order writeToParcel writes them.
        message = in.readString();
        closeReason = CloseReason.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
