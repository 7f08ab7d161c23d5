/*
 * Carries the media item to delete in a public field.
 */
package com.elredex.instake.section.Media;

import com.elredex.instake.model.MediaModel;

public class MediaDeleteEvent {

    public MediaModel mediaModel;

    public MediaDeleteEvent(MediaModel mediaModel) {
        this.mediaModel = mediaModel;
    }
}
