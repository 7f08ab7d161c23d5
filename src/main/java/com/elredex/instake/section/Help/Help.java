/*
 * Shows the Help screen with a titled toolbar and reports each resume and pause to the
 * MobclickAgent analytics.
 */
package com.elredex.instake.section.Help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.elredex.instake.R;
import com.elredex.instake.section.Views.ToolbarHolder;

public class Help extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, Help.class));
    }

    private ToolbarHolder toolbarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        this.setupToolbarHolder();
    }

    private void setupToolbarHolder() {
        this.toolbarHolder = new ToolbarHolder(this, this.findViewById(R.id.help_toolbar));
        this.toolbarHolder.setTitle(R.string.help);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause are paired in the matching lifecycle callbacks so the analytics
        // sees each visit start and end; removing one leaves the pair unbalanced.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
