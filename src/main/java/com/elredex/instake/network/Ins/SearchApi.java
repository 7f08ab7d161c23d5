/*
 * Runs a blended search for users and hashtags against the top-search path, behind DataApi's
 * status check. Unlike the query classes it sends context, query and include_reel as plain
 * parameters rather than a query hash. onSucceed fills userModels and tagModels in response order.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.elredex.instake.model.TagModel;
import com.elredex.instake.model.UserModel;
import com.elredex.tools.network.CKHttpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchApi extends DataApi {
    public List<UserModel> userModels = new ArrayList<>();
    public List<TagModel> tagModels = new ArrayList<>();

    /**
     * Search text, sent unchanged as the query parameter.
     */
    public String query;

    public SearchApi(Context context, String query, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
        this.query = query;
    }

    @Override
    public JSONObject requestParameters() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // blended asks for mixed result kinds in one response, which is why both users and
        // hashtags are read below.
        jsonObject.put("context", "blended");
        jsonObject.put("query", this.query);
        jsonObject.put("include_reel", false);
        return jsonObject;
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();
        Gson gson = new Gson();
        // Each entry wraps its user under the key user; a missing users array throws, and
        // tagModels is then never filled.
        JSONArray usersJSONArray = responsJson.getJSONArray("users");
        for (int i = 0; i < usersJSONArray.length(); i++) {
            JSONObject mediaJSONObject = usersJSONArray.getJSONObject(i);
            UserModel userModel = gson.fromJson(mediaJSONObject.getString("user"), UserModel.class);
            userModels.add(userModel);
        }
        // Hashtag entries wrap their data under hashtag; an empty array leaves tagModels empty.
        JSONArray hashtagsJSONArray = responsJson.getJSONArray("hashtags");
        for (int i = 0; i < hashtagsJSONArray.length(); i++) {
            JSONObject mediaJSONObject = hashtagsJSONArray.getJSONObject(i);
            TagModel tagModel = gson.fromJson(mediaJSONObject.getString("hashtag"), TagModel.class);
            tagModels.add(tagModel);
        }
    }

    @Override
    public String apiUrl() {
        return "web/search/topsearch/";
    }
}
