/*
 * Loads one page of a given user's own posts, behind DataApi's status check. requestParameters
 * sends the model's id and a page size of 24, adding the cursor when paging. onSucceed reads
 * data.user.edge_owner_to_timeline_media, stores page_info, and builds a PostModel per edge,
 * copying the user's profile picture URL onto each post's owner.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.elredex.instake.model.PageInfo;
import com.elredex.instake.model.PostModel;
import com.elredex.instake.model.UserModel;
import com.elredex.tools.network.CKHttpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedApi extends DataApi {
    /**
     * Supplies the id for the request and the picture URL copied during parsing; it must be
     * non-null.
     */
    private UserModel userModel;
    private String profilePicUrl;
    private String cursor;

    public PageInfo pageInfo;
    public List<PostModel> postModels = new ArrayList<>();

    public UserFeedApi(Context context, UserModel userModel, String afterCursor, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
        this.userModel = userModel;
        this.cursor = afterCursor;
    }

    @Override
    public JSONObject requestParameters() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_QUERY_HASH, "e769aa130647d2354c40ea6a439bfc08");

        // A null cursor requests the first 24 posts; otherwise "after" carries the cursor between
        // quotes.
        if(this.cursor == null) {
            jsonObject.put(KEY_VARIABLES, String.format("{\"id\":\"%s\",\"first\":24}", this.userModel.id));
        }
        else {
            jsonObject.put(KEY_VARIABLES, String.format("{\"id\":\"%s\",\"first\":24,\"after\":\"%s\"}", this.userModel.id, this.cursor));
        }
        return jsonObject;
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();
        // Any missing key on this path throws JSONException out of onSucceed.
        JSONObject edgeOwnerToTimelineMediaJsonObject = responsJson.getJSONObject("data").getJSONObject("user").getJSONObject("edge_owner_to_timeline_media");
        Gson gson = new Gson();
        pageInfo = gson.fromJson(edgeOwnerToTimelineMediaJsonObject.getString("page_info"), PageInfo.class);
        JSONArray jsonArray = edgeOwnerToTimelineMediaJsonObject.getJSONArray("edges");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject mediaJSONObject = jsonArray.getJSONObject(i);
            PostModel postModel = gson.fromJson(mediaJSONObject.getString("node"), PostModel.class);
            // The copy needs each parsed post to have an owner object; a null owner throws and
            // stops the loop, keeping only the posts added so far.
            postModel.owner.profilePicUrl = this.userModel.profilePicUrl;
            postModels.add(postModel);
        }
    }

    @Override
    public String apiUrl() {
        return "graphql/query/";
    }
}
