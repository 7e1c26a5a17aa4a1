/*
 * A process-wide cache of link previews keyed by the text they were fetched for. It is reached
 * through getInstance() and holds at most 50 entries.
 */
package com.evdedex.infra.utils;

import android.util.LruCache;

/** Link previews already fetched, by the text they were fetched for. */
public class LinkPreviewCache {

    private static final LinkPreviewCache INSTANCE = new LinkPreviewCache();

    /**
     * LruCache evicts the least recently used entry once a 51st is put.
     */
    private final LruCache<String, LinkPreview> previews = new LruCache<>(50);

    public static LinkPreviewCache getInstance() {
        return INSTANCE;
    }

    public LinkPreview get(String key) {
        // A null key gives null here, because LruCache itself rejects a null key.
        return key == null ? null : previews.get(key);
    }

    public void put(String key, LinkPreview preview) {
        previews.put(key, preview);
    }
}
