/*
 * Highlight reel mapped by Gson: its owner, title, items as ChildModel entries, and a cropped
 * cover thumbnail read through getCroppedThumbnailUrl.
 */
package com.elredex.instake.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HighlightStoryModel implements Serializable {
    public String id;

    public UserModel owner;

    public String title;

    @SerializedName("cover_media_cropped_thumbnail")
    public CroppedThumbnail croppedThumbnail;

    public List<ChildModel> items;

    public String getCroppedThumbnailUrl() {
        return croppedThumbnail.url;
    }

    /**
     * Nested only to match the JSON shape; it holds just the url.
     */
    private static class CroppedThumbnail implements Serializable {
        public String url;
    }
}
