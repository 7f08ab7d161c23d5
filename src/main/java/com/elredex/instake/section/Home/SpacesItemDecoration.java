/*
 * Adds a fixed gap to RecyclerView item offsets. Every item gets the gap below it, and the item at
 * adapter position 0 also gets it above, so the first row is spaced from the top edge as the
 * others are from each other.
 */
package com.elredex.instake.section.Home;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts `space` below every row of a vertical list, and above the first row too.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = space;
        // A view being removed reports RecyclerView.NO_POSITION (-1) here, so it only ever gets
        // the bottom gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
