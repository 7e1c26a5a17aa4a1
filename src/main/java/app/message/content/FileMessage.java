/*
 * File message content made of a caption, relative path, file type and preview, built either from
 * those four strings or from a JSON object with the same keys. getText returns the sanitized
 * caption, and toJson writes the four fields back under those keys.
 */
package app.message.content;

import app.logging.LpLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMessage extends MessageContent {
    private String caption;
    private String relativePath;
    private String fileType;
    private String preview;

    public FileMessage(String caption, String relativePath, String fileType, String preview) {
        this.caption = caption;
        this.relativePath = relativePath;
        this.fileType = fileType;
        this.preview = preview;
    }

    @Override
    public String getText() {
        return sanitize(caption);
    }

    @Override
    public ContentType getType() {
        return ContentType.FILE;
    }

    public String getFileType() {
        return fileType;
    }

    public String getPreview() {
        return preview;
    }

    public String getRelativePath() {
        return relativePath;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        // A null field leaves its key out, since org.json put with null removes the key; a
        // JSONException is only logged, and the partly filled object is still returned.
        try {
            result.put("caption", caption);
            result.put("relativePath", relativePath);
            result.put("fileType", fileType);
            result.put("preview", preview);

        } catch (JSONException e) {
            LpLog.debug("FilePublishMessage", "Can't create file message:");
        }
        return result;
    }

    public FileMessage(JSONObject jsonObject)
    {
        super();
        // A null JSON leaves every field null; otherwise missing keys become empty strings and the
        // caption is trimmed.
        if (jsonObject!=null) {
            caption = jsonObject.optString("caption");
            caption = caption.trim();
            relativePath = jsonObject.optString("relativePath");
            fileType = jsonObject.optString("fileType");
            preview = jsonObject.optString("preview");
        }
    }
}
