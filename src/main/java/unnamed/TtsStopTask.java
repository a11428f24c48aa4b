package unnamed;

import android.speech.tts.TextToSpeech;

import com.belrorio.batterynotifierlite.service.TTSService;

/**
 * Type 3 stops the engine, shuts it down and clears it; type 4 only stops the current speech.
 */
public final class TtsStopTask implements Runnable {
    public final byte type;

    public TtsStopTask(byte type) {
        this.type = type;
    }

    @Override
    public void run() {
        TextToSpeech tts = TTSService.tts;
        if (tts == null) {
            return;
        }
        tts.stop();
        if (type == 3) {
            tts.shutdown();
            TTSService.tts = null;
        }
    }
}
