/*
 * Binds one story row: a profile picture and username, and a click that opens the story's detail
 * screen. setStoryModel must run before any click, because the click listener reads storyModel.
 * When the model's items are still null, a click first fetches the story's items over the network
 * and stores them on the same model. It then opens the detail screen, so later clicks on that
 * model open it at once.
 */
package com.elredex.instake.section.Ins;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elredex.instake.R;
import com.elredex.instake.model.StoryModel;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.network.Ins.StoryDetailApi;
import com.elredex.instake.section.StoryDetail.StoryDetail;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;
import com.elredex.tools.utility.SweetAlertManager;

public class StoryViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private StoryModel storyModel;
    private ImageView imageView;
    private TextView textView;

    public StoryViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.setupViews();
    }

    private void setupViews() {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null items mean the story's contents have not been loaded yet. A non-null list,
                // even an empty one, skips the fetch.
                if (storyModel.items == null) {
                    getStoryDetail();
                } else {
                    StoryDetail.start(context, storyModel, false);
                }
            }
        });
        imageView = this.itemView.findViewById(R.id.story_item_imageview);
        textView = this.itemView.findViewById(R.id.story_item_textview);
    }

    private void getStoryDetail() {
        SweetAlertManager.getInstance().showWait(null, this.context);

        // The request is keyed by the story id. The listener runs with the finished request, and
        // its error field decides success.
        InsHTTPManager.getInstance().getStoryDetail(this.context, this.storyModel.id, new CKHttpListener() {
            @Override
            public void run(CKRequest ckRequest) {
                // The wait dialog is closed before either branch, so it goes away on success, on
                // an empty result and on error alike.
                SweetAlertManager.getInstance().stopWait();

                if (ckRequest.error == null) {
                    StoryDetailApi storyDetailApi = (StoryDetailApi) ckRequest;

                    // Only the first returned model's items are used. With a null or empty list
                    // nothing opens and no message is shown.
                    if (storyDetailApi.storyModels != null && storyDetailApi.storyModels.size() > 0) {
                        storyModel.items = storyDetailApi.storyModels.get(0).items;
                        StoryDetail.start(context, storyModel, false);
                    }
                } else {
                    SweetAlertManager.getInstance().showError(null, ckRequest.error.getLocalizedMessage(), context);
                }
            }
        });
    }

    public void setStoryModel(StoryModel storyModel) {
        this.storyModel = storyModel;

        // Clearing the image first keeps a recycled row from showing the previous user's picture
        // while Glide loads the new one.
        imageView.setImageBitmap(null);
        Glide.with(this.context).load(this.storyModel.user.profilePicUrl).into(this.imageView);
        textView.setText(this.storyModel.user.username);
    }
}
