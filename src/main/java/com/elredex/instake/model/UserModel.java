/*
 * Profile data mapped by Gson, including follower and following counts nested in count objects and
 * the viewer's relation to the user. canVisit combines privacy, follow state and the signed-in
 * user's id from Utility to decide whether the profile can be opened.
 */
package com.elredex.instake.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.elredex.instake.utility.Utility;

import java.io.Serializable;

public class UserModel implements Serializable {
    private static final long serialVersionUID = -4275702948411813987L;

    /**
     * Gson accepts either id or pk as the key, so both response shapes fill this field.
     */
    @SerializedName(value = "id", alternate = "pk")
    public String id;

    public String username;

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("profile_pic_url")
    public String profilePicUrl;

    @SerializedName("profile_pic_url_hd")
    public String profilePicUrlHd;

    @SerializedName("is_private")
    public boolean isPrivate;

    @SerializedName("followed_by_viewer")
    public boolean followed;

    @SerializedName("requested_by_viewer")
    public boolean requested;

    @SerializedName("edge_followed_by")
    public CountModel followedByCountModel;

    @SerializedName("edge_follow")
    public CountModel followCountModel;

    public int getFollowedByCount() {
        return followedByCountModel.count;
    }

    public int getFollowCount() {
        return followCountModel.count;
    }

    /**
     * True for a public account, one the viewer follows, or the viewer's own profile, with the id
     * compared ignoring case. A private, unfollowed account with a different id gives false.
     */
    public boolean canVisit(Context context) {
        return !isPrivate || followed || id.equalsIgnoreCase(Utility.getInstance().getUserId(context));
    }

    /**
     * Mirrors the JSON edge object that wraps the number, so {"count": 120} makes
     * getFollowedByCount return 120.
     */
    private class CountModel implements Serializable {
        @SerializedName("count")
        int count;
    }
}
