/*
 * Wraps an inflated bar layout whose three buttons forward taps to a DownloadBarListener, and
 * switches the bar between shown and gone. The constructor wires the clicks at once, but the
 * listener is read only when a tap happens. So setDownloadBarListener must be called before any
 * button can be pressed.
 */
package com.elredex.instake.section.Views;

import android.content.Context;
import android.view.View;

import com.elredex.instake.R;

public class DownloadBarHolder {
    private Context context;
    private View itemView;
    /**
     * Set only through setDownloadBarListener; each click handler calls it directly, with no null
     * check.
     */
    private DownloadBarListener listener;
    public DownloadBarHolder(Context context, View itemView) {
        this.context = context;
        this.itemView = itemView;
        setupViews();
    }

    private void setupViews() {
        itemView.findViewById(R.id.download_bar_button_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectAll();
            }
        });
        itemView.findViewById(R.id.download_bar_button_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.download();
            }
        });
        itemView.findViewById(R.id.download_bar_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancel();
            }
        });
    }

    public void close() {
        // GONE also frees the bar's layout space, unlike INVISIBLE.
        itemView.setVisibility(View.GONE);
    }

    public void show() {
        itemView.setVisibility(View.VISIBLE);
    }

    public void setDownloadBarListener(DownloadBarListener listener) {
        this.listener = listener;
    }
}
