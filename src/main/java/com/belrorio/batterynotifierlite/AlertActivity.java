/*
 * Shows a title-less alert screen that listens for a broadcast with the service-stopped action
 * from creation to destruction. It wires its two buttons to click listeners that differ only in a
 * byte code, and keeps the running button in a field.
 */
package com.belrorio.batterynotifierlite;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;

import unnamed.ActivityBroadcastReceiver;
import unnamed.ActivityClickListener;
import unnamed.ActivityContext;
import unnamed.CompatUtils;

public class AlertActivity extends ActivityContext {
    public AlertActivity self;
    public ActivityBroadcastReceiver serviceStoppedReceiver;
    public ImageButton runningButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the service-stopped action from onCreate until onDestroy; the receiver is
        // kept in a field.
        this.serviceStoppedReceiver = new ActivityBroadcastReceiver(this, (byte) 0);
        final IntentFilter filter = new IntentFilter("com.belrorio.batterynotifierlite.action.SERVICE_STOPPED");
        CompatUtils.registerReceiver(this, this.serviceStoppedReceiver, filter);
        // The no-title feature has to be requested before setContentView, since Android rejects
        // window feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert);
        this.self = this;
        this.runningButton = findViewById(R.id.vRunning);
        this.runningButton.setOnClickListener(new ActivityClickListener(this, (byte) 0));
        findViewById(R.id.vOpen).setOnClickListener(new ActivityClickListener(this, (byte) 1));
    }

    @Override
    public final void onDestroy() {
        // Unregisters the receiver registered in onCreate before the base teardown runs.
        unregisterReceiver(this.serviceStoppedReceiver);
        super.onDestroy();
    }
}
