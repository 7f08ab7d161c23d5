/*
 * Fetches a single post by its shortcode from the post page's JSON form and builds a PostModel
 * from graphql.shortcode_media with Gson. It extends InsApi directly, so no status field is
 * checked before parsing.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elredex.instake.model.PostModel;
import com.elredex.tools.network.CKHttpListener;

import org.json.JSONObject;

public class PostApi extends InsApi {
    private String code;

    public PostModel postModel;

    public PostApi(Context context, String shortcode, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
        this.code = shortcode;
    }

    @Override
    public String apiUrl() {
        // For shortcode abc the path is "p/abc/?__a=1", appended to the base URL.
        return String.format("p/%s/?__a=1", this.code);
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();
        // With no parsed body postModel stays null instead of throwing.
        if(responsJson != null) {
            JSONObject graphQLObject = responsJson.getJSONObject("graphql");
            String mediaJSONString = graphQLObject.getString("shortcode_media");
            Gson gson = new Gson();
            postModel = gson.fromJson(mediaJSONString, new TypeToken<PostModel>(){}.getType());
        }
    }
}
