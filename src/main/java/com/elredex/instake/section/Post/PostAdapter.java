/*
 * Feeds a RecyclerView with an optional story row, then posts with native ad slots mixed in.
 * Position 0 holds the story list when any stories exist. After it, slots are counted from the
 * first post, and while an ad is loaded the slots at offset 1, 6, 11 and so on become ads.
 * getItemCount works out how many ad slots there are, getItemViewType picks each slot's kind, and
 * onBindViewHolder maps a post slot back to its list index by subtracting the ads before it.
 */
package com.elredex.instake.section.Post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.R;
import com.elredex.instake.model.PostModel;
import com.elredex.instake.model.StoryModel;
import com.elredex.instake.section.Ins.NativeViewHolder;
import com.elredex.instake.section.Ins.StoryListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<PostModel> postModels;
    private List<StoryModel> storyModels;

    /**
     * Either 0 or 1, because a single row holds all stories.
     */
    private int storySize;
    private int adSize;

    private final int TYPE_STORY = 0;
    private final int TYPE_POST = 1;
    private final int TYPE_AD = 2;

    /**
     * Number of posts that follow each ad slot; the pattern repeats every INTERVAL_AD + 1 = 5
     * slots.
     */
    private final int INTERVAL_AD = 4;

    public PostAdapter(Context context) {
        postModels = new ArrayList<>();
        storyModels = new ArrayList<>();

        storySize = 0;
        adSize = 0;
        this.context = context;
    }

    public void setPostModels(List<PostModel> postModels, List<StoryModel> storyModels) {
        this.postModels = postModels;
        this.storyModels = storyModels;

        storySize = 0;
        if (storyModels.size() > 0) {
            storySize = 1;
        }

        notifyDataSetChanged();
    }

    public void addPostModels(List<PostModel> postModels) {
        this.postModels.addAll(postModels);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (storyModels.size() > 0 && position == 0) {
            return TYPE_STORY;
        }
        // Subtracting storySize makes offset 0 the first post, so the first ad sits after one
        // post.
        if (adSize > 0 && (position - storySize) % (INTERVAL_AD + 1) == 1) {
            return TYPE_AD;
        }
        return TYPE_POST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_STORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_story_list_item, parent, false);
            return new StoryListViewHolder(context, view);
        } else if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_native_item, parent, false);
            return new NativeViewHolder(context, view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_post_item, parent, false);
            return new PostViewHolder(context, view, true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_STORY) {
            ((StoryListViewHolder)holder).setStoryModels(storyModels);
        } else if (getItemViewType(position) == TYPE_AD) {
            ((NativeViewHolder)holder).setNativeAd(AdsManager.getInstance().getInsNativeAd());
        } else {
            int index = position - storySize;
            if (adSize > 0) {
                // Example with no stories: offset 7 gives adPos 2 and adNum 1. That slot is past
                // its block's ad, so two ads come before it and it maps to post 5. Offset 5 gives
                // adPos 0 and adNum 1, so one ad comes before it and it maps to post 4.
                int adPos = index % (INTERVAL_AD + 1);
                int adNum = index / (INTERVAL_AD + 1);
                if (adPos >= 1) {
                    index -= (adNum + 1);
                } else {
                    index -= adNum;
                }
            }
            PostModel postModel = postModels.get(index);
            ((PostViewHolder) holder).setPostModel(postModel, true);
        }
    }

    @Override
    public int getItemCount() {
        // adSize is set here as a side effect, and getItemViewType and onBindViewHolder both read
        // it, so they rely on this having run first. Example: 6 posts give (6 - 1) / 4 + 1 = 2 ads
        // and 8 slots: post, ad, 4 posts, ad, post. No posts or no ad give no ad slots.
        adSize = 0;
        if (postModels.size() > 0) {
            if (AdsManager.getInstance().getInsNativeAd() != null) {
                if (postModels.size() == 1) {
                    adSize = 1;
                } else {
                    adSize = (postModels.size() - 1) / INTERVAL_AD + 1;
                }
            }
        }
        return postModels.size() + storySize + adSize;
    }
}
