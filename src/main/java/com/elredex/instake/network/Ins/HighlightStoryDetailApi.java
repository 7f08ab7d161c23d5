/*
 * Loads the items of one or more highlight reels by id through the shared query endpoint, behind
 * DataApi's status check. requestParameters turns the id list into a JSON array inside a variables
 * object, which is then serialised to a string. onSucceed maps data.reels_media straight into
 * highlightStoryModels with Gson.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elredex.instake.model.HighlightStoryModel;
import com.elredex.tools.network.CKHttpListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightStoryDetailApi extends DataApi {
    private List<String> ids;
    /**
     * Stays null until a successful parse assigns it.
     */
    public List<HighlightStoryModel> highlightStoryModels;

    public HighlightStoryDetailApi(Context context, List<String> ids, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
        this.ids = ids;
    }

    public HighlightStoryDetailApi(Context context, String id, CKHttpListener ckHttpListener) {
        // Wraps one id in a fixed-size list so both constructors share the same request path.
        this(context, Arrays.asList(id), ckHttpListener);
    }

    @Override
    public JSONObject requestParameters() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A JSONException while building is caught, and the object built so far is returned.
        try {
            jsonObject.put(KEY_QUERY_HASH, "ba71ba2fcb5655e7e2f37b05aec0ff98");
            JSONObject variablesJSON = new JSONObject();
            JSONArray usersJSONArray = new JSONArray();
            for (String id : this.ids) {
                usersJSONArray.put(id);
            }

            variablesJSON.put("highlight_reel_ids", usersJSONArray);
            variablesJSON.put("precomposed_overlay", false);
            variablesJSON.put("show_story_viewer_list", false);
            variablesJSON.put("story_viewer_fetch_count", 50);
            variablesJSON.put("stories_video_dash_manifest", false);

            // The variables go in as JSON text, not a nested object, the same form the other query
            // classes use.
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
        // TypeToken keeps the generic element type so Gson can build a List of HighlightStoryModel
        // rather than raw maps.
        highlightStoryModels = gson.fromJson(dataJSONObject.getString("reels_media"), new TypeToken<List<HighlightStoryModel>>(){}.getType());
    }

    @Override
    public String apiUrl() {
        return "graphql/query/";
    }
}
