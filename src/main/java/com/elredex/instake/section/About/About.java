/*
 * Shows the app's About screen with a titled toolbar, the installed version, a website and a
 * contact email, plus handlers that open the site in a browser or copy the email to the clipboard.
 */
package com.elredex.instake.section.About;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elredex.instake.R;
import com.elredex.instake.section.Views.ToolbarHolder;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.utility.CKUtility;

public class About extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, About.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setupToolbar();
        setupVersion();
        setupWebsite();
        setupEmail();
    }

    private void setupToolbar() {
        ToolbarHolder toolbarHolder = new ToolbarHolder(this, this.findViewById(R.id.about_toolbar));
        toolbarHolder.setTitle(R.string.about);
    }

    private void setupVersion() {
        TextView textView = this.findViewById(R.id.about_textview_version);
        textView.setText(CKUtility.getInstance().getVersion(this));
    }

    private void setupWebsite() {
        TextView textView = this.findViewById(R.id.about_textview_website);
        // The address shown here and the one websiteAction opens are separate literals, so a
        // change must be made in both places.
        textView.setText("http://app.example");
    }

    private void setupEmail() {
        TextView textView = this.findViewById(R.id.about_textview_email);
        // The same holds for the email, because emailAction copies its own literal.
        textView.setText("contact@mail.example");
    }

    /**
     * Public with a single View parameter, which is the signature Android requires for a handler
     * named in a layout's onClick attribute.
     */
    public void websiteAction(View view) {
        Uri uri = Uri.parse("http://app.example");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    public void emailAction(View view) {
        String mail = "contact@mail.example";
        // Copies the address instead of opening a mail app, then confirms the copy with a toast.
        Utility.getInstance().copyToCliboard(this, mail);
        Utility.getInstance().showToast(this, getString(R.string.copy_email_succeed));
    }

}
