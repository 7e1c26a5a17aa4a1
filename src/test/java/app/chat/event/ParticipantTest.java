/*
 * Checks that Participant reads an agent profile from JSON and writes it back, and how it treats
 * missing or empty values. The tests show that the first and last names join into the display name
 * and that an avatar given as "NULL" reads back empty. Private data is written as a nested object,
 * while a profile without it leaves getPrivateData null and an empty userId makes the constructor
 * throw.
 */
package app.chat.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the parser needs no app start
public class ParticipantTest {

    /**
     * A new object is built on each call, so a test can put or remove keys without changing what
     * another test reads.
     */
    private static JSONObject agent() throws JSONException {
        return new JSONObject("{\"userId\":\"a1\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
                + "\"avatarUrl\":\"NULL\",\"role\":\"ASSIGNED_AGENT\",\"backgndImgUri\":\"\","
                + "\"description\":\"desk\",\"privateData\":{\"mobileNum\":\"0870000000\",\"mail\":\"\"}}");
    }

    @Test
    public void parsesAProfileAndWritesItBack() throws JSONException {
        Participant p = new Participant(agent());
        assertEquals("Ann Lee", p.getDisplayName());
        // The avatar field holds the literal text NULL, and the test expects it to read back as an
        // empty string.
        assertEquals("", p.getAvatarUrl());
        JSONObject out = new JSONObject();
        p.toJson(out);
        assertEquals("a1", out.getString("userId"));
        JSONObject privateData = out.getJSONObject("privateData");
        assertEquals("0870000000", privateData.getString("mobileNum"));
        // JSONObject.isNull is true both for a key holding JSON null and for a missing key, so
        // these checks accept either for the empty mail and the never-given push data.
        assertTrue(privateData.isNull("mail"));
        assertTrue(privateData.isNull("pushNotificationData"));
    }

    @Test(expected = JSONException.class)
    public void refusesAProfileWithoutUserId() throws JSONException {
        // put replaces the userId with an empty string, and the constructor must refuse it.
        new Participant(agent().put("userId", ""));
    }

    @Test
    public void leavesPrivateDataOutWhenAbsent() throws JSONException {
        JSONObject json = agent();
        json.remove("privateData");
        assertNull(new Participant(json).getPrivateData());
    }
}
