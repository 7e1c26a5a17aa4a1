package com.evdedex.infra.utils;

/** Hears a link preview fetch, on the main thread: onStart, then onPreviewResult, then onFinish. */
public interface LinkPreviewListener {

    void onStart();

    void onPreviewResult(LinkPreview preview, boolean history);

    void onFinish();
}
