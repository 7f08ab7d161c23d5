/*
 * Fetches one page of the account's home timeline together with its story tray, from the shared
 * query endpoint. requestParameters builds a query hash and a variables string, and adds the
 * cursor only when one was given. After success, onSucceed fills storyModels, pageInfo and
 * postModels from data.user. The class extends InsApi rather than DataApi, so DataApi's status
 * check does not run before parsing.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.google.gson.Gson;
import com.elredex.instake.model.PageInfo;
import com.elredex.instake.model.PostModel;
import com.elredex.instake.model.PostType;
import com.elredex.instake.model.StoryModel;
import com.elredex.tools.network.CKHttpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedTimelineApi extends InsApi {
    /**
     * Cursor from an earlier page; null asks for the first page.
     */
    private String cursor;

    /**
     * Result fields for callers to read after success. The lists start empty and pageInfo starts
     * null, and they stay partly filled if parsing throws midway.
     */
    public List<StoryModel> storyModels = new ArrayList<>();
    public PageInfo pageInfo;
    public List<PostModel> postModels = new ArrayList<>();

    public FeedTimelineApi(Context context, String afterCursor, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
        this.cursor = afterCursor;
    }

    @Override
    public JSONObject requestParameters() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_QUERY_HASH, "d32bf1dc8ee7982215259d8846a6fb73");
        // Both variants ask for 12 media items, 4 comments and 3 likes; only the paging variant
        // adds fetch_media_item_cursor, and the cursor is placed between quotes in the JSON text
        // exactly as given.
        if(this.cursor != null) {
            jsonObject.put(KEY_VARIABLES, String.format("{\"cached_feed_item_ids\":[],\"fetch_media_item_count\":12,\"fetch_media_item_cursor\":\"%s\",\"fetch_comment_count\":4,\"fetch_like\":3,\"has_stories\":true,\"has_threaded_comments\":true}", this.cursor));
        } else {
            jsonObject.put(KEY_VARIABLES, "{\"cached_feed_item_ids\":[],\"fetch_media_item_count\":12,\"fetch_comment_count\":4,\"fetch_like\":3,\"has_stories\":true,\"has_threaded_comments\":true}");
        }
        return jsonObject;
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();

        // getJSONObject throws on a missing data or user key, and the exception leaves onSucceed
        // through its throws clause.
        JSONObject userJSONObject = responsJson.getJSONObject("data").getJSONObject("user");
        if(userJSONObject != null) {
            // Each tray edge wraps its story in node; that node's JSON text is handed to Gson to
            // build a StoryModel, in tray order.
            JSONArray storyJSONArray = userJSONObject.getJSONObject("feed_reels_tray").getJSONObject("edge_reels_tray_to_reel").getJSONArray("edges");
            Gson gson = new Gson();
            for (int i = 0; i < storyJSONArray.length(); i++) {
                JSONObject storyJSONObject = storyJSONArray.getJSONObject(i);
                StoryModel storyModel = gson.fromJson(storyJSONObject.getString("node"), StoryModel.class);
                storyModels.add(storyModel);
            }
            JSONObject timeLineJSONObject = userJSONObject.getJSONObject("edge_web_feed_timeline");
            pageInfo = gson.fromJson(timeLineJSONObject.getString("page_info"), PageInfo.class);
            JSONArray postJSONArray = timeLineJSONObject.getJSONArray("edges");
            for (int i = 0; i < postJSONArray.length(); i++) {
                JSONObject postJSONObject = postJSONArray.getJSONObject(i);
                PostModel postModel = gson.fromJson(postJSONObject.getString("node"), PostModel.class);
                // A post is kept only if Gson produced it with an id, dimensions and a type of
                // Image, Video or Sidecar; anything else is dropped silently, so postModels can be
                // shorter than edges, for example 12 edges yielding 10 posts.
                if(postModel != null && postModel.id != null && postModel.dimensions != null && postModel.type != null && (postModel.type == PostType.Image || postModel.type == PostType.Video || postModel.type == PostType.Sidecar)) {
                    postModels.add(postModel);
                }
            }
        }
    }

    @Override
    public String apiUrl() {
        return "graphql/query/";
    }
}
