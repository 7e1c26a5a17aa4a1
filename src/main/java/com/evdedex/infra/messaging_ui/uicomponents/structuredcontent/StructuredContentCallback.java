/*
 * Callback notified through onAction after a quick reply's actions run.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent;

public interface StructuredContentCallback {

    void onAction();
}
