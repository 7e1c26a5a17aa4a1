/*
 * Describes which conversations to show: a state to display, an optional day limit with its type,
 * whether closed conversations count, an optional CampaignInfo and welcome-message extras. Both
 * setters return this for chaining. The object crosses Android parcels through writeToParcel and
 * the protected constructor, which read and write the same field order.
 */
package sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import app.chat.model.WelcomeMessage;

public class ConversationFilter implements Parcelable {
    CampaignInfo campaignInfo;
    boolean includeClosed = false;
    MaxDaysType maxDaysType = MaxDaysType.startConversationDate;
    /**
     * -1 means no day limit; isFiltered treats any other value as a filter.
     */
    int maxDays = -1;
    StateToDisplay state;
    private WelcomeMessage extras;

    public ConversationFilter() {
        this.state = StateToDisplay.ALL;
        this.extras = new WelcomeMessage(null);
    }

    /**
     * A false value becomes true when state is already CLOSE; a state assigned afterwards is not
     * rechecked.
     */
    public ConversationFilter setIncludeClosed(boolean includeClosed) {
        this.includeClosed = includeClosed;
        if (!this.includeClosed && this.state == StateToDisplay.CLOSE) {
            this.includeClosed = true;
        }

        return this;
    }

    public MaxDaysType getMaxDaysType() {
        return this.maxDaysType;
    }

    public int getMaxDays() {
        return this.maxDays;
    }

    public StateToDisplay getState() {
        return this.state;
    }

    public WelcomeMessage getExtras() {
        return this.extras;
    }

    public boolean isFiltered() {
        // State ALL with maxDays 30 counts as filtered, while the default of ALL with -1 does not.
        return this.state != StateToDisplay.ALL || this.maxDays != -1;
    }

    public boolean isIncludeClosed() {
        return this.includeClosed;
    }

    @Override
    public String toString() {
        // Leaves out includeClosed, campaignInfo and extras.
        String message = "State To Display = " + this.state.name() + ", Max Days = " + this.maxDays + ", Max Days Type = " + this.maxDaysType.name();
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(this.includeClosed ? 1 : 0));
        dest.writeParcelable(this.campaignInfo, flags);
        dest.writeInt(this.maxDays);
        // Enums travel as ordinals, so reordering MaxDaysType or StateToDisplay constants changes
        // how written parcels decode.
        dest.writeInt(this.maxDaysType.ordinal());
        dest.writeInt(this.state.ordinal());
        dest.writeParcelable(this.extras, flags);
    }

    public ConversationFilter setCampaignInfo(CampaignInfo campaignInfo) {
        this.campaignInfo = campaignInfo;
        return this;
    }

    public CampaignInfo getCampaignInfo() {
        return this.campaignInfo;
    }

    /**
     * Reads in writeToParcel's order: the includeClosed byte, campaignInfo, maxDays, both enum
     * ordinals, then extras.
     */
    protected ConversationFilter(Parcel in) {
        this.includeClosed = in.readByte() != 0;
        this.campaignInfo = (CampaignInfo)in.readParcelable(CampaignInfo.class.getClassLoader());
        this.maxDays = in.readInt();
        this.maxDaysType = MaxDaysType.values()[in.readInt()];
        this.state = StateToDisplay.values()[in.readInt()];
        this.extras = (WelcomeMessage)in.readParcelable(ConversationFilter.class.getClassLoader());
    }

    public static final Creator<ConversationFilter> CREATOR;

    static {
        CREATOR = new Creator<ConversationFilter>() {
            @Override
            public ConversationFilter createFromParcel(Parcel parcel) {
                return new ConversationFilter(parcel);
            }

            @Override
            public ConversationFilter[] newArray(int i) {
                return new ConversationFilter[i];
            }
        };
    }

}
