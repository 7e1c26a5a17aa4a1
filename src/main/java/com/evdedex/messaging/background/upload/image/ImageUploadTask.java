/*
 * Supplies the encoding step for EncodeTask. encode turns the raw image bytes into a string at
 * full size, applying the task's image orientation.
 */
package com.evdedex.messaging.background.upload.image;

import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.messaging.background.EncodeTask;
import com.evdedex.messaging.background.upload.UploadTask;

public class ImageUploadTask extends EncodeTask
{

	public ImageUploadTask(UploadTask params)
	{
		super(params);
	}
	
	@Override
	protected String encode(byte[] data)
	{
		return ImageUtils.encodeImage(task.getContext(), data, task.getImageOrientation(), ImageUtils.ImageSize.FULL, null);
	}

}
