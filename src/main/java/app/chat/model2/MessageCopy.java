/*
 * A participant profile that also carries a nickname, a subject, an encryption version, a request
 * id and a row id. It can be copied from a plain Participant. It can also be turned into a bundle
 * of its five display fields, which buildUpdateBundle compares with another copy to report the
 * fields that changed.
 */
package app.chat.model2;

import android.os.Bundle;

import android.text.TextUtils;

import com.evdedex.infra.utils.EncryptionVersion;

import app.chat.event.Participant;

public class MessageCopy extends Participant {
    private EncryptionVersion encryption;
    private String subject;

    public MessageCopy(String firstName, String lastName, ParticipantType participantType) {
        super(firstName, lastName, participantType);
    }

    public void setEncryption(EncryptionVersion encryption) {
        this.encryption = encryption;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public EncryptionVersion getEncryption() {
        return encryption;
    }

    /**
     * True only when the first name, the last name and the title are all null or empty.
     */
    public boolean hasNoContent() {
        return TextUtils.isEmpty(getFirstName()) && TextUtils.isEmpty(getLastName()) && TextUtils.isEmpty(getTitle());
    }
    /**
     * Copies the listed fields. Title, subject and encryption are not set here; the private data is
     * shared with the source.
     */
    public MessageCopy(Participant from) {
        super(from.getFirstName(), from.getLastName(), from.getParticipantType());
        setJoinTime(from.getJoinTime());
        setUserId(from.getUserId());
        setAvatarUrl(from.getAvatarUrl());
        setRole(from.getRole());
        setBackgroundImageUri(from.getBackgroundImageUri());
        setDescription(from.getDescription());
        setUpdateTime(from.getUpdateTime());
        // The nickname, request id and row id are not copied, so they keep their defaults of null,
        // 0 and 0.
        setPrivateData(from.getPrivateData());
    }

    private String nickname;
    private int requestId;
    private long rowId;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * The profile's display fields.
     */
    public Bundle toBundle() {
        // Null values are stored under their keys too, so the bundle always holds the same five
        // keys.
        Bundle bundle = new Bundle();
        bundle.putString("first_name", getFirstName());
        bundle.putString("last_name", getLastName());
        bundle.putString("nickname", nickname);
        bundle.putString("avatar_url", getAvatarUrl());
        bundle.putString("description", getDescription());
        return bundle;
    }

    /**
     * The display fields that differ in other.
     */
    public Bundle buildUpdateBundle(MessageCopy other) {
        // Reports only the values that differ in other and leaves this object unchanged. Nicknames
        // "Sam" and "Sammy" give {nickname: "Sammy"}, and a field that becomes null is included
        // with a null value. A null other gives an empty bundle.
        Bundle bundle = new Bundle();
        if (other == null) {
            return bundle;
        }
        Bundle mine = toBundle();
        Bundle theirs = other.toBundle();
        // toBundle always writes all five keys, so iterating other's keys covers every display
        // field.
        for (String key : theirs.keySet()) {
            if (!TextUtils.equals(mine.getString(key), theirs.getString(key))) {
                bundle.putString(key, theirs.getString(key));
            }
        }
        return bundle;
    }
}
