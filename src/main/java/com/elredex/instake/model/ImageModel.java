/*
 * One image variant that Gson maps from the JSON keys src, config_width and config_height.
 * Serializable lets it be written out inside the models that carry it.
 */
package com.elredex.instake.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Image variants are compared by height to choose the download.
 */
public class ImageModel implements Serializable {
    @SerializedName("src")
    public String url;
    @SerializedName("config_width")
    public int width;
    @SerializedName("config_height")
    public int height;
}
