/*
 * Supplies the encoding step for voice data by handing the raw bytes to the encoder of the
 * controller held by the Branding singleton.
 */
package com.evdedex.messaging.background.upload.voice;

import com.evdedex.messaging.background.EncodeTask;
import com.evdedex.messaging.background.upload.UploadTask;

import conversation.control.Branding;

public class VoiceEncodeTask extends EncodeTask
{
	public VoiceEncodeTask(UploadTask params)
	{
		super(params);
	}

	@Override
	protected String encode(byte[] data)
	{
		return Branding.getInstance().getController().getEncoder().encode(data);
	}
}
