/*
 * Finds the first web address in a text, then fetches that page on a background thread and builds
 * a LinkPreview from its og: meta tags. Results and onFinish are posted to the main thread.
 * onStart is called on whichever thread called fetch, before anything else.
 */
package com.evdedex.infra.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

/**
 * Finds the first web address in a text and reads the page's og: tags (title, description,
 * site_name, image). A text without an address, or a page that cannot be read, gives a preview
 * whose url is "".
 */
public class LinkPreviewFetcher {

    /**
     * Static and single-threaded, so fetches from every instance run one at a time in the order
     * they are submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void fetch(final LinkPreviewListener listener, final String text) {
        listener.onStart();
        // A null text is matched as "", which leads into the no-address branch.
        Matcher matcher = Patterns.WEB_URL.matcher(text == null ? "" : text);
        if (!matcher.find()) {
            // Even the empty result goes through the main handler, so listeners always get
            // onPreviewResult and onFinish on the main thread, after fetch returns.
            deliver(listener, new LinkPreview("", "", "", "", "", ""));
            return;
        }
        String found = matcher.group();
        final String url = found.contains("://") ? found : "http://" + found;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LinkPreview preview;
                try {
                    // page.location() below is the address after any redirects, while url stays
                    // the address found in the text.
                    Document page = Jsoup.connect(url).followRedirects(true).get();
                    String title = meta(page, "og:title");
                    // The HTML title is used when the page has no og:title.
                    preview = new LinkPreview(page.location(), url, title.isEmpty() ? page.title() : title,
                            meta(page, "og:description"), meta(page, "og:site_name"), meta(page, "og:image"));
                } catch (Exception e) {
                    // A failed fetch keeps the address in originalUrl but leaves url empty.
                    preview = new LinkPreview("", url, "", "", "", "");
                }
                deliver(listener, preview);
            }
        });
    }

    private static String meta(Document page, String property) {
        Element tag = page.selectFirst("meta[property=" + property + "]");
        return tag == null ? "" : tag.attr("content");
    }

    private void deliver(final LinkPreviewListener listener, final LinkPreview preview) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The history flag is false for every preview this class delivers.
                listener.onPreviewResult(preview, false);
                listener.onFinish();
            }
        });
    }
}
