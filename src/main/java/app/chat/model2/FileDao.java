package app.chat.model2;

import android.content.ContentValues;
import android.database.Cursor;

import conversation.control.Branding;
import sdk.core.async.AsyncResult;
import sdk.core.data.BaseDao;
import sdk.core.threading.ThreadRunner;
import app.core.db.model.Status;
import app.logging.LpLog;

import java.util.ArrayList;

/**
 * The type File dao.
 */
public class FileDao extends BaseDao {

    private static final String LOG_TAG = "h";

    /**
     * Instantiates a new File dao.
     */
    public FileDao() {
        // Every query in this class runs against the "files" table.
        super("files");
    }

    /**
     * Only the first matching row is returned. It returns null when there is no match or the
     * cursor is null. The finally block closes the cursor even on the early return.
     */
    private FileRecord findByLocalUrl(String localUrl) {
        Cursor cursor = getDb().query(null, "localUrl" + "=? ", new String[]{localUrl}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    return FileRecord.fromCursor(cursor);
            } finally {
                cursor.close();
            }
        }
        return null;

    }

    /**
     * Clear local url async result.
     *
     * @param dialogId the dialog id
     * @param localUrl the local url
     * @return the async result
     */
    public AsyncResult<Integer> clearLocalUrl(final String dialogId, final String localUrl) {

        return new AsyncResult<>(new AsyncResult.Loader<Integer>() {
            @Override
            public Integer load() {
                LpLog.debug(LOG_TAG, "query: searching and removing localUrl: " + localUrl);
                ContentValues v = new ContentValues();
                v.put("localUrl", "");
                v.put("loadStatus", Status.LoadStatus.NOT_STARTED.ordinal());
                // The lookup must come before the update. Afterwards localUrl is "" and the row
                // can no longer be found by its old value. If no row matches, id is -1.
                FileRecord fileRecord = findByLocalUrl(localUrl);
                long id = fileRecord != null ? fileRecord.getRowId() : -1;
                // Every row with this localUrl is cleared and reset to NOT_STARTED, so rowCount
                // can exceed 1. Only the first row's id is reported.
                int rowCount = getDb().update(v, "localUrl" + "=?", new String[]{localUrl});
                // The event is sent even when no rows changed.
                Branding.getInstance().getController().messageStore.onLocalUrlCleared(dialogId, id);
                LpLog.debug(LOG_TAG, "query: removed " + rowCount + " records");
                return rowCount;
            }
        });
    }

    /**
     * Find by related message id file record.
     *
     * @param messageId the message id
     * @return the file record
     */
    public FileRecord findByRelatedMessageId(long messageId) {
        // Only the first row related to the message is returned, or null if none.
        Cursor cursor = getDb().rawQuery("SELECT *" + " FROM " + "files" + " WHERE " + "relatedMessageRowID" + "=? ", String.valueOf(messageId));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return FileRecord.fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Insert file async result.
     *
     * @param relatedMessageRowID the related message row id
     * @param f                   the f
     * @return the async result
     */
    public AsyncResult<Long> insertFile(final long relatedMessageRowID, final FileRecord f) {
        return new AsyncResult<>(new AsyncResult.Loader<Long>() {
            @Override
            public Long load() {
                LpLog.debug(LOG_TAG, "Adding file: " + f.getLocalUrl() + " type: " + f.getFileType());
                ContentValues v = new ContentValues();
                v.put("preview", f.getPreview());
                // The local URL and its timestamp are written only together. With a null URL,
                // neither column is set here.
                if (f.getLocalUrl() != null) {
                    v.put("localUrl", f.getLocalUrl());
                    v.put("localUrlTimestamp", System.currentTimeMillis());
                }
                v.put("fileType", f.getFileType());
                v.put("loadStatus", f.getLoadStatus().ordinal());
                v.put("swiftPath", f.getSwiftPath());
                v.put("relatedMessageRowID", relatedMessageRowID);

                return getDb().insert(v);
            }
        });
    }


    /**
     * Find by id file record.
     *
     * @param id the id
     * @return the file record
     */
    public FileRecord findById(long id) {
        Cursor cursor = getDb().rawQuery("SELECT *" + " FROM " + "files" + " WHERE " + "_id" + "=? ", String.valueOf(id));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    return FileRecord.fromCursor(cursor);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Update swift path.
     *
     * @param rowId     the row id
     * @param swiftPath the swift path
     */
    public void updateSwiftPath(final Long rowId, final String swiftPath) {
        // This is fire-and-forget on ThreadRunner. The caller gets no result and cannot tell when
        // the write finished.
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {

                ContentValues v = new ContentValues();
                v.put("swiftPath", swiftPath);
                getDb().update(v, "_id" + " =? ", new String[]{String.valueOf(rowId)});
            }
        });
    }

    /**
     * Update load status.
     *
     * @param rowId the row id
     * @param s     the s
     */
    public void updateLoadStatus(final long rowId, final Status.LoadStatus s) {
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues v = new ContentValues();
                // The status is stored as the enum ordinal. Reordering LoadStatus would change the
                // meaning of stored rows.
                v.put("loadStatus", s.ordinal());
                getDb().update(v, "_id" + " =? ", new String[]{String.valueOf(rowId)});
                LpLog.debug(LOG_TAG, "updateStatus :" + String.valueOf(s) + " file:" + rowId);
            }
        });
    }

    /**
     * Update local url.
     *
     * @param fileRowId the file row id
     * @param localUrl  the local url
     * @return the async result
     */
    public AsyncResult<Void> updateLocalUrl(long fileRowId, String localUrl) {
        return new AsyncResult<>(new AsyncResult.Loader<Void>() {
            @Override
            public Void load() {
                ContentValues v = new ContentValues();
                v.put("localUrl", localUrl);
                // The timestamp is refreshed on every URL change, so a file just rewritten becomes
                // the newest in findOldestLocalUrls.
                v.put("localUrlTimestamp", System.currentTimeMillis());
                getDb().update(v, "_id" + " =? ", new String[]{String.valueOf(fileRowId)});

                return null;
            }
        });
    }

    /**
     * Find oldest local urls async result.
     *
     * @param dialogId  the dialog id
     * @param filesNum  the files num
     * @param fileTypes the file types
     * @return the async result
     */
    public AsyncResult<ArrayList<String>> findOldestLocalUrls(final String dialogId, final int filesNum, final String fileTypes) {
        return new AsyncResult<>(new AsyncResult.Loader<ArrayList<String>>() {
            @Override
            public ArrayList<String> load() {
                ArrayList<String> localUrls = new ArrayList<>();
                StringBuilder query = new StringBuilder();
                // quotes in the id are doubled so it stays inside the SQL string literal
                query.append("select ").append("localUrl").append(" from ").append("files").append(", ").append("messages").append(", ").append("dialogs").
                        append(" where ").append("dialogs").append(".").append("target_id").append("=").append("'").append(dialogId == null ? null : dialogId.replace("'", "''")).append("'").append(" and ").
                        append("localUrl").append(" <> '' ");
                // fileTypes is inserted verbatim as the IN list. The caller must pass quoted,
                // lowercase, comma-separated values, such as 'jpg','png', because the column is
                // compared through LOWER.
                if (fileTypes != null)
                    query.append(" and LOWER(").append("files").append(".").append("fileType").append(") in (").append(fileTypes).append(") ");
                // Joining dialogs to messages to files restricts results to this dialog. Ascending
                // localUrlTimestamp order puts the oldest files first, and the limit caps the list
                // at filesNum.
                query.append(" and ").append("dialogs").append(".").append("dialog_id").append("=").
                        append("messages").append(".").append("dialogId").append(" and ").append("files").append(".").append("relatedMessageRowID").
                        append("=").append("messages").append(".").append("_id").append(" order by ").append("localUrlTimestamp").
                        append(" limit ").append(filesNum).append(";");
                LpLog.debug(LOG_TAG, "query: " + query.toString());
                Cursor cursor = getDb().rawQuery(query.toString());
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                // Column 0 is localUrl, the only selected column.
                                String localPath = cursor.getString(0);
                                LpLog.debug(LOG_TAG, "getMultipleOldestLocalPathFromDB: Add to list old file with local url: " + localPath);
                                localUrls.add(localPath);
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // The list is empty, never null, when nothing matches or the cursor is null.
                return localUrls;
            }
        });
    }

    /**
     * Count local urls async result.
     *
     * @param dialogId  the dialog id
     * @param fileTypes the file types
     * @return the async result
     */
    public AsyncResult<Integer> countLocalUrls(final String dialogId, final String fileTypes) {
        return new AsyncResult<>(new AsyncResult.Loader<Integer>() {
            @Override
            public Integer load() {
                StringBuilder query = new StringBuilder();
                // quotes in the id are doubled so it stays inside the SQL string literal
                query.append("select count(*) from ").append("files").append(", ").append("messages").append(", ").append("dialogs").
                        append(" where ").append("dialogs").append(".").append("target_id").append("=").append("'").append(dialogId == null ? null : dialogId.replace("'", "''")).append("'").append(" and ").
                        append("localUrl").append(" <> '' ");
                if (fileTypes != null)
                    query.append(" and LOWER(").append("files").append(".").append("fileType").append(") in (").append(fileTypes).append(") ");
                // This uses the same filter and joins as findOldestLocalUrls, minus the ordering
                // and limit, so the count covers the same candidate set.
                query.append(" and ").append("dialogs").append(".").append("dialog_id").append("=").append("messages").append(".").
                        append("dialogId").append(" and ").append("files").append(".").append("relatedMessageRowID").append("=").
                        append("messages").append(".").append("_id");
                Cursor cursor = getDb().rawQuery(query.toString());
                // The result stays 0 when the cursor is null or returns no row.
                int result = 0;
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            result = cursor.getInt(0);
                            LpLog.debug(LOG_TAG, "query: number of records with localUrl: " + result);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                return result;
            }
        });
    }


    /**
     * Find by id task async result.
     *
     * @param id the id
     * @return the async result
     */
    public AsyncResult<FileRecord> findByIdTask(long id) {
        return new AsyncResult<>(new AsyncResult.Loader<FileRecord>() {
            @Override
            public FileRecord load() {
                // This runs the blocking findById inside the loader, so the lookup happens
                // wherever AsyncResult runs it.
                return findById(id);
            }
        });
    }
}
