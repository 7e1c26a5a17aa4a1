/*
 * Adds to the base conversation parse an optional ttr object, an optional delay object and a
 * manualETTR value. manualETTR is -1 when absent, and each optional object stays null when its key
 * is missing or is not an object.
 */
package app.chat.event;

import com.app.api.errors.ConversationException;
import app.chat.model2.DialogsRepository;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class TimedConversation extends ConversationBase {

    /** TTR info, null if the JSON has none */
    public TtrInfo ttr;

    /** 
     * The delay information, if a delay exists
     */
    public ConversationDelay delay;

    public long manualEttr;

    public long getManualEttr() {
        return 0L;
    }

    public TimedConversation(JSONObject body, String convId) throws JSONException, ConversationException {
        super(body, convId);
        body.optLong("metaDataLastUpdateTs", -1);

        // Tells DialogsRepository.check whether the base parse found a stage field.
        DialogsRepository.check(stage != null);

        ttr = null;
        JSONObject ttrObject = body.optJSONObject("ttr");
        if (ttrObject != null) {
            ttr = new TtrInfo(ttrObject);
        }

        delay = null;
        JSONObject delayObject = body.optJSONObject("delay");
        if (delayObject != null) {
            delay = new ConversationDelay(delayObject);
        }

        manualEttr = body.optLong("manualETTR", -1);
    }


    /**
     * Prints only the dialogs, in the creation-time order the base constructor sorted them into.
     */
    @Override
    public String toString() {
        return Arrays.toString(dialogs);
    }
}
