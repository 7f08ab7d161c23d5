/*
 * Grid thumbnail entry with media type, thumbnail source and shortcode from JSON. postModel has no
 * key annotation, so Gson maps it only from a key spelled postModel.
 */
package com.elredex.instake.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThumbnailMediaModel implements Serializable {

    @SerializedName("__typename")
    public PostType type;

    public PostModel postModel;

    @SerializedName("thumbnail_src")
    public String src;

    @SerializedName("shortcode")
    public String shortcode;


}
