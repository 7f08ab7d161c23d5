/*
 * Loads one page of a user's followers or followed accounts, depending on isFollower, through the
 * shared query endpoint with DataApi's status check in front. requestParameters picks a query hash
 * per direction and asks for COUNT users, adding the cursor when paging. onSucceed reads the
 * matching edge object under data.user, storing its page_info and one UserModel per edge, in
 * order.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.elredex.instake.model.PageInfo;
import com.elredex.instake.model.UserModel;
import com.elredex.tools.network.CKHttpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowersApi extends DataApi {
    /**
     * Page size sent as "first"; every call asks for 24 users.
     */
    public static final int COUNT = 24;
    /**
     * true selects followers (edge_followed_by), false selects followed accounts (edge_follow);
     * the flag steers both the query hash and the response key, so the two must stay paired.
     */
    private boolean isFollower;
    private String userId;
    private String cursor;

    public List<UserModel> userModels = new ArrayList<>();
    public PageInfo pageInfo;

    public FollowersApi(Context context, boolean isFollower, String userId, String cursor, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
        this.isFollower = isFollower;
        this.userId = userId;
        this.cursor = cursor;
    }

    @Override
    public JSONObject requestParameters() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if(this.isFollower) {
            jsonObject.put(KEY_QUERY_HASH, "c76146de99bb02f6415203be841dd25a");
        } else {
            jsonObject.put(KEY_QUERY_HASH, "d04b0a864b4b54837c0d870b0e77e076");
        }

        // With no cursor the variables omit "after"; with a cursor it is appended, for example
        // {"id":"42",...,"first":24,"after":"abc"} for user 42 and cursor abc.
        if(this.cursor == null) {
            jsonObject.put(KEY_VARIABLES, String.format("{\"id\":\"%s\",\"include_reel\":false,\"fetch_mutual\":false,\"first\":%d}", userId, COUNT));
        }
        else {
            jsonObject.put(KEY_VARIABLES, String.format("{\"id\":\"%s\",\"include_reel\":false,\"fetch_mutual\":false,\"first\":%d,\"after\":\"%s\"}", userId, COUNT, this.cursor));
        }
        return jsonObject;
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();

        // Any missing key on this path throws JSONException, leaving userModels empty and pageInfo
        // null.
        JSONObject dataJsonObject = responsJson.getJSONObject("data");
        JSONObject userJSONObject = dataJsonObject.getJSONObject("user");
        JSONObject jsonObject;
        if(this.isFollower) {
            jsonObject = userJSONObject.getJSONObject("edge_followed_by");
        } else {
            jsonObject = userJSONObject.getJSONObject("edge_follow");
        }

        Gson gson = new Gson();
        pageInfo = gson.fromJson(jsonObject.getString("page_info"), PageInfo.class);
        JSONArray jsonArray = jsonObject.getJSONArray("edges");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject mediaJSONObject = jsonArray.getJSONObject(i);
            // Gson builds each user from the edge's node text; an edges array of 0 entries leaves
            // userModels empty.
            UserModel userModel = gson.fromJson(mediaJSONObject.getString("node"), UserModel.class);
            userModels.add(userModel);
        }
    }

    @Override
    public String apiUrl() {
        return "graphql/query/";
    }
}
