/*
 * Holds campaign and engagement ids plus optional context, connector, session and visitor ids, and
 * moves them across Android parcels. Both public constructors reject a null campaign or engagement
 * id with CampaignException, and the five-argument form leaves connectorId null. The parcel layout
 * is written by writeToParcel and read back by the protected constructor through CREATOR, so the
 * two must change together.
 */
package sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

public class CampaignInfo implements Parcelable {

    private Long campaignId;
    private Long engagementId;

    private String sessionId;
    private String visitorId;

    private String contextId;
    private String connectorId;

    public CampaignInfo(Long campaignId, Long engagementId,
						String contextId, String sessionId, String visitorId)
            throws CampaignException {
        // Delegates with a null connectorId; the longer constructor takes contextId and
        // connectorId before sessionId and visitorId.
        this(campaignId, engagementId, contextId, null, sessionId, visitorId);
    }

    public CampaignInfo(Long campaignId, Long engagementId, String contextId, String connectorId,
						String sessionId, String visitorId)
            throws CampaignException {
        // Only the two Long ids are required; any of the string ids may be null.
        if (campaignId == null || engagementId == null) {
            throw new CampaignException("campaignId and engagement cannot be null");
        }

        this.campaignId = campaignId;
        this.engagementId = engagementId;

        this.contextId = contextId;
        this.connectorId = connectorId;

        this.sessionId = sessionId;
        this.visitorId = visitorId;
    }

    public Long getCampaignId() {
        return campaignId;
    }

    public String getContextId() {
        return contextId;
    }

    public Long getEngagementId() {
        return engagementId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    @Override
    public String toString() {
        return "CampaignInfo{" +
                "mCampaignId=" + campaignId +
                ", mEngagementId=" + engagementId +
                ", mSessionId=" + sessionId +
                ", mVisitorId=" + visitorId +
                ", mContextId=" + contextId +
                ", mConnectorId=" + connectorId +
                '}';
    }

    /* Parcelable implementation */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Long is preceded by a presence byte, 0x00 for null or 0x01 followed by the value,
        // because writeLong cannot carry null.
        if (campaignId == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeLong(campaignId);
        }
        if (engagementId == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeLong(engagementId);
        }
        // Strings go in session, visitor, context, connector order, which differs from the
        // constructor's parameter order; the reading constructor must keep this order.
        dest.writeString(sessionId);
        dest.writeString(visitorId);
        dest.writeString(contextId);
        dest.writeString(connectorId);
    }

    /**
     * Rebuilds the fields in writeToParcel's exact order, without the null checks of the public
     * constructors.
     */
    protected CampaignInfo(Parcel in) {
        if (in.readByte() == 0x00) {
            campaignId = null;
        } else {
            campaignId = in.readLong();
        }
        if (in.readByte() == 0x00) {
            engagementId = null;
        } else {
            engagementId = in.readLong();
        }
        sessionId = in.readString();
        visitorId = in.readString();
        contextId = in.readString();
        connectorId = in.readString();
    }

    public static final Creator<CampaignInfo> CREATOR = new Creator<CampaignInfo>() {
        @Override
        public CampaignInfo createFromParcel(Parcel in) {
            return new CampaignInfo(in);
        }

        @Override
        public CampaignInfo[] newArray(int size) {
            return new CampaignInfo[size];
        }
    };
}
