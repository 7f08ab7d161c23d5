/*
 * List cell for one saved post, showing its thumbnail, a badge for albums and videos, and the
 * owner's avatar and username. Tapping the cell opens MediaDetail at the bound index, and tapping
 * the user area opens Profile for the post's owner. showDownloadProgress polls once a second on a
 * Timer and moves to the main thread to update a counter and progress bar from the download
 * manager. When every child is downloaded, it marks the post downloaded and saves the list.
 * hideDownloadProgress cancels the polling.
 */
package com.elredex.instake.section.Media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.elredex.instake.Download.InsDownloadManager;
import com.elredex.instake.R;
import com.elredex.instake.model.ChildModel;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.model.PostType;
import com.elredex.instake.section.Profile.Profile;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.download.CKDownloadStatusModel;

import java.util.Timer;
import java.util.TimerTask;

public class MediaViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView imageView;
    private ImageView typeImageView;
    private ProgressBar progressBar;
    private NiceImageView headerImageView;
    private TextView usernameTextView;
    private TextView progressTextView;

    /**
     * Both fields are set in setViewHolder and read by the click listeners fixed in the
     * constructor, so the listeners act on the latest binding.
     */
    private int position;
    private MediaModel mediaModel;
    private ChildModel currentChidModel;

    private Timer timer;

    public MediaViewHolder(final Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;

        imageView = itemView.findViewById(R.id.media_item_imageview);
        typeImageView = itemView.findViewById(R.id.media_item_imageview_type);
        headerImageView = itemView.findViewById(R.id.media_item_imageview_header);
        usernameTextView = itemView.findViewById(R.id.media_item_textview_username);
        progressTextView = itemView.findViewById(R.id.media_item_textview_progress);
        progressBar = itemView.findViewById(R.id.media_item_progressbar);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaDetail.start(context, position);
            }
        });

        itemView.findViewById(R.id.media_item_relative_layout_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Profile.start(context, mediaModel.user.id, mediaModel.user.username);
            }
        });
    }

    public void setViewHolder(MediaModel mediaModel, int position) {
        this.mediaModel = mediaModel;
        this.position = position;

        Glide.with(context).load(mediaModel.imageUrl).into(imageView);

        // The badge is reset to hidden first because recycled holders keep the previous post's
        // badge. Only album and video posts show one.
        typeImageView.setVisibility(View.GONE);
        if (mediaModel.type == PostType.Sidecar) {
            typeImageView.setVisibility(View.VISIBLE);
            typeImageView.setImageResource(R.drawable.album);
        } else if (mediaModel.type == PostType.Video) {
            typeImageView.setVisibility(View.VISIBLE);
            typeImageView.setImageResource(R.drawable.video);
        }

        Glide.with(context).load(mediaModel.user.profilePicUrl).into(headerImageView);
        usernameTextView.setText(mediaModel.user.username);
    }

    private String getDownloadUrl() {
        return currentChidModel.getDownloadUrl();
    }

    //所有child都下载完成
    private boolean isDownload() {
        // Starts true, so an empty child list counts as downloaded.
        boolean result = true;
        for (ChildModel childModel : mediaModel.childModels) {
            if (!childModel.isDownload || !result) result = false;
        }
        return result;
    }

    /**
     * Counts finished children and asks the download manager for the status of each unfinished
     * child with a request id. When several are pending, the last one in the list supplies the
     * bar's value.
     */
    private void handleProgress() {
        int finishedCount = 0;
        CKDownloadStatusModel ckDownloadStatusModel = null;

        for (ChildModel childModel : mediaModel.childModels) {
            if (childModel.isDownload) {
                finishedCount++;
            } else {
                if (childModel.requestId != 0) {
                    ckDownloadStatusModel = InsDownloadManager.getInstance().getDownloadStatus(childModel.requestId);
                }
            }
        }

        // The counter shows the child now downloading, 1-based: 3 children with 1 finished reads
        // 2/3.
        progressTextView.setText(String.format("%d/%d", finishedCount + 1, mediaModel.childModels.size()));

        // With no pending child that has a request id, the bar keeps its previous value.
        if (ckDownloadStatusModel != null) {
            // A zero total gives 0 instead of dividing by zero.
            if (ckDownloadStatusModel.totalBytes == 0) {
                progressBar.setProgress(0);
            } else {
                // Percentage: 250 of 1000 bytes gives 25. The byte counts are long, so large files
                // don't overflow.
                progressBar.setProgress((int) (ckDownloadStatusModel.downloadBytes * 100 / ckDownloadStatusModel.totalBytes));
            }
        }
    }

    /**
     * The bar starts at 0 on each call, since a recycled holder may still show another post's
     * progress.
     */
    public void showDownloadProgress() {
        progressBar.setProgress(0);

        if (!mediaModel.isDownload) {
            progressBar.setVisibility(View.VISIBLE);
            progressTextView.setVisibility(View.VISIBLE);

            timer = new Timer();
            // Runs with no initial delay and a 1000 ms period, so the first check happens at once.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's background thread, and views may only
                    // change on the main thread, so each tick posts its work there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (isDownload()) {
                                progressBar.setVisibility(View.GONE);
                                progressTextView.setVisibility(View.GONE);
                                // Setting the post's flag and saving the list makes later binds
                                // take the else branch and skip polling.
                                mediaModel.isDownload = true;

                                Utility.getInstance().saveMediaModels(context);
                                // Once all children are finished, the timer stops itself.
                                if (timer != null) timer.cancel();
                            } else {
                                handleProgress();
                            }
                        }
                    });
                }
            }, 0, 1000);

        } else {
            progressBar.setVisibility(View.GONE);
            progressTextView.setVisibility(View.GONE);
        }
    }

    public void hideDownloadProgress() {
        // The field is nulled after cancelling, so a repeat call does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
