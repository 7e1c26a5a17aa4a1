/*
 * Reads a local voice file into memory and starts its upload inside the constructor. The
 * constructor checks params and reads the whole file into fileData. It then loads a bundled
 * drawable as a Base64 thumbnail with a PNG MIME type and calls startUpload, which builds the
 * request and runs executeRequest. Subclasses override startUpload to build a different request.
 * Because that call comes from this constructor, a subclass constructor's own code runs only after
 * the request has been executed.
 */
package com.evdedex.messaging.background.upload.voice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import app.logging.LpLog;
import com.jalvador.myvm.R;
import conversation.control.Branding;
import sdk.core.messaging.exceptions.UploadException;
import sdk.core.messaging.requests.VoiceUploadRequest;

import com.evdedex.infra.utils.ImageUtils;
import sdk.core.SdkManager;
import com.evdedex.messaging.background.upload.BaseUploadTask;
import com.evdedex.messaging.background.upload.UploadParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceUploadTask extends BaseUploadTask
{
	protected UploadParams params;
	private String thumbnail;
	protected String mimeType;

	public VoiceUploadTask(UploadParams params, Integer id) throws UploadException
	{
		super(id);
		
		if (params == null)
		{
			throw new UploadException("Params is null");
		}
		
		this.params = params;
		
		File file = new File(this.params.getLocalPath());
		// The buffer is sized to the file length as it is when this line runs; an empty file gives
		// a zero-length array.
		byte[] fileBytes = new byte[(int) file.length()];

		// try-with-resources closes both streams whether the read succeeds or throws.
		try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file)))
		{
			//Read the data from the file to a byte array
			bufferedInputStream.read(fileBytes, 0, fileBytes.length);
			
			fileData = fileBytes;
		}
		catch (IOException e)
		{
			// On a read failure the constructor throws: fileData is not assigned and no
			// request is made.
			LpLog.error("UploadVoiceTask","UploadVoiceTask: cannot extract file byteArray. Aborting upload file");
			throw new UploadException("Cannot read voice file");
		}

		// This must come before startUpload, because mimeType is passed into the request;
		// otherwise it would still be null.
		loadThumbnail();
		startUpload(resolveName(), params.getLocalPath());
	}

	private void loadThumbnail()
	{
		Bitmap bitmap = BitmapFactory.decodeResource(SdkManager.instance.getContext().getResources(), R.drawable.lp_messaging_dummy_file_thumbnal);
		
		thumbnail = ImageUtils.bitmapToBase64(bitmap);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// This is the MIME type of the PNG thumbnail, not of the voice file.
		mimeType = mime.getMimeTypeFromExtension("png");
	}

	protected void startUpload(String name, String path)
	{
		uploadRequest = new VoiceUploadRequest(Branding.getInstance().getController(),
				params.getBrandId(),
				params.getTargetId(),
				params.getEventId(),
				name, path, params.getMessage(), params.getOriginalMessage(), mimeType);
		
		executeRequest();
	}
	
	@Override
	protected byte[] getData()
	{
		return fileData;
	}

	@Override
	public int getLength()
	{
		// The length comes from params, not from the size of fileData.
		return params.getLength();
	}

	@Override
	public String getThumbnail()
	{
		return thumbnail;
	}

	@Override
	protected UploadParams getParams()
	{
		return params;
	}
	
	private String resolveName()
	{
		return null;
	}
}
