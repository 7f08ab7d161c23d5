/*
 * Single entry point that starts each kind of request. Every method builds a fresh request object
 * with the caller's context and listener and calls start on it, so results arrive through the
 * listener rather than as return values. The manager keeps no state of its own, and the request
 * objects are not held after start.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.elredex.instake.model.UserModel;
import com.elredex.tools.network.CKHttpListener;

import java.util.ArrayList;
import java.util.List;

public class InsHTTPManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps getInstance the only way
     * to reach it.
     */
    private static final InsHTTPManager ourInstance = new InsHTTPManager();

    public static InsHTTPManager getInstance() {
        return ourInstance;
    }

    private InsHTTPManager() {
    }

    public void getPost(Context context, String code, CKHttpListener ckHttpListener) {
        new PostApi(context, code, ckHttpListener).start();
    }

    public void getUserInfo(Context context, String username, CKHttpListener ckHttpListener) {
        new UserInfoApi(context, username, ckHttpListener).start();
    }

    public void getStoryDetail(Context context, List<String> ids, CKHttpListener ckHttpListener) {
        new StoryDetailApi(context, ids, ckHttpListener).start();
    }

    /**
     * Convenience form that puts one id in a new list and forwards to the list version.
     */
    public void getStoryDetail(Context context, String id, CKHttpListener ckHttpListener) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        getStoryDetail(context, ids, ckHttpListener);
    }

    public void getFeedTimeline(Context context, String afterCursor, CKHttpListener ckHttpListener) {
        new FeedTimelineApi(context, afterCursor, ckHttpListener).start();
    }

    /**
     * userModel must not be null: UserFeedApi reads its id when building parameters and its
     * profile picture while parsing.
     */
    public void getUserFeed(Context context, UserModel userModel, String afterCursor, CKHttpListener ckHttpListener) {
        new UserFeedApi(context, userModel, afterCursor, ckHttpListener).start();
    }

    public void getUserStory(Context context, String userId, CKHttpListener ckHttpListener) {
        new UserStoryApi(context, userId, ckHttpListener).start();
    }

    public void getHighlightStoryDetail(Context context, String id, CKHttpListener ckHttpListener) {
        new HighlightStoryDetailApi(context, id, ckHttpListener).start();
    }

    public void getSaved(Context context, String afterCursor, CKHttpListener ckHttpListener) {
        new SavedApi(context, afterCursor, ckHttpListener).start();
    }

    /**
     * isFollower true asks for followers, false for followed accounts; a null cursor asks for the
     * first page.
     */
    public void getFollowers(Context context, boolean isFollower, String userId, String cursor, CKHttpListener ckHttpListener) {
        new FollowersApi(context, isFollower, userId, cursor, ckHttpListener).start();
    }

    public void search(Context context, String query, CKHttpListener ckHttpListener) {
        new SearchApi(context, query, ckHttpListener).start();
    }

    /**
     * On the first page (null cursor) TagApi also collects top posts; later pages do not.
     */
    public void getTagMedias(Context context, String tag, String afterCursor, CKHttpListener ckHttpListener) {
        new TagApi(context, tag, afterCursor, ckHttpListener).start();
    }
}
