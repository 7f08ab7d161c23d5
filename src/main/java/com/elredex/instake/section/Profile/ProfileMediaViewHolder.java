/*
 * Grid cell for a profile post. A tap toggles selection while in download mode and opens the post
 * otherwise.
 */
package com.elredex.instake.section.Profile;

import android.content.Context;
import android.view.View;

import com.elredex.instake.model.PostModel;
import com.elredex.instake.section.Post.Post;
import com.elredex.instake.section.Saved.ThumbnailSelectListener;
import com.elredex.instake.section.Saved.ThumbnailViewHolder;

public class ProfileMediaViewHolder extends ThumbnailViewHolder {

    private PostModel postModel;

    private ThumbnailSelectListener selectlistener;

    public ProfileMediaViewHolder(Context context, View itemView, ThumbnailSelectListener listener) {
        super(context, itemView);

        selectlistener = listener;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloadStatus()) {
                    // The listener gets the adapter position before the cell flips its own
                    // selected look, so the adapter's selection list and the cell change together
                    // on each tap.
                    selectlistener.select(getAdapterPosition());
                    setSelected(!isSelected());
                } else {
                    Post.start(getContext(), postModel, false);
                }
            }
        });
    }

    public void setPostModel(PostModel postModel, boolean isDownloadStatus, boolean isSelected) {
        this.postModel = postModel;
        // The post's thumbnail URL and type, together with the adapter's mode and selection, go to
        // the base class for display.
        setViewHolder(postModel.getThumbnailUrl(), postModel.type, isDownloadStatus, isSelected);
    }
}
