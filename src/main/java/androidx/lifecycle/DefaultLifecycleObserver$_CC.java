/*
 * Holds static, empty bodies for the six lifecycle callbacks of DefaultLifecycleObserver: create,
 * start, resume, pause, stop and destroy. Each one takes the observer and its lifecycle owner and
 * returns at once without touching either.
 */
package androidx.lifecycle;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 7, versionHash = "15f1483824cf4085ddca5a8529d873fc59a8ced2cbce67fb2b3dd9033ea03442")
public final class DefaultLifecycleObserver$_CC {
    /**
     * Neither argument is read, so a null observer or owner causes no error here; the same holds
     * for the five methods below.
     */
    public static void $default$onCreate(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void $default$onStart(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void $default$onResume(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void $default$onPause(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void $default$onStop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void $default$onDestroy(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }
}
