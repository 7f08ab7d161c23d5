/*
 * Feeds the settings rows to the RecyclerView and adds one extra logout row at the end while the
 * user is logged in. getItemCount asks Utility for the login state on every call, and
 * onBindViewHolder treats the position just past the supplied list as the logout row. Confirming
 * logout calls notifyDataSetChanged so the count is read again and the row drops out.
 */
package com.elredex.instake.section.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.SettingsModel;
import com.elredex.instake.utility.Utility;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsViewHolder> {

    /**
     * Supplied by the caller and held by reference; positions 0 to size-1 map straight onto it.
     */
    private List<SettingsModel> settingsModels;
    private Context context;
    /**
     * Built once in the constructor and bound only at position settingsModels.size().
     */
    private SettingsModel logoutSettingsModel;

    public SettingsAdapter(Context context, List<SettingsModel> settingsModels){
        this.context = context;
        this.settingsModels = settingsModels;
        setupLogout();
    }

    private void setupLogout(){
        logoutSettingsModel =
                new SettingsModel(context.getString(R.string.logout), "", R.drawable.logout, new SettingsClickListener() {
            @Override
            public void onClick(SettingsModel model) {
                new AlertDialog.Builder(context).setMessage(R.string.logout_message).setCancelable(true).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utility.getInstance().logout(context);
                        // Refreshing after logout makes getItemCount return the shorter count
                        // without the logout row.
                        notifyDataSetChanged();
                    }
                }).show();
            }
        });
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_settings_item, parent, false);
        return new SettingsViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        // Example: with six caller rows and a logged-in user, getItemCount is 7 and position 6
        // binds the logout row.
        if(position == settingsModels.size()){
            holder.setViewHolder(logoutSettingsModel);
        }
        else{
            holder.setViewHolder(settingsModels.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if(Utility.getInstance().isLogin(context)){
            return settingsModels.size()  + 1;
        }
        return settingsModels.size();
    }
}
