package unnamed;

import android.content.Context;

/**
 * The main screen's banner slot: its context, ad unit id and, once loaded, its ad view.
 */
public final class BannerAdHolder {
    public final byte type;
    public Context context;
    public String adUnitId;
    public Object adView;

    public BannerAdHolder(byte type) {
        this.type = type;
    }
}
