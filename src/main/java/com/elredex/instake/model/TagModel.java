/*
 * Hashtag search result mapped by Gson: name, id, post count, avatar flag, picture URL and the
 * subtitle shown in results.
 */
package com.elredex.instake.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TagModel implements Serializable {

    public String name;

    public String id;

    @SerializedName("media_count")
    public int mediaCount;

    @SerializedName("use_default_avatar")
    public boolean useDefaultAvatar;

    @SerializedName("profile_pic_url")
    public String profilePicUrl;

    @SerializedName("search_result_subtitle")
    public String searchResultSubtitle;

}
