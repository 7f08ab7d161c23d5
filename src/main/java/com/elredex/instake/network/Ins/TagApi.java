/*
 * Loads one page of media for a hashtag, and on the first page its top posts too, behind DataApi's
 * status check. requestParameters sends the tag name and a page size of 24, adding the cursor when
 * paging. onSucceed reads data.hashtag, stores page_info from edge_hashtag_to_media, and maps each
 * edge node to a ThumbnailMediaModel. Top posts are read only when no cursor was given.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.elredex.instake.model.PageInfo;
import com.elredex.instake.model.ThumbnailMediaModel;
import com.elredex.tools.network.CKHttpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagApi extends DataApi {
    private String name;
    private String cursor;
    /**
     * pageInfo belongs to the main media list only; the top-post list has no paging.
     */
    public PageInfo pageInfo;
    public List<ThumbnailMediaModel> thumbnailMediaModels = new ArrayList<>();
    /**
     * Remains empty for every request made with a cursor.
     */
    public List<ThumbnailMediaModel> topMediaModels = new ArrayList<>();

    public TagApi(Context context, String tagName, String afterCursor, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
        this.name = tagName;
        this.cursor = afterCursor;
    }

    @Override
    public JSONObject requestParameters() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_QUERY_HASH, "174a5243287c5f3a7de741089750ab3b");

        // For tag cats with cursor xyz the variables become
        // {"tag_name":"cats","first":24,"after":"xyz"}; the name is placed between quotes exactly
        // as given.
        if(this.cursor == null) {
            jsonObject.put(KEY_VARIABLES, String.format("{\"tag_name\":\"%s\",\"first\":24}", this.name));
        }
        else {
            jsonObject.put(KEY_VARIABLES, String.format("{\"tag_name\":\"%s\",\"first\":24,\"after\":\"%s\"}", this.name, this.cursor));
        }
        return jsonObject;
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();
        JSONObject hashtagJsonObject = responsJson.getJSONObject("data").getJSONObject("hashtag");
        Gson gson = new Gson();
        // A missing edge_hashtag_to_media key throws, leaving both lists empty.
        JSONObject edgeHashtagToMediaJsonObject = hashtagJsonObject.getJSONObject("edge_hashtag_to_media");
        pageInfo = gson.fromJson(edgeHashtagToMediaJsonObject.getString("page_info"), PageInfo.class);
        JSONArray mediaJsonArray = edgeHashtagToMediaJsonObject.getJSONArray("edges");
        for (int i = 0; i < mediaJsonArray.length(); i++) {
            JSONObject mediaJSONObject = mediaJsonArray.getJSONObject(i);
            ThumbnailMediaModel thumbnailMediaModel = gson.fromJson(mediaJSONObject.getString("node"), ThumbnailMediaModel.class);
            thumbnailMediaModels.add(thumbnailMediaModel);
        }

        // Only the first page reads edge_hashtag_to_top_posts, so a later page does not add the
        // same top posts again.
        if(this.cursor == null) {
            JSONArray topJsonArray = hashtagJsonObject.getJSONObject("edge_hashtag_to_top_posts").getJSONArray("edges");
            for (int i = 0; i < topJsonArray.length(); i++) {
                JSONObject topJSONObject = topJsonArray.getJSONObject(i);
                ThumbnailMediaModel thumbnailMediaModel = gson.fromJson(topJSONObject.getString("node"), ThumbnailMediaModel.class);
                topMediaModels.add(thumbnailMediaModel);
            }
        }
    }

    @Override
    public String apiUrl() {
        return "graphql/query/";
    }
}
