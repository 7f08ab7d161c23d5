/*
 * Binds one highlight story to its thumbnail and title, and opens the story viewer when the row is
 * tapped. If the highlight's items are not loaded yet, a tap fetches them first, asking the user
 * to log in if needed. The fetched items are stored on the bound model before the viewer opens, so
 * later taps on the same model open it directly. The model is the same object the adapter holds in
 * its list, so the cached items outlive this holder.
 */
package com.elredex.instake.section.Profile;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.elredex.instake.R;
import com.elredex.instake.model.HighlightStoryModel;
import com.elredex.instake.network.Ins.HighlightStoryDetailApi;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.section.StoryDetail.StoryDetail;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;
import com.elredex.tools.utility.CKCommonListener;
import com.elredex.tools.utility.SweetAlertManager;

public class HighlightStoryViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private HighlightStoryModel highlightStoryModel;

    private NiceImageView imageView;
    private TextView textView;

    public HighlightStoryViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;

        this.setupViews();
    }

    private void setupViews() {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null items list means the details were never fetched; the login callback runs
                // the same fetch afterwards.
                if (highlightStoryModel.items == null) {
                    if (Utility.getInstance().isLogin(context)) {
                        getHighlightStoryDetail();
                    }
                    else {
                        Utility.getInstance().showLogin(context, new CKCommonListener() {
                            @Override
                            public void run() {
                                getHighlightStoryDetail();
                            }
                        });
                    }
                }
                else {
                    StoryDetail.start(context, highlightStoryModel, true);
                }
            }
        });

        this.imageView = this.itemView.findViewById(R.id.highlight_story_imageview);
        this.textView = this.itemView.findViewById(R.id.highlight_story_textview);
    }

    private void getHighlightStoryDetail() {
        // A blocking wait dialog covers the request and is dismissed first in the callback,
        // whatever the outcome.
        SweetAlertManager.getInstance().showWait(null, this.context);
        InsHTTPManager.getInstance().getHighlightStoryDetail(this.context, this.highlightStoryModel.id, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                SweetAlertManager.getInstance().stopWait();

                if (request.error == null) {
                    HighlightStoryDetailApi hightlightApi = (HighlightStoryDetailApi) request;
                    // Only the items of the first returned highlight are copied onto the bound
                    // model, which keeps its own id, title and thumbnail.
                    highlightStoryModel.items = hightlightApi.highlightStoryModels.get(0).items;

                    StoryDetail.start(context, highlightStoryModel, true);
                }
                else {
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), context);
                }
            }
        });
    }

    public void setHighlightStoryModel(HighlightStoryModel highlightStoryModel) {
        this.highlightStoryModel = highlightStoryModel;
        // Clearing the old bitmap first stops a recycled holder from showing the previous
        // highlight's image while Glide loads the new cropped thumbnail.
        this.imageView.setImageBitmap(null);
        Glide.with(this.context).load(this.highlightStoryModel.getCroppedThumbnailUrl()).into(this.imageView);
        this.textView.setText(this.highlightStoryModel.title);
    }
}
