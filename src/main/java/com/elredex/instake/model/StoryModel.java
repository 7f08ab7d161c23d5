/*
 * A user's story reel as a list of ChildModel items. Gson fills id, latest_reel_media and
 * expiring_at. The constructor instead builds a reel from a user and items already at hand,
 * leaving those fields unset.
 */
package com.elredex.instake.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoryModel implements Serializable {
    private static final long serialVersionUID = 6811663370995601602L;

    public String id;

    @SerializedName("latest_reel_media")
    public int latestReelMedia;

    @SerializedName("expiring_at")
    public int expiringAt;

    public UserModel user;

    /**
     * MediaModel reads the first entry, so the list must be non-empty when a MediaModel is built
     * from it.
     */
    public List<ChildModel> items;

    public StoryModel(UserModel user, List<ChildModel> items) {
        this.user = user;
        this.items = items;
    }
}
