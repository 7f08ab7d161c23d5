/*
 * Spaces highlight items evenly: every item gets the spacing on its right, and only adapter
 * position 0 also gets it on its left. With a spacing of 8, the first item has 8 on both sides and
 * each gap between neighbours stays 8.
 */
package com.elredex.instake.section.Profile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HighlightStoryItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public HighlightStoryItemDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = this.spacing;

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = this.spacing;
        }
    }
}
