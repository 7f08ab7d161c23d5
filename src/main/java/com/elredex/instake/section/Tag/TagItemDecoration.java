/*
 * Splits a fixed spacing across the columns of each media row so that every cell gives up the same
 * total width, and adds space above media cells in later rows. Title rows keep the default
 * offsets. The column of each cell comes from TagAdapter.getColumn, so the offsets follow each
 * section's own column numbering.
 */
package com.elredex.instake.section.Tag;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.section.Saved.ThumbnailViewHolder;

/**
 * @描述：用于管理Tag界面元素分布样式
 */

public class TagItemDecoration extends RecyclerView.ItemDecoration{

    private int spanCount = ThumbnailViewHolder.COUNT_SPAN;
    private int spacing;
    
    public TagItemDecoration(int spacing) {
        this.spacing = spacing;
    }
    
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        TagAdapter adapter = (TagAdapter)parent.getAdapter();
        int childPosition = parent.getChildAdapterPosition(view);
        
        if (adapter.getItemViewType(childPosition) == TagAdapter.TYPE_TITLE) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        int column = adapter.getColumn(childPosition);

        // With spacing 12 and 3 columns: column 0 gets left 0 and right 8, column 1 gets 4 and 4,
        // and column 2 gets 8 and 0, so each cell loses 8.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        // The position counts the title rows too, so cells in the first spanCount adapter
        // positions get no top spacing.
        if (childPosition >= spanCount) {
            outRect.top = spacing;
        }

    }
}
