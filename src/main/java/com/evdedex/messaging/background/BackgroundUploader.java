/*
 * Moves chat files between the device and the brand's file storage and records the results in the
 * conversation stores. An upload is posted to SdkWorker, reads the whole file into memory, asks
 * PageViewRequest for a signed URL and sends the bytes with ByteUploadRequest. It then, in send,
 * stores and runs a send command that carries the path and the Base64 bytes; reUpload takes the
 * same path with the failed message's event id. A download marks the file row DOWNLOADING, asks
 * FileRefRequest for a signed URL and streams the body into app storage, then records the local
 * path and COMPLETED, or FAILED on an error. Upload and download outcomes reach the caller through
 * the given callback.
 */
package com.evdedex.messaging.background;

import android.content.Context;
import android.text.TextUtils;

import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.chat.model2.ChatMessage;
import app.chat.model2.FileRecord;
import app.core.db.model.Status;
import app.logging.LpLog;
import app.messaging.requests.ByteUploadRequest;
import app.messaging.requests2.FileRefRequest;
import app.messaging.requests2.PageViewRequest;
import app.net.http.HttpSender;
import app.sdk.core.network.socket.PushRegistry;
import chat.command.SendFileCommand;
import chat.command.SendImageCommand;
import com.app.api.protocol.ConversationListener;
import com.app.api.protocol.SignedFileUrl;
import com.evdedex.infra.utils.OutgoingMessage;
import com.evdedex.infra.utils.SdkWorker;
import okhttp3.Response;
import request.GetStreamRequest;
import sdk.core.ResultCallback;
import com.evdedex.messaging.background.g.UploadFileType;
import conversation.control.ConversationController;

/**
 * Runs the chat's file work in process: uploads, re-uploads and downloads of message files, and
 * trimming the stored files of a brand to a limit.
 */
public class BackgroundUploader {
    private static final String TAG = "BackgroundUploader";

    /** Outcome of an upload. */
    public interface UploadCallback {
        void onSuccess();

        void onFailure(Throwable error);
    }

    /** Outcome of a download. */
    public interface DownloadCallback {
        void onSuccess();

        void onFailure(Throwable error);
    }

    private final ConversationController controller;
    private final Context context;
    /**
     * Insertion-ordered, so getUploadsInProgress lists ids in the order they were added; it is
     * read under the instance lock.
     */
    private final Set<Long> uploadsInProgress = new LinkedHashSet<>();

    public BackgroundUploader(ConversationController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    /**
     * Uploads a file the consumer picked (or took with the camera).
     */
    public void startUpload(final UploadFileType type, final String brandId, final String targetId, final String filePath, final String caption, boolean fromCamera, final UploadCallback callback) {
        // The file read and request setup run as a posted task, so this method returns before any
        // of that work starts.
        SdkWorker.post(new Runnable() {
            @Override
            public void run() {
                // No event id is passed, unlike reUpload, which passes the failed message's id
                // through the same path.
                upload(type, brandId, targetId, filePath, caption, null, callback);
            }
        });
    }

    private void upload(final UploadFileType type, final String brandId, final String targetId, final String filePath, final String caption, final String eventId, final UploadCallback callback) {
        try {
            File file = new File(filePath);
            // The whole file is held in memory, sized by its length; a missing file gives length
            // 0, then the FileInputStream constructor throws and the catch below reports the
            // failure.
            byte[] data = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int read = 0;
                // read may return fewer bytes than asked, so it loops until the buffer is full; if
                // the stream ends early because the file shrank, the rest of the buffer stays
                // zero.
                while (read < data.length) {
                    int r = in.read(data, read, data.length - read);
                    if (r < 0) {
                        break;
                    }
                    read += r;
                }
            }
            // Any type other than VOICE is treated as an image: VOICE gives audio/mp4 and M4A,
            // while JPG gives image/jpeg and JPG.
            final String mimeType = type == UploadFileType.VOICE ? "audio/mp4" : "image/jpeg";
            final String fileType = type == UploadFileType.VOICE ? "M4A" : "JPG";
            final byte[] bytes = data;
            // The file goes to storage first (a signed upload URL, then a PUT); the message names its path.
            PushRegistry.getInstance().enqueue(new PageViewRequest(controller, brandId, data.length, fileType, new ConversationListener() {
                @Override
                public void onMessage(String message) {
                    callback.onFailure(new Exception(message));
                }

                @Override
                public void onFileUrl(final SignedFileUrl url) {
                    // The bytes go to the host stored under the brand's "swift" account value, at
                    // the signed path with its query parameters; the message is sent only after
                    // this succeeds.
                    new ByteUploadRequest(controller.brandStore.getAccountValue(brandId, "swift"), url.relativePath, url.queryParams, null, new ResultCallback<String, Exception>() {
                        @Override
                        public void onSuccess(String result) {
                            // The same relative path is passed on, so the message names the object
                            // just uploaded.
                            send(type, brandId, targetId, filePath, url.relativePath, fileType, mimeType, caption, eventId, bytes, callback);
                        }

                        @Override
                        public void onError(Exception e) {
                            callback.onFailure(e);
                        }
                    }, bytes, null).execute();
                }
            }));
        } catch (Exception e) {
            // This catch covers the file read and the enqueue; failures later in the chain arrive
            // through the listener and request callbacks above.
            LpLog.warn(TAG, e);
            callback.onFailure(e);
        }
    }

    private void send(UploadFileType type, String brandId, String targetId, String filePath, String relativePath, String fileType, String mimeType, String caption, String eventId, byte[] data, UploadCallback callback) {
        try {
            File file = new File(filePath);
            // A null caption becomes an empty string before the sender info is built.
            OutgoingMessage info = controller.getUserInfo(brandId, caption != null ? caption : "");
            // Voice uses a SendFileCommand whose message type is overridden to CONSUMER_VOICE;
            // every other type uses SendImageCommand, which is given the local path twice.
            SendFileCommand command = type == UploadFileType.VOICE
                    ? new SendFileCommand(controller, brandId, targetId, mimeType, null, filePath, relativePath, info) {
                        @Override
                        protected ChatMessage.MessageType messageTypeFor(OutgoingMessage info) {
                            return ChatMessage.MessageType.CONSUMER_VOICE;
                        }
                    }
                    : new SendImageCommand(controller, brandId, targetId, mimeType, filePath, filePath, relativePath, info);
            // The command carries the storage path and type together with the Base64 text of the
            // same bytes that were uploaded.
            command.setFileData(relativePath, fileType, encode(data));
            // Null for a fresh upload; reUpload passes the failed message's event id here.
            command.setResendEventId(eventId);
            command.addMessageToDb();
            command.execute();
            callback.onSuccess();
        } catch (Exception e) {
            LpLog.warn(TAG, e);
            callback.onFailure(e);
        }
    }

    /**
     * Uploads again the file of a message that failed and sends it under the message's own event
     * id, so the stored message is updated rather than a second one added.
     */
    public void reUpload(final UploadFileType type, final String brandId, final String targetId, final String fileName, final String eventId, long originalTime, long fileRowId, final UploadCallback callback) {
        // Checked on the caller's thread: a missing row or empty local path fails at once, without
        // posting any work.
        final FileRecord record = controller.agentStore.findById(fileRowId);
        if (record == null || TextUtils.isEmpty(record.getLocalUrl())) {
            callback.onFailure(new IllegalStateException("no local file to upload again"));
            return;
        }
        SdkWorker.post(new Runnable() {
            @Override
            public void run() {
                // fileName is passed in the caption position, and the row's stored local path
                // stands in for a picked file path.
                upload(type, brandId, targetId, record.getLocalUrl(), fileName, eventId, callback);
            }
        });
    }

    /**
     * Downloads the file of a message.
     */
    public void startDownload(UploadFileType type, final String brandId, String targetId, final String relativePath, long messageRowId, final long fileRowId, String conversationId, final DownloadCallback callback) {
        // The row is marked before the request; each later path sets FAILED or, after the file is
        // written, COMPLETED.
        controller.agentStore.updateLoadStatus(fileRowId, Status.LoadStatus.DOWNLOADING);
        PushRegistry.getInstance().enqueue(new FileRefRequest(controller, brandId, relativePath, new ConversationListener() {
            @Override
            public void onMessage(String message) {
                controller.agentStore.updateLoadStatus(fileRowId, Status.LoadStatus.FAILED);
                callback.onFailure(new Exception(message));
            }

            @Override
            public void onFileUrl(SignedFileUrl url) {
                download(brandId, url, relativePath, fileRowId, callback);
            }
        }));
    }

    private void download(String brandId, SignedFileUrl url, String relativePath, final long fileRowId, final DownloadCallback callback) {
        Uri.Builder builder = Uri.parse("https://" + controller.brandStore.getAccountValue(brandId, "swift") + url.relativePath).buildUpon();
        if (url.queryParams != null) {
            url.queryParams.appendTo(builder);
        }
        // Named from the row id and the last path segment: row 42 and a/b/photo.jpg give
        // chat_42_photo.jpg in the app's files directory; an existing file of that name is
        // overwritten.
        final File target = new File(context.getFilesDir(), "chat_" + fileRowId + "_" + new File(relativePath).getName());
        GetStreamRequest request = new GetStreamRequest(builder.build().toString());
        request.setCallback(new ResultCallback<Response, Exception>() {
            @Override
            public void onSuccess(Response response) {
                // Try-with-resources closes the response, its stream and the file on every path; a
                // null body throws inside the try and ends in onError.
                try (Response r = response; InputStream in = r.body().byteStream(); FileOutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    // The local path is written and its result taken before the status turns
                    // COMPLETED and the message store is refreshed.
                    controller.agentStore.updateLocalUrl(fileRowId, target.getAbsolutePath()).getResult();
                    controller.agentStore.updateLoadStatus(fileRowId, Status.LoadStatus.COMPLETED);
                    controller.messageStore.refresh();
                    callback.onSuccess();
                } catch (Exception e) {
                    // Any failure while copying or updating goes to onError, so the row ends
                    // FAILED; a partly written file is left on disk.
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                controller.agentStore.updateLoadStatus(fileRowId, Status.LoadStatus.FAILED);
                callback.onFailure(e);
            }
        });
        HttpSender.send(request);
    }

    /**
     * Deletes the oldest stored files of the given types beyond the limit, on disk and in the
     * files table.
     */
    public void trimStoredFiles(final String brandId, final int limit, final String fileTypes) {
        Integer count = controller.agentStore.countLocalUrls(brandId, fileTypes).getResult();
        // Nothing is deleted when the count is unknown or within the limit; for example, 12 stored
        // files and a limit of 10 ask for the 2 oldest.
        if (count == null || count <= limit) {
            return;
        }
        ArrayList<String> oldest = controller.agentStore.findOldestLocalUrls(brandId, count - limit, fileTypes).getResult();
        if (oldest == null) {
            return;
        }
        for (String localUrl : oldest) {
            // An empty path skips the delete and a failed delete is only logged; in both cases the
            // row's local path is still cleared.
            if (!TextUtils.isEmpty(localUrl) && !new File(localUrl).delete()) {
                LpLog.warn(TAG, "could not delete " + localUrl);
            }
            controller.agentStore.clearLocalUrl(brandId, localUrl).getResult();
        }
    }

    /**
     * Row ids of the messages whose files are being uploaded, comma-separated.
     */
    public synchronized String getUploadsInProgress() {
        // For example, ids 5 then 9 give "5,9"; an empty set gives an empty string.
        return TextUtils.join(",", uploadsInProgress);
    }

    /**
     * The text form in which file bytes travel in a message.
     */
    public String encode(byte[] data) {
        // NO_WRAP keeps the output on one line, without the line breaks that Base64's default
        // flags insert.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
