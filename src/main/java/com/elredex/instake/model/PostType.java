/*
 * Media kinds that Gson reads from the JSON __typename value.
 */
package com.elredex.instake.model;

import com.google.gson.annotations.SerializedName;

public enum PostType {
    /**
     * The alternate name lets story items typed GraphStoryImage map to the same constant as feed
     * images.
     */
    @SerializedName(value = "GraphImage", alternate = "GraphStoryImage")
    Image,

    @SerializedName(value = "GraphVideo", alternate = "GraphStoryVideo")
    Video,

    @SerializedName("GraphSidecar")
    Sidecar;
}
