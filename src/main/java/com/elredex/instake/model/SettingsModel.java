/*
 * One row of the settings screen: title, message text, an image resource id and the listener
 * invoked when the row is clicked, all set by the constructor.
 */
package com.elredex.instake.model;

import com.elredex.instake.section.Settings.SettingsClickListener;

import java.io.Serializable;

public class SettingsModel implements Serializable {
    public String title;
    public String message;
    public int imageResId;
    public SettingsClickListener listener;

    public SettingsModel(String title, String message, int imageResId, SettingsClickListener listener) {
        this.title = title;
        this.message = message;
        this.imageResId = imageResId;
        this.listener = listener;
    }
}
