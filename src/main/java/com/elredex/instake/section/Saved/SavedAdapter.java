/*
 * Adapter behind the saved grid. It holds the thumbnail list, a download-mode flag and the list of
 * selected items. Every holder shares one select listener, which toggles membership of the item at
 * the tapped position. Binding reads the flag and that membership, so cells show the mode and
 * their selection. Leaving download mode or loading a fresh list clears the selection.
 */
package com.elredex.instake.section.Saved;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.ThumbnailMediaModel;

import java.util.ArrayList;
import java.util.List;

public class SavedAdapter extends RecyclerView.Adapter<ThumbnailMediaViewHolder> {

    private Context context;
    private List<ThumbnailMediaModel> thumbnailMediaModels;
    private ThumbnailSelectListener selectListener;
    private boolean isDownloadStatus;
    /**
     * Membership is tested with contains and remove, so it depends on how ThumbnailMediaModel
     * compares for equality.
     */
    private List<ThumbnailMediaModel> selectedMediaModels = new ArrayList<>();

    public SavedAdapter(Context context) {
        this.context = context;
        setupSelectListener();
    }

    private void setupSelectListener() {
        selectListener = new ThumbnailSelectListener() {
            @Override
            public void select(int position) {
                // The position comes from the tapped holder. A second tap on the same item removes
                // it again.
                ThumbnailMediaModel thumbnailMediaModel = thumbnailMediaModels.get(position);

                if (selectedMediaModels.contains(thumbnailMediaModel)) {
                    selectedMediaModels.remove(thumbnailMediaModel);
                } else {
                    selectedMediaModels.add(thumbnailMediaModel);
                }
            }
        };
    }

    /**
     * Leaving the mode empties the selection, so the next entry starts with nothing chosen. Every
     * cell is rebound to show or hide the selection state.
     */
    public void setDownloadStatus() {
        isDownloadStatus = !isDownloadStatus;

        if (!isDownloadStatus) {
            selectedMediaModels.clear();
        }

        notifyDataSetChanged();
    }

    public boolean isDownloadStatus() {
        return isDownloadStatus;
    }

    public void selecteAll() {
        selectedMediaModels.clear();
        // Clearing first makes select-all replace the selection rather than add duplicates of
        // items already chosen.
        selectedMediaModels.addAll(thumbnailMediaModels);
        notifyDataSetChanged();
    }

    private boolean isSelected(int position) {
        ThumbnailMediaModel thumbnailMediaModel = thumbnailMediaModels.get(position);
        return selectedMediaModels.contains(thumbnailMediaModel);
    }

    public void setThumbnailMediaModels(List<ThumbnailMediaModel> list) {
        this.thumbnailMediaModels = list;
        selectedMediaModels.clear();
        notifyDataSetChanged();
    }

    public void addThumbnailMediaModels(List<ThumbnailMediaModel> list) {
        // The old size is the first inserted index. For example, 12 items plus 6 new ones notify
        // the range starting at 12 with count 6.
        int position = getItemCount();
        // Appends into the list given to setThumbnailMediaModels, so a list that accepts addAll
        // must already be set.
        thumbnailMediaModels.addAll(list);
        notifyItemRangeInserted(position, list.size());
    }

    public List<ThumbnailMediaModel> getSelectedMediaModels() {
        return selectedMediaModels;
    }

    @Override
    public ThumbnailMediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_thumbnail, viewGroup, false);

        return new ThumbnailMediaViewHolder(context, view, selectListener);
    }

    @Override
    public void onBindViewHolder(ThumbnailMediaViewHolder holder, int position) {
        holder.setThumbnailMediaModel(thumbnailMediaModels.get(position), isDownloadStatus, isSelected(position));
    }

    @Override
    public int getItemCount() {
        // Before the first load the list is null and the grid is empty.
        if (thumbnailMediaModels == null) {
            return 0;
        } else {
            return thumbnailMediaModels.size();
        }
    }
}
