package app.chat.event;

import android.text.TextUtils;

import com.app.api.errors.ConversationException;
import chat.model.CloseReason;
import chat.model.ConversationStateCompat;
import chat.model.ConversationStatus;
import chat.model.CsatInfo;
import app.logging.LpLog;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared parsing of a conversation body into timestamps, stage and state, participants, close
 * reason and creation-ordered dialogs.
 */
public abstract class ConversationBase {
	public CsatInfo metadata;
	
	/**
	 *  Close Timestamp, -1 if missing
	 */
	public long endTs;
	
	public String conversationId;
	public Participants participants;
	
	/**
	 * Open Timestamp
	 */
	public long startTs;

	/**
	 * The <i>state</i> value of a conversation, used when it has no <i>stage</i>.
	 * @deprecated
	 */
	@Deprecated
	private ConversationStatus stateValue;

	protected ConversationStatus stage;

	private static final String TAG = "d";

	public DialogData[] dialogs;
	public CloseReason closeReason;

	public ConversationBase(JSONObject body, String convId) throws JSONException, ConversationException {
		// Missing timestamps become -1 and are accepted. Only an explicit 0 is rejected below.
		this.endTs = body.optLong("endTs", -1);
		this.startTs = body.optLong("startTs", -1);
		// A convId argument takes precedence over the body's "convId" field.
		this.conversationId = convId != null ? convId : body.optString("convId");

		// Abort parsing if we got a 0 start/end ts, it means the shadow is
		// slightly malformed
		if (startTs == 0 || endTs == 0) {
			throw new ConversationException("Bad startTs/endTs " + startTs
					+ " / " + endTs);
		}

		// Stage and close reason must be parsed before the dialog loop, because dialogs lacking
		// closedBy or state copy them from here.
		parseStage(body);
		this.metadata = new CsatInfo(body);
		
		JSONArray participantArray = body.optJSONArray("participants");
		if (participantArray != null)
			parseParticipants(participantArray);

		parseCloseReason(body);

		JSONArray dialogsArray = body.optJSONArray("dialogs");
		if (dialogsArray == null) {
			dialogsArray = new JSONArray();
		}
		
		// The id is handed to every dialog below, so an empty one stops parsing first.
		if (TextUtils.isEmpty(conversationId)) {
			throw new ConversationException("Empty conversation id");
		}
		
		dialogs = new DialogData[dialogsArray.length()];
		for (int i = 0; i < dialogsArray.length(); i++) {			
			DialogData dialogData = Channel.create(dialogsArray.getJSONObject(i), conversationId);			
			// Fill in missing closedBy
			if (dialogData.closedBy == null) {
				dialogData.closedBy = this.closeReason;				
			} 
			// A dialog without its own state takes the conversation's state, which is never null
			// after parseStage.
			if (dialogData.state == null) {
				dialogData.setState(ConversationStateCompat.fromConversationStatus(getState()));
			} 
			
			dialogs[i] = dialogData;
		}
		
		// Sorting happens after the defaults are filled, so the order depends only on creationTs.
		sortDialogs(dialogs);
	}
	
	/**
	 * Sorts the given dialog array in increasing order (first to last), by their
	 * creation time, aka. older first. <br/>
	 * A dialog that does not end before the next one is created gets its end moved
	 * to one before the next one's creation.
	 * 
	 * @param array
	 *            The given array to sort.
	 */
	private static void sortDialogs(DialogData[] array) {
		// Fewer than two dialogs need neither sorting nor an end-time fix.
		if (array.length == 0 || array.length == 1) {
			return;
		}
		
		// sort them
		Arrays.sort(array, new Comparator<DialogData>() {
			@Override
			public int compare(DialogData lhs, DialogData rhs) {
				// if different creationTs, fine
				if (lhs.creationTs != rhs.creationTs) {
					// compare lhs and rhs as longs
					return Long.compare(lhs.creationTs, rhs.creationTs);
				}
				  
				// Equal creationTs compares as equal. Arrays.sort on objects is stable, so such
				// dialogs keep their input order.
				return 0;
			}
		});
		
		// "Fix" broken data
		for (int i = 1; i < array.length; i++) {
			// The previous end is pulled to one before the current creation. With prev endTs 600
			// and creationTs 500, diff is -100, deltaCorr is -101, and endTs becomes 499. An open
			// dialog with endTs -1 normally gives diff at least 1 and is left unchanged.
			long curCreationTs = array[i].creationTs;
			long prevEndTs = array[i - 1].endTs;
			long diff = curCreationTs - prevEndTs;
			if (diff < 1) {
				long deltaCorr = (diff - 1);
                array[i - 1].endTs += deltaCorr;
			}
		}
	};
	
	/**
	 * stage is set only when the key exists. stateValue always ends up non-null: it comes from
	 * "state", else from stage, else CLOSE.
	 */
	private void parseStage(final JSONObject body) {

		final String stageValue = "stage";
		if (body.has(stageValue) ) {
			stage = ConversationStatus.fromString(body.optString(stageValue));
			LpLog.debug(TAG, "This JSON has stage field! JSON: " + body);
		} else {
			LpLog.error(TAG, "This JSON has NO stage field!");
		}

		String stateValue = body.optString("state");
		if (!TextUtils.isEmpty(stateValue)) {
			// Enum.valueOf is case-sensitive and throws IllegalArgumentException on unknown text,
			// which aborts the constructor.
			this.stateValue = ConversationStatus.valueOf(stateValue);
		}
		else {
			// Set state value if we got stage value
			LpLog.error(TAG, "parseStage: JSON does not have 'state' value.");
			if (this.stage != null) {
				this.stateValue = this.stage;
				LpLog.debug(TAG, "parseStage: setting state to stage value (" + this.stage + ")");
			}
			else
			{
				LpLog.warn(TAG, "parseStage: setting state CLOSE");
				this.stateValue = ConversationStatus.CLOSE;
			}
		}
	}

	/**
	 * Defaults to CONSUMER. An empty value or the text "null" keeps the default, and unknown text
	 * throws IllegalArgumentException.
	 */
	private void parseCloseReason(JSONObject body) {
		this.closeReason = CloseReason.CONSUMER;
		String reason = body.optString("closeReason");
		if (reason != null
				&& !TextUtils.isEmpty(reason)
				&& !reason.equals("null")) 
		{
			this.closeReason = CloseReason.valueOf(reason);
		}
	}
	
	/**
	 * An entry that is not an object or fails to parse is logged and skipped; the rest still load.
	 */
	private void parseParticipants(JSONArray participantArray) {
		this.participants = new Participants();
		for (int i = 0; i < participantArray.length(); i++) {
			try {
				JSONObject object = (JSONObject) participantArray.get(i);
				String id = object.optString("id");
				Participants.ParticipantRole role = Participants.ParticipantRole.fromCode(object.optString("role"));
				
				// optString never returns null, so only an unknown role skips an entry.
				if (role != null && id != null) {
					this.participants.setParticipants(new String[]{id}, role);
				}
				
			} catch (Exception e) {
				LpLog.error(TAG, "Failed to parse participants list. " + e);
			}
		}
	}
	
	/**
	 * Returns the <i>stage</i> this conversation has.<br/>
	 * @see ConversationBase#stage
	 * @see ConversationBase#stateValue
	 * @return The {@link ConversationStatus} of this conversation else if it does not have <code>stage</code> the value in <code>state</code>.
	 */
	public ConversationStatus getState() {
		if (this.stage == null) {
			return this.stateValue;
		} else {
			return this.stage;
		}
	}
	
}
