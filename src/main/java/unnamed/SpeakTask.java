package unnamed;

import android.speech.tts.TextToSpeech;

import com.belrorio.batterynotifierlite.service.TTSService;

/**
 * Speaks the text on the service's engine; posted with a delay by TTSService.speak.
 */
public final class SpeakTask implements Runnable {
    public final String text;
    public final byte type;

    public SpeakTask(String text, byte type) {
        this.text = text;
        this.type = type;
    }

    @Override
    public void run() {
        TextToSpeech tts = TTSService.tts;
        if (tts != null) {
            TTSService.speaking = true;
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(TTSService.utteranceId));
        }
    }
}
