package com.evdedex.infra.messaging_ui.uicomponents.list;

import org.json.JSONArray;

/**
 * The conversation list as structured content sees it: a click reports the element's metadata.
 */
public interface MessageListController {

    void reportMetadata(JSONArray metadata);
}
