/*
 * One video rendition from JSON: MIME type, source URL, and configured width and height.
 * ChildModel.getVideoUrl compares heights across renditions to choose the tallest.
 */
package com.elredex.instake.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoModel implements Serializable {
    private static final long serialVersionUID = -8134772581602337105L;

    @SerializedName("mime_type")
    public String mimeType;

    @SerializedName("src")
    public String url;

    @SerializedName("config_width")
    public int width;

    @SerializedName("config_height")
    public int height;
}
