/*
 * Parses a conversation-history JSON response into the total count, an optional next-page link and
 * a list of SimpleConversation records. A record whose constructor throws ConversationException is
 * skipped with a warning, so the list can be shorter than the JSON array. A JSONException stops
 * parsing and leaves the fields as far as they were set, which means records stays null if the
 * array was not reached.
 */
package app.chat.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.event.SimpleConversation;
import com.app.api.errors.ConversationException;
import app.logging.LpLog;

public class HistoryResponse {

  private static final String TAG = "u";

  public String nextHref;
  /**
   * Comes from the metadata rather than from the list size; optInt gives 0 when the field is
   * missing.
   */
  private int count = 0; //count of full list
  private ArrayList<SimpleConversation> records = null;

  public HistoryResponse(String response) {
    try {
      JSONObject jsonObject = new JSONObject(response);
      JSONObject responseMetadata = jsonObject.getJSONObject("_responseMetadata");
      // getJSONObject above throws when the metadata is missing, so count stays 0 and records
      // stays null.
      count = responseMetadata.optInt("count");
      JSONObject next = responseMetadata.optJSONObject("next");
      if (next != null) {
        // nextHref stays null when there is no next object, and optString gives "" when the object
        // has no href.
        nextHref = next.optString("href");
      }
      JSONArray recordsArray = jsonObject.getJSONArray("conversationHistoryMetadataRecords");
      // Sized to the JSON array, which is an upper bound once bad records are skipped.
      records = new ArrayList<>(recordsArray.length());
      for (int i = 0; i < recordsArray.length(); i++) {
        JSONObject conversation = recordsArray.getJSONObject(i);
        try {
          records.add(new SimpleConversation(conversation));
        } catch (ConversationException e) {
          LpLog.warn(TAG, e.getMessage());
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public ArrayList<SimpleConversation> getRecords() {
    return records;
  }

  public int getCount() {
    return count;
  }
}
