/*
 * Binds one cell of the saved-posts grid: it sizes the cell, loads the thumbnail with Glide, shows
 * a badge for albums and videos, and in download-status mode shows a status label and a selection
 * mask. setViewHolder is the bind entry point. It stores isDownloadStatus before calling
 * handleDownloadStaus and setSelected, because both read that flag to decide whether the label and
 * mask are touched.
 */
package com.elredex.instake.section.Saved;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elredex.instake.R;
import com.elredex.instake.model.PostType;
import com.elredex.tools.utility.CKUtility;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    public static final int COUNT_SPAN = 3;

    private Context context;
    private ImageView imageView;
    private ImageView typeImageView;
    private TextView statusTextView;
    private RelativeLayout maskRelativeLayout;
    private boolean isSelected;
    private boolean isDownloadStatus;

    public ThumbnailViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.setupViews();
    }

    private void setupViews() {
        ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
        // Height is the width CKUtility reports, minus the padding on both sides, split across
        // COUNT_SPAN columns with integer division; for example a width of 1080 and padding of 12
        // gives (1080 - 24) / 3 = 352.
        layoutParams.height = (CKUtility.getInstance().getWidth(this.context) - this.context.getResources().getDimensionPixelSize(R.dimen.padding_middle_thumbnail) * 2) / COUNT_SPAN;
        this.itemView.setLayoutParams(layoutParams);
        this.imageView = this.itemView.findViewById(R.id.thumbnail_imageview);
        this.typeImageView = this.itemView.findViewById(R.id.thumbnail_imageview_type);
        this.statusTextView = this.itemView.findViewById(R.id.thumbnail_textview_status);
        this.maskRelativeLayout = this.itemView.findViewById(R.id.thumbnail_relative_layout_mask);
    }

    public Context getContext() {
        return context;
    }

    public boolean isDownloadStatus() {
        return isDownloadStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
        // Outside download-status mode only the flag changes, and the mask stays hidden as
        // handleDownloadStaus left it.
        if (isDownloadStatus) {
            this.statusTextView.setSelected(selected);
            if (isSelected) {
                this.maskRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                this.maskRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void handleDownloadStaus() {
        if (isDownloadStatus) {
            this.statusTextView.setVisibility(View.VISIBLE);
        } else {
            this.statusTextView.setVisibility(View.GONE);
            // The mask is hidden here too, so a recycled holder does not keep a mask from an
            // earlier bind in download mode.
            this.maskRelativeLayout.setVisibility(View.GONE);
        }
    }

    public void setViewHolder(String urlString, PostType type, boolean isDownloadStatus, boolean isSelected) {
        // This must be set before the two calls below, since both branch on it.
        this.isDownloadStatus = isDownloadStatus;
        this.handleDownloadStaus();
        this.setSelected(isSelected);
        // Clearing the bitmap first keeps a recycled cell from showing the previous post's image
        // while Glide loads the new one.
        this.imageView.setImageBitmap(null);
        Glide.with(context)
                .load(urlString)
                .into(this.imageView);
        if (type == PostType.Sidecar) {
            this.typeImageView.setImageResource(R.drawable.album);
        } else if (type == PostType.Video) {
            this.typeImageView.setImageResource(R.drawable.video);
        } else {
            // Any other post type gets no badge, which also clears a badge left from an earlier
            // bind.
            this.typeImageView.setImageBitmap(null);
        }
    }

}
