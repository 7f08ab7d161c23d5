/*
 * Wraps a toolbar layout with a back button that finishes the owning Activity and a title that is
 * always drawn fake-bold. It also has an optional right button, which setRightButton reveals with
 * a given background and click handler. Views are looked up once in the constructor, so the layout
 * must contain all three ids.
 */
package com.elredex.instake.section.Views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elredex.instake.R;

public class ToolbarHolder {
    private Activity activity;
    private View itemView;
    private Button backButton;
    private TextView titleTextView;
    private Button rightButton;
    public ToolbarHolder(Activity activity, View itemView) {
        this.activity = activity;
        this.itemView = itemView;
        setupViews();
    }

    private void setupViews() {
        backButton = itemView.findViewById(R.id.toolbar_button_back);
        titleTextView = itemView.findViewById(R.id.toolbar_textview_title);
        rightButton = itemView.findViewById(R.id.toolbar_button_right);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
        setTitleTextViewFakeBold();
    }

    public void setTitle(int titleResId) {
        titleTextView.setText(titleResId);
        setTitleTextViewFakeBold();
    }

    /**
     * Fake bold thickens the strokes through the text paint rather than switching to a bold
     * typeface.
     */
    private void setTitleTextViewFakeBold() {
        titleTextView.getPaint().setFakeBoldText(true);
    }

    public void setRightButton(int backgroundResId, View.OnClickListener listener) {
        // The button is only made visible here; nothing in this class hides it again.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(backgroundResId);
        rightButton.setOnClickListener(listener);
    }
}
