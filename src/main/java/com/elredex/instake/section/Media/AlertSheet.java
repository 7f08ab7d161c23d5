/*
 * Shows a list of titled actions as a dialog whose whole content is a vertical RecyclerView.
 * Actions are added with addAlertAction and are only drawn when show refreshes the adapter and
 * opens the dialog. Tapping a row closes the dialog and runs that action's listener.
 */
package com.elredex.instake.section.Media;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;

public class AlertSheet {

    private Context context;

    private AlertSheetAdapter alertSheetAdapter;
    private AlertDialog alertDialog;
    private RecyclerView recyclerView;

    public AlertSheet(Context context) {
        this.context = context;

        // The RecyclerView and its adapter must exist before the dialog is built, since the
        // builder takes the view and the adapter is handed the dialog.
        setupRecyclerView();
        setupAlertDialog();
    }

    private void setupRecyclerView() {
        alertSheetAdapter = new AlertSheetAdapter(this.context);

        // Inflated with no parent so the RecyclerView itself becomes the dialog's content view.
        this.recyclerView = (RecyclerView) LayoutInflater.from(this.context).inflate(R.layout.layout_alert_sheet, null);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.alertSheetAdapter);
    }

    private void setupAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(this.recyclerView);
        alertDialog = builder.create();
        alertSheetAdapter.setAlertDialog(alertDialog);
    }

    public void addAlertAction(AlertAction alertAction) {
        alertSheetAdapter.addAlertAction(alertAction);
    }

    public void show() {
        // addAlertAction does not notify the adapter, so this refresh is what makes rows added
        // since the last show appear.
        alertSheetAdapter.notifyDataSetChanged();
        alertDialog.show();
    }
}
