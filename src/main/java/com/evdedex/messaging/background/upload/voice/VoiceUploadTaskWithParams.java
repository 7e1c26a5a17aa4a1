/*
 * A voice upload whose request also carries a reference id, a reference type and metadata taken
 * from ExtendedUploadParams. startUpload casts the stored params back to ExtendedUploadParams; the
 * cast holds because the only constructor accepts that type.
 */
package com.evdedex.messaging.background.upload.voice;

import conversation.control.Branding;
import sdk.core.messaging.exceptions.UploadException;
import sdk.core.messaging.requests.ExtendedVoiceUploadRequest;

import com.evdedex.messaging.background.upload.ExtendedUploadParams;

public class VoiceUploadTaskWithParams extends VoiceUploadTask
{

	public VoiceUploadTaskWithParams(ExtendedUploadParams params, Integer id) throws UploadException
	{
		super(params, id);
		// This runs after super has already built and executed the request; the request reads the
		// reference id straight from params.
		referenceId = params.getReferenceId();
	}


	@Override
	protected void startUpload(String name, String path)
	{
		uploadRequest = new ExtendedVoiceUploadRequest(Branding.getInstance().getController(),
					params.getBrandId(),
					params.getTargetId(),
					params.getEventId(),
					name, path, params.getMessage(), params.getOriginalMessage(), ((ExtendedUploadParams)params).getReferenceId(), ((ExtendedUploadParams)params).getReferenceType(), mimeType, ((ExtendedUploadParams)params).getMetadata()
					);

		executeRequest();
	}

}
