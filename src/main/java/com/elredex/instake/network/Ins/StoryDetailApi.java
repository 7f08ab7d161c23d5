/*
 * Loads current stories for a list of user ids through the shared query endpoint, behind DataApi's
 * status check. requestParameters puts the ids into reel_ids inside a variables object serialised
 * to text. onSucceed maps data.reels_media into storyModels in one Gson call.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elredex.instake.model.StoryModel;
import com.elredex.tools.network.CKHttpListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryDetailApi extends DataApi {
    private List<String> userIds;
    /**
     * Null until a successful parse assigns it.
     */
    public List<StoryModel> storyModels;

    public StoryDetailApi(Context context, List<String> userIds, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
        this.userIds = userIds;
    }

    @Override
    public JSONObject requestParameters() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_QUERY_HASH, "30a89afdd826d78a5376008a7b81c205");
            JSONObject variablesJSON = new JSONObject();
            JSONArray usersJSONArray = new JSONArray();
            // userIds must be non-null; an empty list sends an empty reel_ids array.
            for (String id : this.userIds) {
                usersJSONArray.put(id);
            }

            variablesJSON.put("reel_ids", usersJSONArray);
            variablesJSON.put("precomposed_overlay", false);
            // Viewer lists are requested here (up to 50), unlike the highlight request, which sets
            // this flag to false.
            variablesJSON.put("show_story_viewer_list", true);
            variablesJSON.put("story_viewer_fetch_count", 50);
            variablesJSON.put("stories_video_dash_manifest", false);

            jsonObject.put(KEY_VARIABLES, variablesJSON.toString());

        } catch (JSONException e) {
        }
        return jsonObject;
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();

        JSONObject dataJSONObject = responsJson.getJSONObject("data");
        Gson gson = new Gson();
        storyModels = gson.fromJson(dataJSONObject.getString("reels_media"), new TypeToken<List<StoryModel>>(){}.getType());
    }

    @Override
    public String apiUrl() {
        return "graphql/query/";
    }
}
