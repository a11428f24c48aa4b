/*
 * Foreground service that plays a single audio file named by the "PATH" extra and reports its
 * state with "SERVICE_RUNNING" broadcasts carrying the "ID" extra and a STATUS flag. onCreate
 * records the music stream's current and maximum volume once. Each start command replaces any
 * previous MediaPlayer and sets the stream to maximum or back to the recorded level, depending on
 * the "max_media_volume" preference. It then prepares the new player asynchronously, leaving the
 * prepared and completion events to listener objects that receive this service. onDestroy releases
 * the player and restores the recorded volume when playing is set, then broadcasts the stop;
 * status and volume fields are static and shared beyond this instance.
 */
package com.belrorio.batterynotifierlite.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import unnamed.AppUtils;
import unnamed.CompletionListener;
import unnamed.CoroutineHelpers;
import unnamed.NotificationFactory;
import unnamed.PreparedListener;

/**
 * Sound service.
 */
public class SoundService extends Service {

    public Context context;
    public android.content.res.Resources resources;

    // media player
    public MediaPlayer mediaPlayer;

    /**
     * Kept between starts: a start intent without extras reuses the previous path and sound id.
     */
    public String path;

    /**
     * Stays -1 until the first start with extras; a start whose extras lack "ID" sets 0, the
     * Bundle.getLong default.
     */
    public static long soundId = -1L;

    // for changing sound stream volume
    public static AudioManager audioManager;

    /**
     * Captured only in onCreate, so restores go back to the level present when the service was
     * created, not the level at the latest start.
     */
    public static int originalVolume;
    public static int maxVolume;
    /**
     * Refreshed from the preference on every start command.
     */
    public static boolean maxMediaVolume;

    // status
    public static boolean running;
    public static boolean playing;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // initialization
        this.context = getBaseContext();

        this.resources = this.context.getResources();

        Notification notification = NotificationFactory.createNotification(this.context, this.resources.getString(com.belrorio.batterynotifierlite.R.string.sound_foreground_service_notification_channel_name), this.resources.getString(com.belrorio.batterynotifierlite.R.string.app_name), this.resources.getString(com.belrorio.batterynotifierlite.R.string.service_running), com.belrorio.batterynotifierlite.R.mipmap.ic_music_note_white_18dp, 11, "SoundServiceChannel");
        startForeground(11, notification);

        // get sound manager instance
        SoundService.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // store current stream volume to set it back when playback has done
        SoundService.originalVolume = SoundService.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // store max stream volume to use it when max media volume is enabled
        SoundService.maxVolume = SoundService.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Player release and volume restore happen only while playing is set, which is cleared here;
     * the stop and running-status broadcasts are sent in every case.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // service is playing
        if (SoundService.playing) {
            // service is not playing anymore
            SoundService.playing = false;

            // stop sound[s]
            // release the media player if it currently exists
            try {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.reset();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (Exception ignored) {}

            // reset to original volume
            AudioManager audioManager = SoundService.audioManager;
            final int originalVolume = SoundService.originalVolume;

            // Volume is changed only when isNotificationPolicyGranted returns true; otherwise the
            // stream keeps its current level.
            if (AppUtils.isNotificationPolicyGranted(this.context)) {
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != originalVolume)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            }
        }

        AppUtils.sendBroadcastAction(this.context, "com.belrorio.batterynotifierlite.action.SERVICE_STOPPED", null);

        // service is not running anymore
        SoundService.running = false;

        // send broadcast with extras
        Bundle extras = new Bundle();
        // Reports the id of the most recent start, or -1 if no start carried extras.
        extras.putLong("ID", SoundService.soundId);
        extras.putBoolean("STATUS", false);
        AppUtils.sendBroadcastAction(this.context, "com.belrorio.batterynotifierlite.action.SERVICE_RUNNING", extras);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // get extras from intent extras
        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                this.path = extras.getString("PATH");

                SoundService.soundId = extras.getLong("ID");
            }
        }

        SoundService.maxMediaVolume = AppUtils.getPreferenceBoolean(this.context, "max_media_volume", false);

        // invalid path?
        if (!AppUtils.isNonEmptyString(this.path)) {
            // With a null or empty path no player is created, yet the code below still sets
            // running and broadcasts STATUS true.
            CoroutineHelpers.stopSoundService(this.context);
        }
        else {
            Uri uri = Uri.parse(this.path);

            try {
                // stop first if active
                if (this.mediaPlayer != null) {
                    try {
                        // The previous player is released before a new one is created, so at most
                        // one player per instance holds media resources.
                        this.mediaPlayer.reset();
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    } catch (Exception ignored) {}
                }

                this.mediaPlayer = new MediaPlayer();

                // get current stream volume
                AudioManager audioManager = SoundService.audioManager;
                final int originalVolume = SoundService.originalVolume,
                                 maxVolume = SoundService.maxVolume,
                                 currentStreamVolume;
                final boolean maxMediaVolume = SoundService.maxMediaVolume;

                if (AppUtils.isNotificationPolicyGranted(this.context)) {
                    currentStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    // Example with a maximum of 15 and a recorded level of 10: with the preference
                    // on and a current level of 7, the stream is set to 15; with the preference
                    // off and a current level of 15, it is set to 10; a stream already at its
                    // target is left alone.
                    if (maxMediaVolume) {
                        if (currentStreamVolume != maxVolume)
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                    }
                    else {
                        if (currentStreamVolume != originalVolume)
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                    }
                }

                // init
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                // Attributes and data source must be set before prepareAsync; setDataSource can
                // throw for an unreadable URI, which lands in the catch below.
                this.mediaPlayer.setAudioAttributes(audioAttributes);

                this.mediaPlayer.setDataSource(this.context, uri);
                this.mediaPlayer.setLooping(false);
                this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
                // prepareAsync returns at once; the events for finished preparation and ended
                // playback go to these listeners.
                this.mediaPlayer.setOnPreparedListener(new PreparedListener(this));

                // playing
                this.mediaPlayer.prepareAsync();
            } catch (Exception exception) {
                exception.printStackTrace();
                // Any setup failure hands off to stopSoundService; running and STATUS true are
                // still set afterwards.
                CoroutineHelpers.stopSoundService(this.context);
            }
        }

        // service is running
        SoundService.running = true;

        // send broadcast with extras
        Bundle extras = new Bundle();
        extras.putLong("ID", SoundService.soundId);
        extras.putBoolean("STATUS", true);
        AppUtils.sendBroadcastAction(this.context, "com.belrorio.batterynotifierlite.action.SERVICE_RUNNING", extras);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Invoked by the platform when this foreground service reaches its allowed running time; the
     * stop goes through the same helper as the failure paths.
     */
    @Override
    public final void onTimeout(final int timeout) {
        super.onTimeout(timeout);

        // stop service
        CoroutineHelpers.stopSoundService(this.context);
    }
}
