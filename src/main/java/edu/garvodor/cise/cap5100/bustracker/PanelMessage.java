/*
 * Holds one notify-bar message: its text, whether it is cancelable, and an optional click action.
 * MainTranslocListener builds these and stores them in MainActivity's currentMessage or
 * fallbackMessage.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.view.View;

// A message shown by MainActivity, with an optional click action.
public class PanelMessage {
    boolean cancelable;
    String message;
    /**
     * Null when the message has no action; the download-failure message passes a
     * RetryClickListener here.
     */
    View.OnClickListener retryListener;
    final MainActivity activity;

    public PanelMessage(MainActivity activity, String message, boolean cancelable, View.OnClickListener retryListener) {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
        this.retryListener = retryListener;
    }
}
