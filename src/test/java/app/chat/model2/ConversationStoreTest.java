/*
 * Runs ConversationStore against the real SQLite conversations table. Rows are written straight
 * into the table, past the store, and then read and deleted by target. Each test starts by setting
 * the SdkManager context, then empties the table so no rows carry over from another test. The
 * checks cover the open conversation of a target, a target with no rows, and how the two delete
 * methods split closed rows from the rest.
 */
package app.chat.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import chat.model.ConversationStatus;
import conversation.control.ConversationController;
import sdk.core.SdkManager;
import sdk.core.data.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConversationStoreTest {
    private ConversationStore store;

    @Before
    public void setUp() {
        // The context is set before the database helper is first reached in this test.
        SdkManager.instance.setContext(RuntimeEnvironment.getApplication());
        DatabaseHelper.getInstance().getWritableDatabase().delete("conversations", null, null);
        // The store wraps a new controller, and its results are read through getResult.
        store = new ConversationStore(new ConversationController());
    }

    /**
     * Writes one row with every column the test fills. State is stored as the ordinal of
     * ConversationStatus, so reordering that enum changes what these rows mean. Open rows use -1
     * as their end timestamp.
     */
    private void insert(String target, String conversationId, ConversationStatus state, long endTs) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("conversation_id", conversationId);
        v.put("brand_id", "brand");
        v.put("target_id", target);
        v.put("state", state.ordinal());
        v.put("ttr_type", 0);
        v.put("close_reason", 0);
        v.put("csat_status", 0);
        v.put("start_timestamp", 1);
        v.put("end_timestamp", endTs);
        db.insert("conversations", null, v);
    }

    @Test
    public void activeConversationIsTheNewestOpenOneOfTheTarget() {
        insert("t1", "old", ConversationStatus.CLOSE, 10);
        // Only this row is open for t1; the open row of t2 must not be picked for t1.
        insert("t1", "open", ConversationStatus.OPEN, -1);
        insert("t2", "other", ConversationStatus.OPEN, -1);

        assertEquals("open", store.getActiveConversation("t1").getResult().getConversationId());
        // t3 has no rows at all, and the lookup gives a null result, not an error.
        assertNull(store.getActiveConversation("t3").getResult());
    }

    @Test
    public void clearingHistoryDeletesOnlyClosedConversations() {
        insert("t1", "c1", ConversationStatus.CLOSE, 10);
        insert("t1", "c2", ConversationStatus.CLOSE, 20);
        insert("t1", "open", ConversationStatus.OPEN, -1);

        // The two CLOSE rows of t1 go, so the count is 2, and the open row is still found
        // afterwards.
        assertEquals(Integer.valueOf(2), store.deleteClosedByTarget("t1").getResult());
        assertEquals("open", store.getActiveConversation("t1").getResult().getConversationId());
        // Only the open row is left for t1, so deleting everything of that target removes 1.
        assertEquals(Integer.valueOf(1), store.deleteConversationsForTarget("t1").getResult());
    }
}
