package com.belrorio.batterynotifierlite;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Asks for the overlay permission that lets the alert screen open over other apps. It reuses the
 * troubleshooting screen's layout, help and close; only its texts and its action differ.
 */
public class SystemAlertWindowPermissionActivity extends TroubleshootingActivity {
    @Override
    protected void onPostResume() {
        super.onPostResume();
        this.welcomeTitle.setText(this.resources.getString(R.string.overlay_permission_title));
        this.welcomeMessage.setText(this.resources.getString(R.string.overlay_permission_message));
        this.welcomeActionText.setText(this.resources.getString(R.string.overlay_permission_action));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vWelcomeAction) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            finish();
        } else {
            super.onClick(view);
        }
    }
}
