/*
 * Foreground service that speaks the "TEXT" extra through one static TextToSpeech engine kept
 * across starts. The first start creates the engine with this service as its init listener, and
 * onInit sets the default locale, then calls speak with the stored text. Later starts find the
 * engine present: they drop pending handler tasks, run a TtsStopTask on a new thread and call
 * speak directly. speak sets the music stream volume and posts a SpeakTask to the main looper one
 * second later. onDestroy drops pending tasks, starts another TtsStopTask, restores the volume
 * recorded in onCreate and broadcasts the stop.
 */
package com.belrorio.batterynotifierlite.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.CoroutineHelpers;
import unnamed.NotificationFactory;
import unnamed.SpeakTask;
import unnamed.TtsStopTask;
import unnamed.UtteranceListener;

/**
 * TTS service.
 */
public class TTSService extends Service implements TextToSpeech.OnInitListener {

    public Context context;
    public android.content.res.Resources resources;

    // tts
    public static TextToSpeech tts;

    /**
     * Static and replaced by each speak call; removeCallbacksAndMessages(null) on it drops a
     * SpeakTask whose one-second delay has not yet passed.
     */
    public static Handler handler;

    /**
     * Written by onStartCommand and read by onInit, which speaks whatever text is stored when
     * initialization completes.
     */
    public String text;

    /**
     * Stays -1 until a start with extras; extras without "ID" give 0, the Bundle.getLong default.
     */
    public static long utteranceId = -1L;

    // for changing sound stream volume
    public static AudioManager audioManager;

    /**
     * Recorded once in onCreate, so restores in onDestroy return to this level.
     */
    public static int originalVolume;
    public static int maxVolume;
    public static boolean maxMediaVolume;

    // status
    public static boolean running;
    public static boolean speaking;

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

        Notification notification = NotificationFactory.createNotification(this.context, this.resources.getString(com.belrorio.batterynotifierlite.R.string.tts_foreground_service_notification_channel_name), this.resources.getString(com.belrorio.batterynotifierlite.R.string.app_name), this.resources.getString(com.belrorio.batterynotifierlite.R.string.service_running), com.belrorio.batterynotifierlite.R.mipmap.ic_record_voice_over_white_18dp, 12, "TTSServiceChannel");
        startForeground(12, notification);

        // get sound manager instance
        TTSService.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // store current stream volume to set it back when playback has done
        TTSService.originalVolume = TTSService.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // store max stream volume to use it when max media volume is enabled
        TTSService.maxVolume = TTSService.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Handler cleanup, the stop thread and the volume restore run only while speaking is set; both
     * broadcasts are sent every time.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // service is speaking
        if (TTSService.speaking) {
            // service is not speaking anymore
            TTSService.speaking = false;

            Context context = this.context;

            // stop tts
            // release the handler if it currently exists
            try {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            } catch (Exception ignored) {}

            // Runs on a new thread, so onDestroy returns without waiting for the task to finish.
            Thread ttsThread = new Thread(new TtsStopTask((byte) 3));
            ttsThread.start();

            // reset to original volume
            AudioManager audioManager = TTSService.audioManager;
            final int originalVolume = TTSService.originalVolume;

            if (AppUtils.isNotificationPolicyGranted(context)) {
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != originalVolume)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            }
        }

        AppUtils.sendBroadcastAction(this.context, "com.belrorio.batterynotifierlite.action.SERVICE_STOPPED", null);

        // service is not running anymore
        TTSService.running = false;

        // send broadcast with extras
        Bundle extras = new Bundle();
        extras.putLong("ID", TTSService.utteranceId);
        extras.putBoolean("STATUS", false);
        AppUtils.sendBroadcastAction(this.context, "com.belrorio.batterynotifierlite.action.SERVICE_RUNNING", extras);
    }

    /**
     * Speaks the specified text.
     *
     * @param text the text.
     */
    public final void speak(String text) {
        // invalid text?
        if (!AppUtils.isNonEmptyString(text)) {
            // Null or empty text speaks nothing and leaves the volume unchanged; the service stop
            // goes through stopTtsService.
            CoroutineHelpers.stopTtsService(this.context);
        }
        else {
            // reset media player volume
            // get current stream volume
            AudioManager audioManager = TTSService.audioManager;
            final int originalVolume = TTSService.originalVolume,
                             maxVolume = TTSService.maxVolume,
                             currentStreamVolume;
            final boolean maxMediaVolume = TTSService.maxMediaVolume;

            if (AppUtils.isNotificationPolicyGranted(this.context)) {
                currentStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                if (maxMediaVolume) {
                    if (currentStreamVolume != maxVolume)
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                }
                else {
                    // Example with a maximum of 15 and a recorded level of 10: with the preference
                    // on, the stream is set to 15 unless it is already there; with the preference
                    // off, a stream at 15 goes back to 10.
                    if (currentStreamVolume != originalVolume)
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                }
            }

            // speak after a one-second delay
            handler = new Handler(Looper.getMainLooper());
            // The previous handler is replaced here without being cancelled, so a task it still
            // holds can run; onStartCommand clears it before calling speak on a reused engine.
            handler.postDelayed(new SpeakTask(text, (byte) 1), 1000L);
        }
    }

    @Override
    public final void onInit(int status) {
        if (tts == null) return;

        // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
        if (status == TextToSpeech.SUCCESS) {
            // set tts language
            int result = tts.setLanguage(Locale.getDefault());

            // language data is missing or the language is not supported
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(TTSService.class.getSimpleName(), "This Language is not supported");
                CoroutineHelpers.stopTtsService(this.context);
            }
            // language data is present
            else {
                // The first speech after the engine is created happens here rather than in
                // onStartCommand.
                speak(this.text);
            }
        }
        else {
            Log.e(TTSService.class.getSimpleName(), "Initialization Failed!");
            // A failed engine initialization also ends through stopTtsService, and the engine
            // object stays in the static field.
            CoroutineHelpers.stopTtsService(this.context);
        }
    }

    /**
     * Each start replaces text and id, refreshes the volume preference and either reuses or
     * creates the engine, then marks the service running before any speech has happened.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // get extras from intent extras
        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // A missing "TEXT" extra becomes an empty string, which speak treats as nothing to
                // say.
                this.text = extras.getString("TEXT", "");

                TTSService.utteranceId = extras.getLong("ID");
            }
        }

        TTSService.maxMediaVolume = AppUtils.getPreferenceBoolean(this.context, "max_media_volume", false);

        // speak using tts
        if (TTSService.tts != null) {
            // stop tts first if speaking
            try {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            } catch (Exception ignored) {}

            // Started on its own thread while speak continues at once; the new SpeakTask is only
            // posted with a one-second delay.
            Thread ttsThread = new Thread(new TtsStopTask((byte) 4));
            ttsThread.start();

            speak(this.text);
        }
        // create tts
        else {
            // The constructor returns before initialization completes; onInit later receives the
            // status, and the progress listener set next is attached to the new engine.
            TTSService.tts = new TextToSpeech(this.context, this);

            // setup utterance listener
            TTSService.tts.setOnUtteranceProgressListener(new UtteranceListener(this));
        }

        Context context = this.context;
        // Set even while initialization is still pending or the text was empty.
        TTSService.running = true;

        // send broadcast with extras
        Bundle extras = new Bundle();
        extras.putLong("ID", TTSService.utteranceId);
        extras.putBoolean("STATUS", true);
        AppUtils.sendBroadcastAction(context, "com.belrorio.batterynotifierlite.action.SERVICE_RUNNING", extras);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Invoked by the platform when this foreground service reaches its allowed running time.
     */
    @Override
    public final void onTimeout(final int timeout) {
        super.onTimeout(timeout);

        // stop service
        CoroutineHelpers.stopTtsService(this.context);
    }
}
