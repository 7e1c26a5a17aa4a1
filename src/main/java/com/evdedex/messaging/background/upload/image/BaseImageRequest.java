package com.evdedex.messaging.background.upload.image;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.messaging.requests.UploadConfig;

import com.evdedex.infra.utils.ImageOrientation;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.messaging.background.upload.UploadParams;

/**
 * Builder for ImageRequest
 */
public class BaseImageRequest extends UploadParams
{
	private boolean keepOriginal;

	public boolean isKeepOriginal()
	{
		return keepOriginal;
	}
	/**
	 * Set upload image description
	 *
	 * @param description
	 * @return this
	 * @hide
	 */
	@Override
	public BaseImageRequest setDescription(String description)
	{
		// Overridden only to narrow the return type, so chained setters keep returning
		// BaseImageRequest.
		super.setDescription(description);
		return this;
	}

	/**
	 * Set upload image tag
	 *
	 * @param tag
	 *            Tag of the uploaded file
	 * @return this
	 * @hide
	 */
	@Override
	public BaseImageRequest setTag(String tag)
	{
		super.setTag(tag);
		return this;
	}

	@Override
	public BaseImageRequest setName(String name)
	{
		super.setName(name);
		return this;
	}

	/**
	 * Set image Uri
	 *
	 * @param uri
	 *            Uri of the image to send
	 * @return this
	 * @hide
	 */
	@Override
	public BaseImageRequest setUri(Uri uri)
	{
		super.setUri(uri);
		return this;
	}

	/**
	 * Set upload image orientation
	 *
	 * @param orientation
	 * @return this
	 * @hide
	 */
	@Override
	public BaseImageRequest setOption(ImageOrientation orientation)
	{
		super.setOption(orientation);
		return this;
	}

	/**
	 * Set upload image config
	 *
	 * @param config
	 * @return this
	 * @hide
	 */
	@Override
	public BaseImageRequest setConfig(UploadConfig config)
	{
		super.setConfig(config);
		return this;
	}

	/**
	 * Sets whether the original image is kept
	 * @param keepOriginal
	 * @return this
	 */
	public BaseImageRequest setKeepOriginal(boolean keepOriginal) {
		this.keepOriginal = keepOriginal;
		return this;
	}

	/**
	 * Resolves the file path, type extension and MIME type from the image Uri
	 *
	 * @param desiredWidth
	 * @param context
	 * @return this
	 * @hide
	 */
	@Override
	public BaseImageRequest build(int desiredWidth, Context context)
	{
		// fileUrl is resolved before the type checks and does not depend on them.
		setDesiredWidth(desiredWidth);
		
		// Resolve the file name from image Uri
		fileUrl = ImageUtils.resolveImagePath(context, uri, config);

		// Resolve the file type extension and MIME type from the image Uri
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
		{
			ContentResolver cR = context.getContentResolver();
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			contentType = cR.getType(uri);
			
			// getType may return null; contentType is then null and typeExtension keeps any
			// earlier value.
			if (contentType != null)
			{
				String extension = mime.getExtensionFromMimeType(contentType);
				if (null != extension)
				{
					typeExtension = extension.toUpperCase();
				}
			}
		}
		else
		{
			// For other schemes the extension is read from the Uri text, and the MIME type follows
			// from it.
			String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			
			if (null != extension)
			{
				typeExtension = extension.toUpperCase();
			}
			
			// This checks typeExtension rather than the new extension, so a value set earlier is
			// still looked up.
			if (null != typeExtension)
			{
				contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(typeExtension.toLowerCase());
			}
		}

		return this;
	}
}
