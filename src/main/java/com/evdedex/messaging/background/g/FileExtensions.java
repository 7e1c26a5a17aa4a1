package com.evdedex.messaging.background.g;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * File extensions (lowercase) of the file kinds the chat handles.
 */
public final class FileExtensions {
    private static final Set<String> IMAGES = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif"));
    private static final Set<String> DOCUMENTS = new HashSet<>(Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"));
    private static final Set<String> VOICE = new HashSet<>(Arrays.asList("m4a", "mp4", "aac", "amr", "3gp"));

    private FileExtensions() {
    }

    /** Image extensions. */
    public static Set<String> images() {
        return IMAGES;
    }

    /** Document extensions. */
    public static Set<String> documents() {
        return DOCUMENTS;
    }

    /** Voice extensions. */
    public static Set<String> voice() {
        return VOICE;
    }

    private static String sqlList(Set<String> extensions) {
        StringBuilder list = new StringBuilder();
        for (String e : extensions) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append('\'').append(e).append('\'');
        }
        return list.toString();
    }

    /** Image extensions as a quoted SQL list, e.g. 'jpg','png'. */
    public static String imagesSqlList() {
        return sqlList(IMAGES);
    }

    /** Voice extensions as a quoted SQL list. */
    public static String voiceSqlList() {
        return sqlList(VOICE);
    }

    /** Document extensions as a quoted SQL list. */
    public static String documentsSqlList() {
        return sqlList(DOCUMENTS);
    }
}
