package com.evdedex.messaging.background;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.logging.LpLog;
import com.evdedex.messaging.background.g.e_2;
import conversation.control.ConversationController;

/**
 * Runs the chat's file work in process: uploads, re-uploads and downloads of message files, and
 * trimming the stored files of a brand to a limit.
 */
public class c_2 {
    private static final String TAG = "BackgroundUploader";

    /** Outcome of an upload. */
    public interface n {
        void a();

        void a(Throwable error);
    }

    /** Outcome of a download. */
    public interface m {
        void a();

        void a(Throwable error);
    }

    private final ConversationController controller;
    private final Context context;
    private final Set<Long> uploadsInProgress = new LinkedHashSet<>();

    public c_2(ConversationController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    /**
     * Uploads a file the consumer picked (or took with the camera).
     */
    public void a(e_2 type, String brandId, String targetId, String filePath, String caption, boolean fromCamera, n callback) {
        callback.a(new UnsupportedOperationException("file upload is not available"));
    }

    /**
     * Uploads again the file of a message that failed.
     */
    public void a(e_2 type, String brandId, String targetId, String fileName, String eventId, long originalTime, long fileRowId, n callback) {
        callback.a(new UnsupportedOperationException("file upload is not available"));
    }

    /**
     * Downloads the file of a message.
     */
    public void a(e_2 type, String brandId, String targetId, String relativePath, long messageRowId, long fileRowId, String conversationId, m callback) {
        callback.a(new UnsupportedOperationException("file download is not available"));
    }

    /**
     * Deletes the oldest stored files of the given types beyond the limit, on disk and in the
     * files table.
     */
    public void a(final String brandId, final int limit, final String fileTypes) {
        Integer count = controller.agentStore.countLocalUrls(brandId, fileTypes).getResult();
        if (count == null || count <= limit) {
            return;
        }
        ArrayList<String> oldest = controller.agentStore.findOldestLocalUrls(brandId, count - limit, fileTypes).getResult();
        if (oldest == null) {
            return;
        }
        for (String localUrl : oldest) {
            if (!TextUtils.isEmpty(localUrl) && !new File(localUrl).delete()) {
                LpLog.warn(TAG, "could not delete " + localUrl);
            }
            controller.agentStore.clearLocalUrl(brandId, localUrl).getResult();
        }
    }

    /**
     * Row ids of the messages whose files are being uploaded, comma-separated.
     */
    public synchronized String e() {
        return TextUtils.join(",", uploadsInProgress);
    }
}
