/*
 * Reads and writes user rows through BaseDao's getDb(), encrypting the name, nickname, picture,
 * description, email and phone fields with FieldCipher and recording the encryption version in
 * each row. It also keeps a brand-to-consumer-id map in memory, accessed only through synchronized
 * methods. Most database work runs off the caller's thread, through AsyncResult loaders or
 * ThreadRunner tasks. Changes are announced with LocalBroadcasts: updateUserProfile inserts a row,
 * then for consumers reloads the cached id from the database (putConsumerId broadcasts if it
 * changed) and broadcasts the consumer change.
 */
package app.chat.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import app.chat.event.Participant;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.LocalBroadcasts;
import sdk.core.ConsumerStore;
import sdk.core.async.AsyncResult;
import sdk.core.data.BaseDao;
import sdk.core.threading.ThreadRunner;
import app.logging.LpLog;
import sdk.core.crypto.FieldCipher;

import java.util.HashMap;

/**
 * Stores users and keeps the consumer id of each brand in memory.
 */

public class UserDao extends BaseDao implements ConsumerStore {

    private final static String TAG = "k";

    /**
     * Maps a brand id to its consumer's originator id. Every method touching it is synchronized,
     * and an empty value counts as absent in getConsumerId and addConsumerId.
     */
    private HashMap<String, String> consumerIds = new HashMap<>();


    public UserDao() {
        super("users");
    }

    /**
     * Runs on the caller's thread. It returns null if the query gives no cursor, "" if no consumer
     * row exists for the brand, and otherwise the first row's originatorId. userType is matched
     * against the CONSUMER ordinal, which is how toContentValues stores it.
     */
    private String queryOriginatorId(final String brandId){
        Cursor cursor = getDb().query(new String[]{"originatorId"},
                "userType =? AND brandId =? ",
                new String[]{String.valueOf(Participant.ParticipantType.CONSUMER.ordinal()), brandId},
                null, null, null);
        String originatorId = null;
        if (cursor != null){
            try {
                if (cursor.moveToFirst()){
                    int idIndex = cursor.getColumnIndex("originatorId");
                    originatorId = cursor.getString(idIndex);
                } else {
                    originatorId = "";
                }
            } finally {
                cursor.close();
            }
        }
        return originatorId;
    }

    /**
     * The query runs in the background, and its result, even "", goes to putConsumerId, which
     * broadcasts only on a change.
     */
    private void updateConsumerId(final String brandId) {
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                String originatorId = queryOriginatorId(brandId);
                putConsumerId(brandId, originatorId);
            }
        });
    }

    /**
     * Matches users of any type for the brand and yields the first row, or null if none. The
     * AsyncResult is returned without being executed.
     */
    public AsyncResult<MessageCopy> getUserByBrandId(final String brandId) {

        final AsyncResult<MessageCopy> result = new AsyncResult<>(new AsyncResult.Loader<MessageCopy>() {
            @Override
            public MessageCopy load() {
                String query = "select * from users where brandId = ?";

                Cursor cursor = getDb().rawQuery(query, brandId);
                MessageCopy user = null;
                try {
                    // Skips empty results so fromCursor only ever sees a real row.
                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            user = fromCursor(cursor);
                        }
                    }
                } finally {
                    // The cursor is closed even if fromCursor throws.
                    if (cursor != null) cursor.close();
                }

                return user;
            }
        });

        return result;
    }

    /**
     * Matches any user type and yields the first row. The result is null when there is no cursor
     * or no row.
     */
    public AsyncResult<MessageCopy> getUserByOriginatorId(final String originatorId) {

        final AsyncResult<MessageCopy> result = new AsyncResult<>(new AsyncResult.Loader<MessageCopy>() {
            @Override
            public MessageCopy load() {

                Cursor cursor = getDb().query(null,
                        "originatorId=?",
                        new String[]{String.valueOf(originatorId)},
                        null, null, null);

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            return fromCursor(cursor);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                return null;
            }
        });

        return result;
    }

      /**
     * Refresh consumer Id.
     */
    public void refreshConsumerId(String brandId) {
        updateConsumerId(brandId);
    }


    /**
     * Broadcast that a user has changed.
     *
     * @param originatorId the originator id
     */
    public void broadcastUserChanged(final String originatorId) {

        if (TextUtils.isEmpty(originatorId)) {
            return;
        }

        AsyncResult<MessageCopy> getUserAction = getUserByOriginatorId(originatorId);
        getUserAction.setCallback(new AsyncResult.ResultCallback<MessageCopy>() {
            @Override
            public void onResult(MessageCopy data) {

                if (data != null) {

                    if (data.getParticipantType() == Participant.ParticipantType.AGENT) {

                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_KEY_AGENT_SERVER_ID", data.getUserId());
                        LocalBroadcasts.send("BROADCAST_AGENT_CHANGED", bundle);
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_KEY_ID", data.getUserId());
                        bundle.putString("EXTRA_KEY_FULL_NAME", data.getDisplayName());
                        LocalBroadcasts.send("BROADCAST_CONSUMER_CHANGED", bundle);
                    }
                }
            }
        });

        // Executed only after the callback is attached, so the loaded user reaches it.
        getUserAction.execute();
    }

    /**
     * Delete old consumer.
     */
    public void deleteOldConsumer(String brandId) {
        final String originatorId = queryOriginatorId(brandId);

        clearConsumerIds();

        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                int deleted = getDb().delete("originatorId=?",
                        new String[]{String.valueOf(originatorId)});
                if (deleted == -1){
                    LpLog.debug(TAG, "Could not find old consumer user");
                }else{
                    LpLog.debug(TAG, "Deleted old consumer user");
                }
            }
        });
    }

    /**
     * Returns the consumer id stored for the given brand.
     *
     * @param subject the brand id
     * @return the consumer id, or null if none is stored
     */

    public synchronized String getConsumerId(String subject) {
        LpLog.debug(TAG, "getConsumerId for brand " + subject);
        String consumerId = consumerIds.get(subject);
        return TextUtils.isEmpty(consumerId) ? null : consumerId;
    }

    /**
     * Stores the consumer id of the brand and broadcasts when it changed.
     */

    private synchronized void putConsumerId(String brandId, String consumerId) {

        String oldValue = consumerIds.get(brandId);
        LpLog.debug(TAG, "Adding consumer Id " + consumerId + " for brand " + brandId);
        if (!TextUtils.equals(oldValue, consumerId)) {
            consumerIds.put(brandId, consumerId);

            Bundle data = new Bundle();
            data.putString("BRAND_ID_EXTRA", brandId);
            // Notify that a consumer id has changed.
            LocalBroadcasts.send("BROADCAST_CONSUMER_ID_ACTION", data);
        }
    }

    /**
     * Acts only when no non-empty id is cached, so an existing id is never overwritten. The map is
     * updated immediately, before the row is written in the background, and no broadcast is sent.
     */
    public synchronized void addConsumerId(final String brandId, final String originatorId){
        final String value = consumerIds.get(brandId);
        if (TextUtils.isEmpty(value)){
            LpLog.debug(TAG, "No Consumer ID - Adding consumer Id " + originatorId + " for brand " + brandId );
            consumerIds.put(brandId, originatorId);

            ThreadRunner.execute(new Runnable() {

                @Override
                public void run() {
                    // A minimal consumer row with empty names, marked VERSION_1 so toContentValues
                    // passes its fields through FieldCipher.
                    MessageCopy user = new MessageCopy("","", Participant.ParticipantType.CONSUMER);
                    user.setUserId(originatorId);
                    user.setSubject(brandId);
                    user.setEncryption(EncryptionVersion.VERSION_1);

                    ContentValues contentValues = toContentValues(user);
                    getDb().insert(contentValues);
                }
            });
        }

    }

    public synchronized void clearConsumerIds(){
        consumerIds.clear();
    }

    /**
     * The encryption version is stored by ordinal so fromCursor can decrypt with the same version.
     * Email and phone are written only when private data exists, and userType only when the type
     * is non-null.
     */
    private ContentValues toContentValues(MessageCopy user){
        ContentValues contentValues = new ContentValues();

        final EncryptionVersion encryption = user.getEncryption();
        contentValues.put("encryptVer", encryption.ordinal());

        //Encrypt data if needed.
        String firstName = FieldCipher.encrypt(encryption, user.getFirstName());
        String lastName = FieldCipher.encrypt(encryption, user.getLastName());
        String nickname = FieldCipher.encrypt(encryption, user.getNickname());
        String picture = FieldCipher.encrypt(encryption, user.getAvatarUrl());
        String description = FieldCipher.encrypt(encryption, user.getDescription());

        contentValues.put("firstName", firstName);
        contentValues.put("lastName", lastName);
        contentValues.put("nickname", nickname);
        contentValues.put("profileImage", picture);
        contentValues.put("description", description);

        if (user.getPrivateData() != null){
            String mail = FieldCipher.encrypt(encryption, user.getPrivateData().mail);
            String mobile = FieldCipher.encrypt(encryption, user.getPrivateData().mobileNum);
            contentValues.put("email", mail);
            contentValues.put("phoneNumber", mobile);
        }

        contentValues.put("requestId", user.getRequestId());
        contentValues.put("originatorId", user.getUserId());
        contentValues.put("brandId", user.getSubject());
        if (user.getParticipantType() != null){
            contentValues.put("userType", user.getParticipantType().ordinal());

        }
        return contentValues;
    }

    /**
     * Stores the user profile and broadcasts that the consumer or agent changed.
     */
    public void updateUserProfile(final MessageCopy user) {

        // Runs in the background and forces VERSION_1 on the caller's user object before
        // converting it.
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {

                LpLog.debug(TAG, "updateUserProfile type:" + user.getParticipantType() + ", id = " + user.getUserId() );
                user.setEncryption(EncryptionVersion.VERSION_1);

                ContentValues contentValues = toContentValues(user);
                getDb().insert(contentValues);

                if (user.getParticipantType() == Participant.ParticipantType.CONSUMER) {

                    // Scheduled after the insert has finished, so its query can see the new
                    // consumer row.
                    updateConsumerId(user.getSubject());

                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_KEY_ID", user.getUserId());
                    bundle.putString("EXTRA_KEY_FULL_NAME", user.getDisplayName());
                    LocalBroadcasts.send("BROADCAST_CONSUMER_CHANGED", bundle);

                }
                else {

                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_KEY_AGENT_SERVER_ID", user.getUserId());
                    bundle.putString("EXTRA_KEY_AGENT_FULL_NAME", user.getDisplayName());
                    bundle.putString("EXTRA_KEY_AGENT_NICKNAME", user.getNickname());
                    LocalBroadcasts.send("BROADCAST_AGENT_CHANGED", bundle);
                }
            }
        });
    }

    /**
     * The cursor must be positioned on a row. Fields are decrypted with the version stored in that
     * row. userType is an ordinal indexed straight into ParticipantType.values(), mirroring
     * toContentValues.
     */
    public MessageCopy fromCursor(Cursor cursor){

        int fNameColIndex = cursor.getColumnIndex("firstName");
        int lNameColIndex = cursor.getColumnIndex("lastName");
        int nicknameColIndex = cursor.getColumnIndex("nickname");
        int pictureColIndex = cursor.getColumnIndex("profileImage");
        int descriptionColIndex = cursor.getColumnIndex("description");
        int emailColIndex = cursor.getColumnIndex("email");
        int phoneIndex = cursor.getColumnIndex("phoneNumber");
        int ventIndex = cursor.getColumnIndex("encryptVer");

        //Decrypt data.
        String firstName = cursor.getString(fNameColIndex);
        String lastName = cursor.getString(lNameColIndex);
        String nickname = cursor.getString(nicknameColIndex);
        String picture = cursor.getString(pictureColIndex);
        String description = cursor.getString(descriptionColIndex);
        String email = cursor.getString(emailColIndex);
        String phone_number = cursor.getString(phoneIndex);

        int fEncryptIndex = cursor.getInt(ventIndex);
        EncryptionVersion encryption = EncryptionVersion.fromOrdinal(fEncryptIndex);

        firstName = FieldCipher.decrypt(encryption, firstName);
        lastName = FieldCipher.decrypt(encryption, lastName);
        nickname = FieldCipher.decrypt(encryption, nickname);
        picture = FieldCipher.decrypt(encryption, picture);
        description = FieldCipher.decrypt(encryption, description);
        email = FieldCipher.decrypt(encryption, email);
        phone_number = FieldCipher.decrypt(encryption, phone_number);

        int userTypeColIndex = cursor.getColumnIndex("userType");
        MessageCopy user = new MessageCopy(firstName, lastName,
                  Participant.ParticipantType.values()[cursor.getInt(userTypeColIndex)]);
        user.setNickname(nickname);

        int index = cursor.getColumnIndex("_id");
        user.setRowId(cursor.getLong(index));

        // The originatorId column becomes the user id, the reverse of toContentValues.
        index = cursor.getColumnIndex("originatorId");
        user.setUserId(cursor.getString(index));
        user.setAvatarUrl(picture);
        user.setDescription(description);

        index = cursor.getColumnIndex("requestId");
        user.setRequestId(cursor.getInt(index));

        user.setMail(email);
        user.setMobileNum(phone_number);

        return user;
    }

}
