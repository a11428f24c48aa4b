package unnamed;

import android.speech.tts.UtteranceProgressListener;

import com.belrorio.batterynotifierlite.service.TTSService;

/**
 * Stops the speech service once the utterance has ended or failed.
 */
public final class UtteranceListener extends UtteranceProgressListener {
    public final TTSService service;

    public UtteranceListener(TTSService service) {
        this.service = service;
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        CoroutineHelpers.stopTtsService(service.context);
    }

    @Override
    public void onError(String utteranceId) {
        CoroutineHelpers.stopTtsService(service.context);
    }
}
