/*
 * Grid cell for a saved thumbnail. In download mode a tap toggles selection through the adapter's
 * listener. Otherwise it opens the post. If the model has no full post yet, it first fetches the
 * post by shortcode and stores it on the model, so later taps open it directly.
 */
package com.elredex.instake.section.Saved;

import android.content.Context;
import android.view.View;

import com.elredex.instake.model.ThumbnailMediaModel;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.network.Ins.PostApi;
import com.elredex.instake.section.Post.Post;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;
import com.elredex.tools.utility.SweetAlertManager;

public class ThumbnailMediaViewHolder extends ThumbnailViewHolder {

    private ThumbnailMediaModel thumbnailMediaModel;

    private ThumbnailSelectListener selectlistener;

    public ThumbnailMediaViewHolder(Context context, View itemView, ThumbnailSelectListener listener) {
        super(context, itemView);

        selectlistener = listener;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloadStatus()) {
                    // The adapter's selection list is updated by position before the cell flips
                    // its own selected look.
                    selectlistener.select(getAdapterPosition());
                    setSelected(!isSelected());
                } else {
                    postAction();
                }
            }
        });
    }

    private void postAction() {
        // A missing post triggers a fetch. A post already present opens at once.
        if (thumbnailMediaModel.postModel == null) {
            getPost();
        } else {
            Post.start(getContext(), thumbnailMediaModel.postModel, true);
        }
    }

    private void getPost() {
        // The wait dialog covers the fetch and is stopped first in the callback, whether the fetch
        // succeeds or fails.
        SweetAlertManager.getInstance().showWait(null, getContext());

        InsHTTPManager.getInstance().getPost(getContext(), thumbnailMediaModel.shortcode, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                SweetAlertManager.getInstance().stopWait();

                if (request.error == null) {
                    PostApi postApi = (PostApi) request;
                    // The fetched post is stored on the shared model, so calling postAction again
                    // now takes the open branch.
                    thumbnailMediaModel.postModel = postApi.postModel;

                    postAction();
                } else {
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), getContext());
                }
            }
        });
    }

    public void setThumbnailMediaModel(ThumbnailMediaModel thumbnailMediaModel, boolean isDownloadStatus, boolean isSelected) {
        this.thumbnailMediaModel = thumbnailMediaModel;
        // The model's src is the thumbnail image passed to the base class along with the mode and
        // selection state.
        setViewHolder(thumbnailMediaModel.src, thumbnailMediaModel.type, isDownloadStatus, isSelected);
    }
}
