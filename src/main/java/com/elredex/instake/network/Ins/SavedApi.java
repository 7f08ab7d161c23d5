/*
 * Loads one page of the current account's saved media, behind DataApi's status check.
 * requestParameters reads the stored user id from Utility and asks for 24 items, adding the cursor
 * when paging. onSucceed reads data.user.edge_saved_media, stores page_info, and adds one
 * ThumbnailMediaModel per edge, in order.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.elredex.instake.model.PageInfo;
import com.elredex.instake.model.ThumbnailMediaModel;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.network.CKHttpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedApi extends DataApi {
    private String cursor;

    public PageInfo pageInfo;
    /**
     * Starts empty and only grows during onSucceed.
     */
    public List<ThumbnailMediaModel> thumbnailMediaModels = new ArrayList<>();

    public SavedApi(Context context, String afterCursor, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
        this.cursor = afterCursor;
    }

    @Override
    public JSONObject requestParameters() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_QUERY_HASH, "8c86fed24fa03a8a2eea2a70a80c7b6b");

        // A null cursor gives {"id":"…","first":24}; a cursor adds "after" with its value between
        // quotes.
        if(this.cursor == null) {
            jsonObject.put(KEY_VARIABLES, String.format("{\"id\":\"%s\",\"first\":24}", Utility.getInstance().getUserId(context)));
        }
        else {
            jsonObject.put(KEY_VARIABLES, String.format("{\"id\":\"%s\",\"first\":24,\"after\":\"%s\"}", Utility.getInstance().getUserId(context), this.cursor));
        }
        return jsonObject;
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();
        // Any missing key along this path throws JSONException out of onSucceed.
        JSONObject edgeSavedMediaJsonObject = responsJson.getJSONObject("data").getJSONObject("user").getJSONObject("edge_saved_media");
        Gson gson = new Gson();
        pageInfo = gson.fromJson(edgeSavedMediaJsonObject.getString("page_info"), PageInfo.class);
        JSONArray jsonArray = edgeSavedMediaJsonObject.getJSONArray("edges");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject mediaJSONObject = jsonArray.getJSONObject(i);
            // Each edge wraps its media under node; only its thumbnail-level fields are mapped.
            ThumbnailMediaModel thumbnailMediaModel = gson.fromJson(mediaJSONObject.getString("node"), ThumbnailMediaModel.class);
            thumbnailMediaModels.add(thumbnailMediaModel);
        }
    }

    @Override
    public String apiUrl() {
        return "graphql/query/";
    }
}
