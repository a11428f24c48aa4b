package unnamed;

import android.content.Context;

/**
 * Plays one mode's alert the way the main menu's try item does: media and ringtone go to the sound
 * service, text to the speech service, each stopping the other first.
 */
public final class AlertRunnable implements Runnable {
    public final Context context;
    public final String type;
    public final String media;
    public final String text;

    public AlertRunnable(Context context, String type, String media, String text) {
        this.context = context;
        this.type = type;
        this.media = media;
        this.text = text;
    }

    @Override
    public void run() {
        if (type.equals("media") || type.equals("ringtone")) {
            CoroutineHelpers.stopTtsService(context);
            CoroutineHelpers.startSoundService(context, media, type);
        } else if (type.equals("tts")) {
            CoroutineHelpers.stopSoundService(context);
            CoroutineHelpers.startTtsService(context, text);
        }
    }
}
