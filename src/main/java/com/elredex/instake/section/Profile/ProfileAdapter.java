/*
 * Backs the profile grid. When a user model is set, adapter position 0 is a header built from the
 * user, the current story and the highlights, and every later position maps to the post one index
 * lower; without a user model, positions map straight to posts. It also keeps a download mode in
 * which post thumbnails show selection state, and it tracks the chosen posts in selectedPostModels
 * through one listener shared by all post holders.
 */
package com.elredex.instake.section.Profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.HighlightStoryModel;
import com.elredex.instake.model.PostModel;
import com.elredex.instake.model.StoryModel;
import com.elredex.instake.model.UserModel;
import com.elredex.instake.section.Saved.ThumbnailSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter {
    private final int TYPE_HEADER = 0;
    private final int TYPE_NORMAL = 1;

    private UserModel userModel;
    private List<HighlightStoryModel> highlightStoryModels;
    private StoryModel storyModel;
    private List<PostModel> postModels = new ArrayList<>();
    private List<PostModel> selectedPostModels = new ArrayList<>();
    private ThumbnailSelectListener selectListener;

    private Context context;

    public ProfileAdapter(Context context) {
        super();
        this.context = context;
        this.setupSelectListener();
    }

    private void setupSelectListener() {
        // Takes an adapter position, so getPostModel applies the header offset before the lookup;
        // no notify call is made here.
        this.selectListener = new ThumbnailSelectListener() {
            @Override
            public void select(int position) {
                if (isSelected(position)) {
                    selectedPostModels.remove(getPostModel(position));
                }
                else {
                    selectedPostModels.add(getPostModel(position));
                }
            }
        };
    }

    /*
        Control all download button
     */
    // Download Status: show all download button
    private boolean isDownloadStatus;

    /**
     * Each call flips the mode; leaving it empties the selection, and a full rebind updates every
     * thumbnail's download buttons.
     */
    public void setDownloadStatus() {
        this.isDownloadStatus = !this.isDownloadStatus;

        // Cancel selected Post Model
        if (!this.isDownloadStatus) {
            this.selectedPostModels.clear();
        }

        notifyDataSetChanged();
    }

    public boolean isDownloadStatus() {
        return this.isDownloadStatus;
    }

    /**
     * Replaces the selection with every loaded post, so repeated calls don't stack entries.
     */
    public void selecteAll() {
        this.selectedPostModels.clear();
        this.selectedPostModels.addAll(this.postModels);

        notifyDataSetChanged();
    }

    public List<PostModel> getSelectedPostModels() {
        return this.selectedPostModels;
    }

    private boolean isSelected(int index) {
        // Membership uses the list's contains, so it depends on PostModel equality.
        return this.selectedPostModels.contains(this.getPostModel(index));
    }

    public List<PostModel> getPostModels() {
        return this.postModels;
    }

    public void setHighlightStoryModels(List<HighlightStoryModel> highlightStoryModels){
        this.highlightStoryModels = highlightStoryModels;
        notifyDataSetChanged();
    }

    public void setStoryModel(StoryModel storyModel) {
        this.storyModel = storyModel;
        notifyDataSetChanged();
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
        notifyDataSetChanged();
    }

    public UserModel getUserModel() {
        return this.userModel;
    }

    public void setPostModels(List<PostModel> postModels) {
        // The given list is kept, not copied, and addPostModels later appends to it.
        this.postModels = postModels;
        this.notifyDataSetChanged();
    }

    public void addPostModels(List<PostModel> newPostModels) {
        // getItemCount includes the header, so it is already the adapter position of the first new
        // post. For example, a header plus 12 posts gives 13, and the new posts are inserted from
        // position 13.
        int currentSize = this.getItemCount();
        this.postModels.addAll(newPostModels);
        this.notifyItemRangeInserted(currentSize, newPostModels.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The header exists only once user info is loaded; before that, position 0 is a normal
        // post.
        if (this.userModel != null && position == 0) {
            return TYPE_HEADER;
        }
        else {
            return TYPE_NORMAL;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View layout = LayoutInflater.from(this.context).inflate(R.layout.layout_profile_header, parent, false);
            return new ProfileHeaderViewHolder(this.context, layout);
        }
        else {
            View layout = LayoutInflater.from(this.context).inflate(R.layout.layout_thumbnail, parent, false);
            return new ProfileMediaViewHolder(this.context, layout, this.selectListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Must match the rule in getItemViewType so each cast below meets the holder type created
        // for that position.
        if (this.userModel != null && position == 0) {
            ((ProfileHeaderViewHolder) holder).setUserModel(this.userModel, this.storyModel, this.highlightStoryModels);
        }
        else {
            ((ProfileMediaViewHolder) holder).setPostModel(this.getPostModel(position), this.isDownloadStatus, this.isSelected(position));
        }
    }

    private PostModel getPostModel(int position) {
        // Removes the header offset: with a user model, adapter position 1 reads post index 0.
        if (this.userModel != null) {
            position = position - 1;
        }

        return this.postModels.get(position);
    }

    @Override
    public int getItemCount() {
        if (this.userModel != null) {
            return this.postModels.size() + 1;
        }
        else {
            return this.postModels.size();
        }
    }
}
