/*
 * Holds the details of an image that already has a URL: its URL, file size, local path, thumbnail
 * URL and last-modified time. The setters return this so calls can be chained. Unlike the base
 * class, build never asks the content resolver; it takes the extension and MIME type from the text
 * of fileUrl alone. So setImageUrl must be called before build.
 */
package com.evdedex.messaging.background.upload.image;

import android.content.Context;
import android.webkit.MimeTypeMap;

import app.logging.LpLog;

/**
 * Builder for ImageRequest
 */
public class ImageRequestBuilder extends BaseImageRequest
{
	private static final String TAG = "b";
	
	/**
	 * Only stored and read back through its setter and getter; build does not use it.
	 */
	private long lastModified;
	private long fileSize;
	private String thumbnailUrl;
	private String filePath;

	/**
	 * Resolves the file type extension and MIME type from the image url
	 * 
	 * @param desiredWidth
	 * @param context
	 * @return this
	 */
	@Override
	public ImageRequestBuilder build(int desiredWidth, Context context)
	{
		setDesiredWidth(desiredWidth);
		
		// The extension is stored upper-case; for example, a URL ending in "/pic.jpg" gives "JPG".
		typeExtension = MimeTypeMap.getFileExtensionFromUrl(fileUrl).toUpperCase();
		// The lookup gets the lower-case form again, so "JPG" is looked up as "jpg" and gives
		// "image/jpeg".
		contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(typeExtension.toLowerCase());
		
		LpLog.debug(TAG, "build: mImageUri: " + uri + " mImageTypeExtension = " + typeExtension + " mImageContentType = " + contentType);

		return this;
	}
	
	public ImageRequestBuilder setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
		return this;
	}
	
	public ImageRequestBuilder setFilePath(String filePath)
	{
		this.filePath = filePath;
		return this;
	}

	public ImageRequestBuilder setImageUrl(String imageUrl)
	{
		fileUrl = imageUrl;
		return this;
	}

	public ImageRequestBuilder setThumbnailUrl(String thumbnailUrl)
	{
		this.thumbnailUrl = thumbnailUrl;
		return this;
	}
	
	public String getFilePath()
	{
		return filePath;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	public String getThumbnailUrl()
	{
		return thumbnailUrl;
	}
	
	public ImageRequestBuilder setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
		
		return this;
	}
}
