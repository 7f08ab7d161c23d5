/*
 * Shows the settings screen as a vertical list of tappable rows. getSettingsModels builds six
 * fixed rows, each pairing a title, a message string, an icon and a SettingsClickListener.
 * SettingsAdapter shows these rows, and SettingsViewHolder passes the tapped row's model back to
 * that row's listener. The login-again row's callback refreshes the adapter so that its item
 * count, which depends on login state, is read again. onResume and onPause forward the activity
 * lifecycle to an analytics agent.
 */
package com.elredex.instake.section.Settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.elredex.instake.R;
import com.elredex.instake.model.SettingsModel;
import com.elredex.instake.section.About.About;
import com.elredex.instake.section.Login.Login;
import com.elredex.instake.section.Views.ToolbarHolder;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.utility.CKCommonListener;
import com.elredex.tools.utility.SweetAlertManager;

import java.util.ArrayList;
import java.util.List;

public class Settings extends AppCompatActivity {

    /**
     * Launches this screen from the given context; no extras are put on the intent, so onCreate
     * reads none.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, Settings.class);
        context.startActivity(intent);
    }

    private ToolbarHolder toolbarHolder;
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the two setup steps, since both look up views by id in it.
        setContentView(R.layout.activity_settings);
        setupToolbarHolder();
        setupRecyclerView();
    }

    private void setupToolbarHolder(){
        this.toolbarHolder = new ToolbarHolder(this, findViewById(R.id.settings_toolbar));
        this.toolbarHolder.setTitle(R.string.settings);
    }

    private void setupRecyclerView(){
        // The adapter gets this fixed list once; the logout row is not in it, because the adapter
        // adds that row itself.
        adapter = new SettingsAdapter(this, getSettingsModels());
        recyclerView = findViewById(R.id.settings_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the rows in display order; each listener reads row-specific data back from the
     * message field of the model it is handed rather than capturing it.
     */
    private List<SettingsModel> getSettingsModels(){
        List<SettingsModel> models = new ArrayList<>();
        SettingsModel model =
                new SettingsModel(getString(R.string.share_app), "http://app.example", R.drawable.share, new SettingsClickListener() {
            @Override
            public void onClick(SettingsModel model) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the localized share message with the row's message appended
                // directly, with no separator added here.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + model.message);
                startActivity(Intent.createChooser(intent, model.title));
            }
        });
        models.add(model);
        // Tapping copies the row's message to the clipboard and confirms with a toast; nothing is
        // sent from here.
        model = new SettingsModel(getString(R.string.feedback), "feedback@mail.example", R.drawable.feedback, new SettingsClickListener() {
            @Override
            public void onClick(SettingsModel model) {
                Utility.getInstance().copyToCliboard(Settings.this, model.message);
                Utility.getInstance().showToast(Settings.this, getString(R.string.copy_email_succeed));
            }
        });
        models.add(model);
        // The save directory is read once, when the rows are built, and a tap only shows that
        // stored value in a toast.
        model = new SettingsModel(getString(R.string.folder), Utility.getInstance().getSaveDir(), R.drawable.folder, new SettingsClickListener() {
            @Override
            public void onClick(SettingsModel model) {
                Utility.getInstance().showToast(Settings.this, model.message);
            }
        });
        models.add(model);
        // Rows with a null message never read it in their listener, so null is allowed here.
        model = new SettingsModel(getString(R.string.about), null, R.drawable.about, new SettingsClickListener() {
            @Override
            public void onClick(SettingsModel model) {
                About.start(Settings.this);
            }
        });
        models.add(model);
        model = new SettingsModel(getString(R.string.clear_history), null, R.drawable.clear, new SettingsClickListener() {
            @Override
            public void onClick(SettingsModel model) {
                // History is cleared only after the user confirms; the negative button does
                // nothing beyond dismissing the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                builder.setMessage(R.string.clear_history_message);
                builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Utility.getInstance().clearMediaModels(Settings.this);
                        SweetAlertManager.getInstance().showSuccess(null, getString(R.string.clear_history_succeed), Settings.this);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        models.add(model);
        model = new SettingsModel(getString(R.string.login_again), null, R.drawable.login, new SettingsClickListener() {
            @Override
            public void onClick(SettingsModel model) {
                // The listener passed to Login shows a success alert and then calls
                // notifyDataSetChanged, which makes the adapter re-read getItemCount so the logout
                // row follows the new login state.
                Login.start(Settings.this, true, new CKCommonListener() {
                    @Override
                    public void run() {
                        SweetAlertManager.getInstance().showSuccess(null, getString(R.string.login_succeed), Settings.this);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        models.add(model);
        return models;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the analytics agent; it is paired with the matching call in
        // onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
