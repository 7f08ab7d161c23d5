/*
 * Fetches a user's story highlight reels with a GraphQL query and turns each returned reel into a
 * HighlightStoryModel. requestParameters supplies the query hash and a variables string built from
 * the user id, apiUrl gives the relative endpoint, and onSucceed fills the public
 * highlightStoryModels list that callers read when the request finishes.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.elredex.instake.model.HighlightStoryModel;
import com.elredex.tools.network.CKHttpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStoryApi extends DataApi {

    /**
     * Filled only by onSucceed and never cleared here, so a repeated parse would append to the
     * existing entries.
     */
    public List<HighlightStoryModel> highlightStoryModels = new ArrayList<>();

    private String userId;


    public UserStoryApi(Context context, String userId, CKHttpListener listener) {
        super(context, listener);

        this.userId = userId;
    }


    @Override
    public JSONObject requestParameters() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_QUERY_HASH, "e74d51c10ecc0fe6250a295b9bb9db74");
        // The variables go in as one JSON text string rather than a nested object, and only the
        // user id changes between requests.
        jsonObject.put(KEY_VARIABLES, String.format("{\"user_id\":\"%s\",\"include_chaining\":true,\"include_reel\":true,\"include_suggested_users\":false,\"include_logged_out_extras\":false,\"include_highlight_reels\":true,\"include_related_profiles\":false}", this.userId));

        return jsonObject;
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();

        // Expects the path data.user.edge_highlight_reels.edges in the response; a missing key
        // throws JSONException out of onSucceed.
        JSONObject data = this.responsJson.getJSONObject("data");
        JSONObject user = data.getJSONObject("user");

        Gson gson = new Gson();

        JSONObject edgeReel = user.getJSONObject("edge_highlight_reels");
        JSONArray edges = edgeReel.getJSONArray("edges");

        for (int i=0; i<edges.length(); i++) {
            JSONObject nodes = edges.getJSONObject(i);
            // getString turns the node object back into JSON text so that Gson can map it onto
            // HighlightStoryModel.
            String node = nodes.getString("node");

            HighlightStoryModel highlightStoryModel = gson.fromJson(node, HighlightStoryModel.class);
            highlightStoryModels.add(highlightStoryModel);
        }
    }

    @Override
    public String apiUrl() {
        return "graphql/query/";
    }

}
