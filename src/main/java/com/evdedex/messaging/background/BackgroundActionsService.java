/*
 * A started, unbound service that reads an action code and file details from each intent's extras.
 * It passes them to the controller's BackgroundUploader: 1 starts an upload, 2 a download, 3 a
 * re-upload. Each command's callback calls stopSelf with that command's start id, whether it
 * succeeds or fails. START_NOT_STICKY means the system does not restart the service with a null
 * intent after killing it.
 */
package com.evdedex.messaging.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.logging.LpLog;
import com.evdedex.messaging.background.g.UploadFileType;
import conversation.control.Branding;

/**
 * Runs the chat's file actions (1 upload, 2 download, 3 re-upload) for intents sent to it, with
 * the controller's uploader.
 */
public class BackgroundActionsService extends Service {
    private static final String TAG = "BackgroundActionsService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent carries no work, so the service stops for this start id right away.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        BackgroundUploader uploader = Branding.getInstance().getController().getBackgroundUploader();
        // The file type extra is an ordinal into UploadFileType and falls back to 0 when absent.
        UploadFileType type = UploadFileType.values()[intent.getIntExtra("extra_file_type", 0)];
        String brandId = intent.getStringExtra("service_extra_brand_id");
        String targetId = intent.getStringExtra("service_extra_target_id");
        // The same callback serves both upload and re-upload. Passing the start id to stopSelf
        // lets the service stop only once its most recent command has finished, so newer commands
        // still running keep it alive.
        BackgroundUploader.UploadCallback uploadDone = new BackgroundUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                stopSelf(startId);
            }

            @Override
            public void onFailure(Throwable error) {
                LpLog.warn(TAG, error);
                stopSelf(startId);
            }
        };
        // A missing action extra reads as 0 and falls to the default branch.
        switch (intent.getIntExtra("extra_action_type", 0)) {
            case 1:
                uploader.startUpload(type, brandId, targetId, intent.getStringExtra("service_extra_file_uri"),
                        intent.getStringExtra("service_extra_file_caption"), intent.getBooleanExtra("service_extra_image_from_camera", false), uploadDone);
                break;
            case 2:
                // Row ids default to -1 when their extras are missing.
                uploader.startDownload(type, brandId, targetId, intent.getStringExtra("service_extra_file_uri"),
                        intent.getLongExtra("service_extra_message_row_id", -1), intent.getLongExtra("service_extra_file_row_id", -1),
                        intent.getStringExtra("extra_conversation_id"), new BackgroundUploader.DownloadCallback() {
                            @Override
                            public void onSuccess() {
                                stopSelf(startId);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                LpLog.warn(TAG, error);
                                stopSelf(startId);
                            }
                        });
                break;
            case 3:
                // The original message time defaults to 0 when its extra is missing.
                uploader.reUpload(type, brandId, targetId, intent.getStringExtra("service_extra_message"), intent.getStringExtra("service_extra_event_id"),
                        intent.getLongExtra("extra_original_message_time", 0), intent.getLongExtra("service_extra_file_row_id", -1), uploadDone);
                break;
            default:
                // An unknown action code has no work to wait for, so this start id is stopped at
                // once.
                stopSelf(startId);
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is used only through start intents.
        return null;
    }
}
