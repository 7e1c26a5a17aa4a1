/*
 * Holds one row of the files table in memory. fromCursor reads every column of the cursor's
 * current row. The constructor builds a record before it has a row, so rowId stays -1 and
 * loadStatus stays NOT_STARTED until a cursor supplies them. All other fields are final and
 * exposed only through getters.
 */
package app.chat.model2;

import android.database.Cursor;

import app.core.db.model.Status;

/**
 * A file of a chat message, as stored in the files table.
 */
public class FileRecord {
    private long rowId = -1;
    private final String preview;
    private final String swiftPath;
    private final String localUrl;
    private final String fileType;
    private final long relatedMessageRowId;
    private Status.LoadStatus loadStatus = Status.LoadStatus.NOT_STARTED;

    public FileRecord(String preview, String swiftPath, String localUrl, String fileType, long relatedMessageRowId) {
        this.preview = preview;
        this.swiftPath = swiftPath;
        this.localUrl = localUrl;
        this.fileType = fileType;
        this.relatedMessageRowId = relatedMessageRowId;
    }

    public static FileRecord fromCursor(Cursor c) {
        FileRecord f = new FileRecord(c.getString(c.getColumnIndex("preview")), c.getString(c.getColumnIndex("swiftPath")),
                c.getString(c.getColumnIndex("localUrl")), c.getString(c.getColumnIndex("fileType")),
                c.getLong(c.getColumnIndex("relatedMessageRowID")));
        f.rowId = c.getLong(c.getColumnIndex("_id"));
        // The column stores the enum ordinal, so 0 reads back as NOT_STARTED and 6 as COMPLETED; a
        // stored value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        f.loadStatus = Status.LoadStatus.values()[c.getInt(c.getColumnIndex("loadStatus"))];
        return f;
    }

    public long getRowId() { return rowId; }
    public String getPreview() { return preview; }
    public String getSwiftPath() { return swiftPath; }
    public String getLocalUrl() { return localUrl; }
    public String getFileType() { return fileType; }
    public long getRelatedMessageRowId() { return relatedMessageRowId; }
    public Status.LoadStatus getLoadStatus() { return loadStatus; }
}
