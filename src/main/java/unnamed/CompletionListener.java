package unnamed;

import android.media.MediaPlayer;

import com.belrorio.batterynotifierlite.service.SoundService;

/**
 * Stops the sound service when playback reaches the end.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final SoundService service;

    public CompletionListener(SoundService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        CoroutineHelpers.stopSoundService(service.context);
    }
}
