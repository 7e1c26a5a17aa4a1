/*
 * Models a chat participant with name, identity, display and contact details, built either locally
 * from names and a type or from a participant JSON object. toJson writes the same keys that the
 * JSON constructor reads, including the abbreviated "backgndImgUri", and nests contact details
 * through PrivateData. The avatar and background image setters normalise unset values to empty
 * strings.
 */
package app.chat.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Participant {
    private String firstName;
    private String lastName;
    private String userId;
    private String avatarUrl;
    private String role;
    private String backgroundImageUri;
    private String description;
    private String title;
    private long joinTime;
    private long  updateTime;
    private ParticipantType participantType;

    private PrivateData privateData;

    public enum ParticipantType {
        CONSUMER,
        AGENT,
        CONTROLLER,
    }

    /**
     * Holds contact details; the JSON constructor requires both "mobileNum" and "mail" and throws
     * JSONException if either is absent.
     */
    public static class PrivateData {
        public String mobileNum = "";
        public String mail = "";

        public PrivateData(String mobileNum, String mail) {
            this.mobileNum = mobileNum;
            this.mail = mail;
        }
        public PrivateData(JSONObject map) throws JSONException {
            mobileNum =(String) map.getString("mobileNum");
            mail =(String) map.getString("mail");
        }

        /**
         * Writes JSON null for an empty or null mobile number or mail, so "" and null serialise
         * alike; pushNotificationData is always written as null.
         */
        public void toJson(JSONObject jsonObject) throws JSONException {
            jsonObject.put("mobileNum", (this.mobileNum!=null&&false==this.mobileNum.isEmpty())?this.mobileNum:JSONObject.NULL);
            jsonObject.put("mail", false==(TextUtils.isEmpty(this.mail))?this.mail:JSONObject.NULL);
            jsonObject.put("pushNotificationData", JSONObject.NULL);
        }
    };

    /**
     * Starts contact details as two empty strings, so toJson writes null for both and the
     * private-data setters have an object to change.
     */
    public Participant(String firstName, String lastName, ParticipantType participantType){
        setFirstName(firstName);
        setLastName(lastName);
        setParticipantType(participantType);
        setPrivateData(new PrivateData("",""));
    }

    /**
     * Writes only the identity and display fields plus private data; title, join and update times
     * and participant type are not serialised. With org.json, putting a null value removes the
     * key, so an unset userId is simply absent. privateData must be set before this is called.
     */
    public void toJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("firstName", firstName);
        jsonObject.put("lastName", lastName);
        jsonObject.put("userId", userId);
        jsonObject.put("avatarUrl", avatarUrl);
        jsonObject.put("role", role);
        jsonObject.put("backgndImgUri", backgroundImageUri);
        jsonObject.put("description", description);
        JSONObject prvate_data_json = new JSONObject();
        privateData.toJson(prvate_data_json);
        jsonObject.put("privateData", prvate_data_json);
    }

    public String getBackgroundImageUri() {
        return backgroundImageUri;
    }

    public String getDescription() {
        return description;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Joins first and last name with one space, so "Ann" and "Lee" give "Ann Lee".
     */
    public String getDisplayName() {
        return (getFirstName()+" "+getLastName());
    }

    public String getLastName() {
        return lastName;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public PrivateData getPrivateData() {
        return privateData;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getRole() {
        return role;
    }

    public ParticipantType getParticipantType() {
        return participantType;
    }

    /**
     * Every listed string key is mandatory, because getString throws JSONException when a key is
     * missing, and an empty userId is rejected. participantType, title and the two times are left
     * unset.
     */
    public Participant(JSONObject participant) throws JSONException {
        setUserId(participant.getString("userId"));
        if (TextUtils.isEmpty(userId)) {
            throw new JSONException("no originator id");
        }
        setFirstName(participant.getString("firstName"));
        setLastName(participant.getString("lastName"));
        setAvatarUrl(participant.getString("avatarUrl"));
        setRole(participant.getString("role"));
        setBackgroundImageUri(participant.getString("backgndImgUri"));
        setDescription(participant.getString("description"));
        // privateData is set only when the key is present and not JSON null; otherwise it stays
        // null, so callers must set it before toJson, setMail or setMobileNum.
        if(false==participant.isNull("privateData")) {
            setPrivateData(new PrivateData(participant.getJSONObject("privateData")));
        }
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Empty, null, or the literal text "null" in any case (such as "NULL") are all stored as "".
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl =
                (TextUtils.isEmpty(avatarUrl) || avatarUrl.equalsIgnoreCase("null") ?
                        "" : avatarUrl);
    }

    public void setPrivateData(PrivateData privateData) {
        this.privateData=privateData;
    }

    public void setParticipantType(ParticipantType participantType) {
        this.participantType = participantType;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setBackgroundImageUri(String backgroundImageUri) {
        this.backgroundImageUri =
                (TextUtils.isEmpty(backgroundImageUri) || backgroundImageUri.equalsIgnoreCase("null") ?
                        "" : backgroundImageUri);
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Writes into the current PrivateData object, which must already exist.
     */
    public void setMail(String others) {
        this.privateData.mail = others;
    }

    public void setFirstName(String firstName) {
        this.firstName=firstName;
    }

    public void setLastName(String lastName) {
        this.lastName=lastName;
    }

    public void setMobileNum(String mobileNum) {
        this.privateData.mobileNum = mobileNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String originatorId) {
        this.userId=originatorId;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
