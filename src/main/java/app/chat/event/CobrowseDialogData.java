/*
 * A dialog limited to the cobrowse channel. After the base parse it rejects every other channel
 * type, and it keeps the optional metaData object as a JSON string, or null.
 */
package app.chat.event;

import org.json.JSONObject;

public class CobrowseDialogData extends DialogData {

	public final String metaData;

	protected CobrowseDialogData(JSONObject jsonObject, String convId) {
		super(jsonObject, convId);

		if (!(Channel.ChannelType.COBROWSE.equals(channelType)))
			throw new IllegalArgumentException("Channel passed to CobrowseDialogData was not ChannelType.COBROWSE!");

		JSONObject metadataJson = jsonObject.optJSONObject("metaData");

		metaData = metadataJson != null ? metadataJson.toString() : null;
	}

}
