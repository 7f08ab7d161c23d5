/*
 * One page of the detail pager, showing a child as either a video or an image. The bound child
 * decides which view is visible. refreshFile loads the downloaded file or shows the progress bar,
 * and play and stop act only on downloaded videos.
 */
package com.elredex.instake.section.Media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.ChildModel;

public class MediaDetailViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ImageView imageView;
    private VideoView videoView;
    private ProgressBar progressBar;

    private ChildModel childModel;

    public MediaDetailViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;

        videoView = itemView.findViewById(R.id.media_detail_item_videoview);
        imageView = itemView.findViewById(R.id.media_detail_item_imageview);
        progressBar = itemView.findViewById(R.id.media_detail_Item_progress_bar);
    }

    public void setViewHolder(ChildModel childModel) {
        this.childModel = childModel;

        // Exactly one of the two views is made visible, since a recycled holder may still carry
        // the visibility set for the other child type.
        if (childModel.isVideo) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        refreshFile();
    }

    public void refreshFile() {
        // Until the download finishes only the spinner shows, and no file is loaded.
        if (childModel.isDownload) {
            progressBar.setVisibility(View.GONE);

            if (childModel.isVideo) {
                videoView.setVideoPath(childModel.getFilePath());
            } else {
                // Clearing first drops the old bitmap. If decoding fails, decodeFile returns null
                // and the image stays empty.
                imageView.setImageBitmap(null);
                imageView.setImageBitmap(BitmapFactory.decodeFile(childModel.getFilePath()));
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void play() {
        // Images need no playback, and an undownloaded video has no path set, so both cases are
        // skipped.
        if (childModel.isDownload) {
            if (childModel.isVideo) {
                videoView.start();
            }
        }
    }

    public void stop() {
        if (childModel.isDownload) {
            if (childModel.isVideo) {
                videoView.stopPlayback();
            }
        }
    }
}
