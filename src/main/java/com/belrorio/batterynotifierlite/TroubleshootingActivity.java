/*
 * Shows a troubleshooting screen built on the permission layout, whose header texts and icons are
 * filled in on every resume. onCreate binds the views once and makes the activity the click
 * listener for three views. onClick dispatches on the clicked view's id: the action view opens the
 * app settings screen through AppUtils and closes this screen, the help view passes a title, a
 * detail text and two link strings to HelpActivity in a Bundle, and the close button just
 * finishes.
 */
package com.belrorio.batterynotifierlite;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ActivityContext;
import unnamed.AppUtils;

/**
 * A simple activity subclass.
 */
public class TroubleshootingActivity extends ActivityContext implements View.OnClickListener {

    // declaration
    public TroubleshootingActivity activity;

    /**
     * Cached in onCreate and read in onResume and onClick, so neither may run before onCreate.
     */
    public android.content.res.Resources resources;

    /**
     * Header views are bound once in onCreate, but their content is only written in onResume.
     */
    public View welcomeView;
    public ImageView welcomeIndicator;
    public TextView welcomeTitle;
    public TextView welcomeMessage;
    public TextView welcomeSuggestion;

    public ImageView welcomeActionIndicator;
    public TextView welcomeActionText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below has to exist in this layout, or findViewById returns null and
        // the setOnClickListener calls then throw.
        setContentView(com.belrorio.batterynotifierlite.R.layout.activity_permission);

        // initialization
        this.activity = this;
        this.resources = getResources();

        // welcome message
        this.welcomeView = findViewById(com.belrorio.batterynotifierlite.R.id.vWelcome);

        this.welcomeIndicator = findViewById(com.belrorio.batterynotifierlite.R.id.iWelcomeIndicator);

        this.welcomeTitle = findViewById(com.belrorio.batterynotifierlite.R.id.tWelcomeTitle);

        this.welcomeMessage = findViewById(com.belrorio.batterynotifierlite.R.id.tWelcomeMessage);

        this.welcomeSuggestion = findViewById(com.belrorio.batterynotifierlite.R.id.tWelcomeSuggestion);

        // welcome action
        View welcomeActionView = findViewById(com.belrorio.batterynotifierlite.R.id.vWelcomeAction);
        welcomeActionView.setOnClickListener(this);

        this.welcomeActionIndicator = findViewById(com.belrorio.batterynotifierlite.R.id.iWelcomeActionIndicator);

        this.welcomeActionText = findViewById(com.belrorio.batterynotifierlite.R.id.tWelcomeAction);

        // help button
        View help = findViewById(com.belrorio.batterynotifierlite.R.id.vWelcomeHelp);
        help.setOnClickListener(this);

        // close button
        ImageButton close = findViewById(com.belrorio.batterynotifierlite.R.id.vClose);
        close.setOnClickListener(this);
    }

    /**
     * Rewrites the header on each resume, so text or images set on these views elsewhere are
     * replaced when the user comes back.
     */
    @Override
    public final void onResume() {
        super.onResume();

        this.welcomeView.setBackgroundColor(this.activity.getColor(com.belrorio.batterynotifierlite.R.color.blue_500));

        this.welcomeIndicator.setImageResource(com.belrorio.batterynotifierlite.R.mipmap.ic_build_white_48dp);

        this.welcomeTitle.setText(this.resources.getString(com.belrorio.batterynotifierlite.R.string.troubleshooting_title));

        this.welcomeMessage.setText(this.resources.getString(com.belrorio.batterynotifierlite.R.string.troubleshooting_message));

        this.welcomeSuggestion.setText(this.resources.getString(com.belrorio.batterynotifierlite.R.string.permissions_info));

        this.welcomeActionText.setText(this.resources.getString(com.belrorio.batterynotifierlite.R.string.check_action));

        this.welcomeActionIndicator.setImageResource(com.belrorio.batterynotifierlite.R.mipmap.ic_touch_app_black_36dp);
    }

    @Override
    public void onClick(View view) {
        // Created on every click but filled and used only by the help branch.
        final Bundle extras = new Bundle();

        final int viewId = view.getId();

        if (viewId == com.belrorio.batterynotifierlite.R.id.vWelcomeAction) {
            // open app settings
            AppUtils.openAppSettings(this.activity);

            // Finishing right after launching settings takes this screen off the back stack, so
            // going back from settings does not return here.
            finish();
        }
        else if (viewId == com.belrorio.batterynotifierlite.R.id.vWelcomeHelp) {
            // set help message extra
            extras.putString("HELP_TITLE", this.resources.getString(com.belrorio.batterynotifierlite.R.string.app_name));
            // Values are looked up by these exact string keys, so renaming one here changes what
            // the receiving activity finds.
            extras.putString("HELP_DETAIL", this.resources.getString(com.belrorio.batterynotifierlite.R.string.app_help_info));
            extras.putString("HELP_TROUBLESHOOTING_LINK", "https://help.example/p/troubleshooting-general.html");
            extras.putString("HELP_TUTORIALS_PLAYLIST_LINK", "https://youtube.com/playlist?list=PLAYLIST_ID_PLACEHOLDER");

            AppUtils.startActivityWithBundle(this.activity, extras, HelpActivity.class);
        }
        else if (viewId == com.belrorio.batterynotifierlite.R.id.vClose) {
            finish();
        }
    }
}
