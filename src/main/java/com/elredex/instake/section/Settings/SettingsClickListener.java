/*
 * Callback a settings row runs on tap, receiving that row's model.
 */
package com.elredex.instake.section.Settings;

import com.elredex.instake.model.SettingsModel;

public interface SettingsClickListener {
    void onClick(SettingsModel model);
}
