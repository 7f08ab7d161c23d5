/*
 * Lists media items from the shared list held by Utility, with native ad rows mixed in whenever a
 * home native ad is loaded. The adapter keeps no list of its own, and getItemCount recomputes the
 * ad count on each call. getItemViewType and onBindViewHolder use that count to tell ad rows from
 * media rows and to map a row position back to a media index. Media rows show download progress
 * while attached to the window and hide it when they leave.
 */
package com.elredex.instake.section.Media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.Download.InsDownloadManager;
import com.elredex.instake.R;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.section.Ins.NativeViewHolder;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.utility.CKUtility;

public class MediaAdapter extends RecyclerView.Adapter {

    private Context context;

    private final int TYPE_AD = 0;
    private final int TYPE_MEDIA = 1;

    /**
     * With ads on, every block of INTERVAL_AD + 1 = 5 rows holds one ad, at its second slot.
     */
    private final int INTERVAL_AD = 4;
    private int adSize = 0;

    public MediaAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void addMediaModel(MediaModel mediaModel) {
        // The model is passed to the download manager rather than added here. The refresh then
        // redraws from the shared list.
        InsDownloadManager.getInstance().download(mediaModel);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With ads on, rows 1, 6, 11 and so on are ads and every other row is media.
        if (adSize > 0 && position % (INTERVAL_AD + 1) == 1) {
            return TYPE_AD;
        } else {
            return TYPE_MEDIA;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.layout_native_item, parent, false);
            return new NativeViewHolder(this.context, itemView);
        } else {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.layout_media_item, parent, false);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Media rows are half the width CKUtility reports plus 50 dp converted to pixels.
            layoutParams.height = CKUtility.getInstance().getWidth(this.context) / 2 + CKUtility.getInstance().dip2px(this.context, 50.0F);
            itemView.setLayoutParams(layoutParams);

            return new MediaViewHolder(this.context, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_AD) {
            NativeViewHolder nativeViewHolder = (NativeViewHolder) holder;
            // Every ad row shows the same home native ad object.
            nativeViewHolder.setNativeAd(AdsManager.getInstance().getHomeNativeAd());
        } else {
            if (adSize > 0) {
                // Subtracts the ads above this row to get the media index. Row 5 has remainder 0
                // and shift 1, giving media 4. Row 7 has remainder 2, so shift becomes 2 and it
                // gives media 5.
                int remainder = position % (INTERVAL_AD + 1);
                int shift = position / (INTERVAL_AD + 1);

                if (remainder >= 1) {
                    shift++;
                }

                position -= shift;
            }

            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            mediaViewHolder.setViewHolder(Utility.getInstance().getMediaModels(this.context).get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // adSize is set here and read by getItemViewType and onBindViewHolder. It is 0 while there
        // is no ad or the list is empty.
        int size = Utility.getInstance().getMediaModels(this.context).size();
        if (size > 0) {
            if (AdsManager.getInstance().getHomeNativeAd() != null) {
                // A single item gets one ad, placed after it at row 1.
                if (size == 1) {
                    this.adSize = 1;
                } else {
                    // One ad is added per started block of four media. Five items give (5 - 1) / 4
                    // + 1 = 2 ads and seven rows, with ads at rows 1 and 6. Four items give one ad
                    // and five rows.
                    this.adSize = (size - 1) / INTERVAL_AD + 1;
                }
            } else {
                this.adSize = 0;
            }
        } else {
            this.adSize = 0;
        }
        return size + this.adSize;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Ad rows are skipped; only media rows show download progress while on screen.
        if (holder instanceof MediaViewHolder) {
            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            mediaViewHolder.showDownloadProgress();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Progress is hidden again when a media row scrolls off.
        if (holder instanceof MediaViewHolder) {
            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            mediaViewHolder.hideDownloadProgress();
        }
    }
}
