/*
 * Feeds an AlertSheet's actions to its RecyclerView in the order they were added, one row per
 * action. Each row is bound with its action and the shared dialog, so a tap can close the dialog
 * before running the action.
 */
package com.elredex.instake.section.Media;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;

import java.util.ArrayList;
import java.util.List;

public class AlertSheetAdapter extends RecyclerView.Adapter<AlertSheetViewHolder> {

    private Context context;

    private AlertDialog alertDialog;
    /**
     * Duplicates are kept, so adding the same action twice shows two rows.
     */
    private List<AlertAction> alertActions = new ArrayList<>();

    public AlertSheetAdapter(Context context) {
        this.context = context;
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;

        // Rows already bound still hold the old dialog, so they are rebound to pick up the new
        // one.
        this.notifyDataSetChanged();
    }

    public void addAlertAction(AlertAction alertAction) {
        // No change is signalled here. The owner must call notifyDataSetChanged before the new row
        // shows, as AlertSheet.show does.
        alertActions.add(alertAction);
    }

    @Override
    public AlertSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.layout_alert_sheet_item, parent, false);
        return new AlertSheetViewHolder(this.context, itemView);
    }

    @Override
    public void onBindViewHolder(AlertSheetViewHolder holder, int position) {
        holder.setAlertAction(alertActions.get(position), this.alertDialog);
    }

    @Override
    public int getItemCount() {
        return this.alertActions.size();
    }
}
