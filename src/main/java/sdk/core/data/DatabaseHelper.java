/*
 * Opens the SDK's single SQLite database file through one lazily created helper that uses the
 * context held by SdkManager. SQLiteOpenHelper calls onCreate only when the file does not yet
 * exist. onCreate then builds the five tables for conversations, users, files, messages and
 * dialogs.
 */
package sdk.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sdk.core.SdkManager;

/**
 * The SDK's database: the tables its DAOs and stores query.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "messaging.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the file and calls onUpgrade
     * when it is higher.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    /**
     * Synchronized lazy singleton, so all callers share one helper and one connection.
     * SdkManager.instance must already hold a context before the first call.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(SdkManager.instance.getContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table uses an autoincrement _id. concurrent_requests_counter starts at 0 when an
        // insert leaves it out, while other omitted columns stay NULL.
        db.execSQL("CREATE TABLE conversations (_id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id TEXT, brand_id TEXT, target_id TEXT, state INTEGER, ttr_type TEXT, request_id INTEGER, close_reason INTEGER, start_timestamp INTEGER, end_timestamp INTEGER, csat_status INTEGER, unread_msg_count INTEGER, concurrent_requests_counter INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, firstName TEXT, lastName TEXT, nickname TEXT, profileImage TEXT, description TEXT, email TEXT, phoneNumber TEXT, encryptVer INTEGER, requestId INTEGER, originatorId TEXT, brandId TEXT, userType INTEGER)");
        // relatedMessageRowID is a plain INTEGER with no foreign-key constraint, so SQLite
        // enforces no link to another row.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, preview TEXT, localUrl TEXT, localUrlTimestamp INTEGER, fileType TEXT, loadStatus INTEGER, swiftPath TEXT, relatedMessageRowID INTEGER)");
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, originatorId TEXT, text TEXT, timeStamp INTEGER, type INTEGER, status INTEGER, dialogId TEXT, eventId TEXT, serverSequence INTEGER, encryptVer INTEGER)");
        db.execSQL("CREATE TABLE dialogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, dialog_id TEXT, conversation_id TEXT, target_id TEXT, brand_id TEXT, dialog_type TEXT, channel_type TEXT, state INTEGER, assigned_agent_id TEXT, request_id INTEGER, close_reason INTEGER, start_timestamp INTEGER, end_timestamp INTEGER, last_server_sequence INTEGER, unread_msg_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
