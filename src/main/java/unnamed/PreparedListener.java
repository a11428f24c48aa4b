package unnamed;

import android.media.MediaPlayer;

import com.belrorio.batterynotifierlite.service.SoundService;

/**
 * Starts playback once the player is prepared and marks the sound service playing.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final SoundService service;

    public PreparedListener(SoundService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        SoundService.playing = true;
    }
}
