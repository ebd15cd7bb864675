/*
 * Callback pair for HomeWatcher; the viewer acts only on onHomePressed.
 */
package com.brarara.hidden.files.manager.tools;

public interface OnHomePressedListener {

    void onHomePressed();

    void onHomeLongPressed();
}
