/*
 * Shows a title and detail text passed in the launching intent's extras, hiding each view that
 * AppUtils.isNonEmptyString rejects. onCreate inflates the layout, binds the views, then fills
 * them from the extras, and onDestroy calls the empty releaseResources.
 */
package com.belrorio.batterynotifierlite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import unnamed.AppUtils;

public class InfoActivity extends Activity implements ActivityDynamics {
    public static final String TAG = "InfoActivity";

    String infoTitle;
    String infoDetail;

    TextView tInfoTitle;
    TextView tInfoDetail;

    private Activity activity;
    Resources res;
    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void initViews() {
        tInfoTitle = findViewById(R.id.tInfoTitle);
        tInfoDetail = findViewById(R.id.tInfoDetail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the window title bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Comes after requestWindowFeature, which has to be called before content is set.
        setContentView(R.layout.activity_info);
        activity = this;
        res = getResources();

        initViews();

        Intent intent = getIntent();
        // With no intent or no extras, both views keep their layout defaults.
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {

                // A missing title key falls back to the app name, and a missing detail key falls
                // back to "", which hides its view.
                infoTitle = bundle.getString("INFO_TITLE", res.getString(R.string.app_name));
                infoDetail = bundle.getString("INFO_DETAIL", "");
                tInfoDetail.setText(infoDetail);
                tInfoDetail.setVisibility(AppUtils.isNonEmptyString(infoDetail) ? View.VISIBLE : View.GONE);
                tInfoTitle.setText(infoTitle);
                tInfoTitle.setVisibility(AppUtils.isNonEmptyString(infoTitle) ? View.VISIBLE : View.GONE);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void releaseResources() { }
}
