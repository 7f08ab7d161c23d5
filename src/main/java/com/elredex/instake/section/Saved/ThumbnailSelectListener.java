/*
 * Callback through which a thumbnail cell reports its tapped adapter position.
 */
package com.elredex.instake.section.Saved;

public interface ThumbnailSelectListener {
    void select(int pos);
}
