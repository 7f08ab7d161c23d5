/*
 * Pairs the title shown on one row of an AlertSheet with the listener that row calls when tapped.
 */
package com.elredex.instake.section.Media;

public class AlertAction {

    private String title;
    private AlertActionListener listener;

    public AlertAction(String title, AlertActionListener listener) {
        this.title = title;
        this.listener = listener;
    }

    public String getTitle() {
        return this.title;
    }

    public AlertActionListener getListener() {
        return this.listener;
    }
}
