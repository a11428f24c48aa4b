// Stand-in for the ads SDK's banner AdView: an empty frame that shows nothing; no ad server is reached.
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.LoadedAd;

public class AdView extends FrameLayout {
    public LoadedAd a;
    public Object c;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
    }

    public void b() {
    }
}
