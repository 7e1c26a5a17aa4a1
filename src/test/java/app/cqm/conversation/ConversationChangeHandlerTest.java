/*
 * Checks that ConversationChangeHandler.parseResponse turns a conversation-change notification
 * into one ConversationData per change. The notification names only a subscription id, and
 * mapAlias on the controller's ConnectionManager ties that id to the brand that each result must
 * carry as its target. The change helper builds each entry with fixed participants, a NORMAL ttr
 * of 600 and one MAIN dialog. Tests check the target, the ttr kind, the ttr in milliseconds and
 * the state, including a DELETE change and a change with no ttr.
 */
package app.cqm.conversation;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.chat.model2.ConversationData;
import app.session.ConnectionManager;
import chat.model.ConversationStatus;
import chat.model.QueuePriority;
import conversation.control.ConversationController;
import sdk.core.SdkManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConversationChangeHandlerTest {

    /**
     * Builds one change entry. Its single dialog reuses the conversation id as the dialog id and
     * repeats the conversation's state and timestamps.
     */
    private static String change(String type, String convId, String state, long startTs, long endTs) {
        return "{\"type\":\"" + type + "\",\"result\":{\"convId\":\"" + convId + "\",\"conversationDetails\":{"
                + "\"startTs\":" + startTs + ",\"endTs\":" + endTs + ",\"state\":\"" + state + "\",\"closeReason\":\"AGENT\","
                + "\"participants\":[{\"id\":\"agent1\",\"role\":\"ASSIGNED_AGENT\"},{\"id\":\"me\",\"role\":\"CONSUMER\"}],"
                + "\"ttr\":{\"ttrType\":\"NORMAL\",\"value\":600},"
                + "\"dialogs\":[{\"dialogId\":\"" + convId + "\",\"participantsDetails\":[{\"id\":\"me\",\"role\":\"CONSUMER\"}],"
                + "\"dialogType\":\"MAIN\",\"channelType\":\"MESSAGING\",\"state\":\"" + state + "\",\"creationTs\":" + startTs + ",\"endTs\":" + endTs + "}]}}}";
    }

    @Test
    public void notificationBecomesConversationsOfTheSubscribedBrand() throws Exception {
        SdkManager.instance.setContext(RuntimeEnvironment.getApplication());
        ConversationController controller = new ConversationController();
        // The socket is set on the controller before mapAlias is called on it, and the handler is
        // given that controller.
        controller.socket = new ConnectionManager(controller);
        controller.socket.mapAlias("brand", "sub1");

        JSONObject notification = new JSONObject("{\"kind\":\"notification\",\"type\":\"cqm.ExConversationChangeNotification\","
                + "\"body\":{\"subscriptionId\":\"sub1\",\"changes\":["
                + change("UPSERT", "open1", "OPEN", 2000, -1) + ","
                + change("UPSERT", "old1", "CLOSE", 1000, 1500) + ","
                + change("DELETE", "gone", "LOCKED", 500, 800) + "]}}");

        List<ConversationData> list = new ConversationChangeHandler(controller).parseResponse(notification);

        // All three changes come back, the DELETE one included.
        assertEquals(3, list.size());
        for (ConversationData data : list) {
            assertEquals("brand", data.targetId);
            assertEquals(QueuePriority.NORMAL, data.ttrType);
            // A ttr value of 600 reads as 600,000, so the value is taken as seconds and multiplied
            // by 1,000.
            assertEquals(600_000, data.ttrMillis);
            if (data.conversationId.equals("open1")) {
                assertEquals(ConversationStatus.OPEN, data.state);
            } else {
                assertEquals(ConversationStatus.CLOSE, data.state);
            }
        }
    }

    @Test
    public void conversationWithoutTtrIsStillParsed() throws Exception {
        SdkManager.instance.setContext(RuntimeEnvironment.getApplication());
        ConversationController controller = new ConversationController();
        controller.socket = new ConnectionManager(controller);
        controller.socket.mapAlias("brand", "sub1");

        JSONObject notification = new JSONObject("{\"kind\":\"notification\",\"type\":\"cqm.ExConversationChangeNotification\","
                + "\"body\":{\"subscriptionId\":\"sub1\",\"changes\":["
                + change("UPSERT", "old1", "CLOSE", 1000, 1500).replace("\"ttr\":{\"ttrType\":\"NORMAL\",\"value\":600},", "") + "]}}");

        List<ConversationData> list = new ConversationChangeHandler(controller).parseResponse(notification);

        assertEquals(1, list.size());
        assertEquals(QueuePriority.NORMAL, list.get(0).ttrType);
        // With no ttr, the entry still parses, as NORMAL with a ttr of zero milliseconds.
        assertEquals(0, list.get(0).ttrMillis);
    }
}
