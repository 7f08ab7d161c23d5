/*
 * Shows one post on its own screen. start packs a PostModel and a user-info flag into the launch
 * Intent, and onCreate reads them back, builds the toolbar, binds a PostViewHolder over the
 * post_item view, then fills the native ad view. The toolbar's right button calls the holder's
 * moreAction, so it opens the same action sheet as a feed item. The ad view is filled once at
 * creation and again on each NativeAdLoadedEvent, which covers an ad that finishes loading after
 * the screen is open.
 */
package com.elredex.instake.section.Post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.Ads.NativeAdLoadedEvent;
import com.elredex.instake.R;
import com.elredex.instake.model.PostModel;
import com.elredex.instake.section.Views.ToolbarHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Post extends AppCompatActivity {

    private static final String KEY_POST_MODEL = "postModel";
    private static final String KEY_IS_SHOW_USER_INFO = "isShowUserInfo";

    private PostModel postModel;
    private boolean isShowUserInfo;

    private PostViewHolder postViewHolder;

    private TemplateView templateView;

    /**
     * PostModel travels as a Serializable extra, matching the getSerializableExtra read in
     * onCreate.
     */
    public static void start(Context context, PostModel postModel, boolean isShowUserInfo) {
        Intent intent = new Intent(context, Post.class);
        intent.putExtra(KEY_POST_MODEL, postModel);
        intent.putExtra(KEY_IS_SHOW_USER_INFO, isShowUserInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        // From here until onDestroy, each NativeAdLoadedEvent posted to the default bus reaches
        // onMessageEvent.
        EventBus.getDefault().register(this);

        postModel = (PostModel)getIntent().getSerializableExtra(KEY_POST_MODEL);
        // A missing flag defaults to true, so the user info row is shown.
        isShowUserInfo = getIntent().getBooleanExtra(KEY_IS_SHOW_USER_INFO, true);

        setupToolbar();
        setupPostViewHolder();
        setupTemplateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps the view updates in setupTemplateView on the UI thread, whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NativeAdLoadedEvent event) {
        setupTemplateView();
    }

    private void setupTemplateView() {
        if (templateView == null) {
            templateView = findViewById(R.id.post_template_view);
        }
        // With no ad yet, the view is left as the layout set it, and a later event calls this
        // again.
        if (AdsManager.getInstance().getPostNativeAd() != null) {
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(AdsManager.getInstance().getPostNativeAd());
        }
    }

    private void setupToolbar() {
        ToolbarHolder toolbarHolder = new ToolbarHolder(this, findViewById(R.id.post_toolbar));
        toolbarHolder.setTitle(R.string.posts);

        toolbarHolder.setRightButton(R.drawable.more_bg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // postViewHolder is assigned only after setupToolbar runs, which is fine because
                // this runs on a click, after onCreate has finished.
                postViewHolder.moreAction();
            }
        });

    }

    private void setupPostViewHolder() {
        postViewHolder = new PostViewHolder(this, findViewById(R.id.post_item), isShowUserInfo);
        // false hides the item's own more button, since the toolbar button already offers the same
        // actions.
        postViewHolder.setPostModel(postModel, false);
    }
}
