/*
 * Shows a help screen whose title, detail text and link rows are filled from intent extras, hiding
 * any entry whose text or link is empty. Each tappable row routes to onClick. It opens the stored
 * troubleshooting or tutorials link, starts a support email, opens the app's system settings page
 * or closes the screen. The link fields are set once in onCreate and read later by onClick.
 */
package com.belrorio.batterynotifierlite;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import unnamed.AppUtils;
import unnamed.ActivityContext;

public class HelpActivity extends ActivityContext implements View.OnClickListener {
    public HelpActivity self;
    public Resources resources;
    public String title, detail, troubleshootingLink, tutorialsLink;
    public TextView titleView, detailView;
    public View troubleshootingView, permissionsView, tutorialsView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as the window rejects feature requests after content is
        // set.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);
        this.self = this;
        this.resources = getResources();
        this.titleView = findViewById(R.id.tHelpTitle);
        this.detailView = findViewById(R.id.tHelpDetail);
        this.troubleshootingView = findViewById(R.id.vHelpTroubleshooting);
        this.troubleshootingView.setOnClickListener(this);
        findViewById(R.id.vHelpSupport).setOnClickListener(this);
        this.tutorialsView = findViewById(R.id.vHelpTutorials);
        this.tutorialsView.setOnClickListener(this);
        this.permissionsView = findViewById(R.id.vHelpPermissions);
        this.permissionsView.setOnClickListener(this);
        findViewById(R.id.vClose).setOnClickListener(this);

        final Intent intent = getIntent();

        // With no intent or no extras, the views keep their layout defaults and both link fields
        // stay null.
        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // The app name is used only when the HELP_TITLE key is missing or mapped to null;
                // an explicit empty string is kept, and the title is then hidden.
                this.title = extras.getString("HELP_TITLE", this.resources.getString(R.string.app_name));
                this.detail = extras.getString("HELP_DETAIL", "");
                this.troubleshootingLink = extras.getString("HELP_TROUBLESHOOTING_LINK", "");
                this.tutorialsLink = extras.getString("HELP_TUTORIALS_PLAYLIST_LINK", "");

                this.detailView.setText(this.detail);
                this.detailView.setVisibility(AppUtils.isNonEmptyString(this.detail) ? View.VISIBLE : View.GONE);

                this.titleView.setText(this.title);
                this.titleView.setVisibility(AppUtils.isNonEmptyString(this.title) ? View.VISIBLE : View.GONE);

                this.troubleshootingView.setVisibility(AppUtils.isNonEmptyString(this.troubleshootingLink) ? View.VISIBLE : View.GONE);
                // The permissions row is shown or hidden by the troubleshooting link, the same
                // check as the row above.
                this.permissionsView.setVisibility(AppUtils.isNonEmptyString(this.troubleshootingLink) ? View.VISIBLE : View.GONE);

                this.tutorialsView.setVisibility(AppUtils.isNonEmptyString(this.tutorialsLink) ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.vHelpTroubleshooting) {
            // Uses the link read from the extras in onCreate.
            AppUtils.openUrl(this.troubleshootingLink, self);

        } else if (id == R.id.vHelpSupport) {
            // Starts an email to a single fixed recipient, passing the app title as the last
            // argument.
            AppUtils.sendEmail(self, new String[]{"support@mail.example"}, AppUtils.getAppTitle(self));

        } else if (id == R.id.vHelpTutorials) {
            AppUtils.openUrl(this.tutorialsLink, self);

        } else if (id == R.id.vHelpPermissions) {
            AppUtils.openAppSettings(self);

        } else if (id == R.id.vClose) {
            finish();
        }
    }
}
