package com.evdedex.messaging.background.upload;

import android.content.Context;

import com.evdedex.infra.utils.ImageOrientation;

/** An upload as its encoder sees it. */
public interface UploadTask {

    Context getContext();

    ImageOrientation getImageOrientation();
}
