/*
 * Shows one action's title in an alert sheet row and runs that action when the row is tapped. The
 * click listener is set once, while the action and dialog it uses are replaced on each bind.
 */
package com.elredex.instake.section.Media;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;

public class AlertSheetViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private AlertAction alertAction;
    private AlertDialog alertDialog;
    private TextView textView;

    public AlertSheetViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.setupViews();
    }

    private void setupViews() {
        this.textView = itemView.findViewById(R.id.alert_sheet_item_textview);
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled first, then the listener runs with the action bound to
                // this row at tap time.
                alertDialog.cancel();
                alertAction.getListener().onClick(alertAction);
            }
        });
    }

    /**
     * Called on every bind, so a recycled row takes the new action and dialog before it can be
     * tapped again.
     */
    public void setAlertAction(AlertAction alertAction, AlertDialog alertDialog) {
        this.alertAction = alertAction;
        this.alertDialog = alertDialog;

        this.textView.setText(this.alertAction.getTitle());
    }
}
