/*
 * Gives even spacing to items of a fixed-column grid whose first adapter item is a header. The
 * header gets the default offsets.
 */
package com.elredex.instake.section.Profile;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ProfileItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public ProfileItemDecoration(final int spanCount, final int spacing, final boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(final Rect rect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Subtracting 1 skips the header, so the first grid item is position 0 and column 0.
        final int position = parent.getChildAdapterPosition(view) - 1;

        if (position < 0) {
            super.getItemOffsets(rect, view, parent, state);
            return;
        }

        final int column = position % spanCount;

        if (includeEdge) {
            // Example with spanCount 3 and spacing 12: column 0 gets left 12 and right 4, column 1
            // gets 8 and 8, column 2 gets 4 and 12. Each gap therefore adds up to 12, outer edges
            // included.
            rect.left = spacing - column * spacing / spanCount;
            rect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) {
                rect.top = spacing;
            }
            rect.bottom = spacing;
        } else {
            // Without edges and with the same numbers, the left/right pairs are 0/8, 4/4 and 8/0.
            // Top spacing goes only between rows, never above the first row.
            rect.left = column * spacing / spanCount;
            rect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                rect.top = spacing;
            }
        }
    }
}
