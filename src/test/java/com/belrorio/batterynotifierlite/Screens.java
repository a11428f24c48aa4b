package com.belrorio.batterynotifierlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;


import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

/** Small shared steps of the screen tests. */
final class Screens {
    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("preferences", 0);
    }

    /** The services' and alarm's static flags outlive a test; every test starts with them off. */
    static void resetFlags() {
        AlertTestSupport.resetStaticFlags();
    }

    /** The main screen as a returning user sees it: the first-launch screens are already done. */
    static MainActivity launchMain() {
        prefs().edit().putBoolean("first_access_made", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every screen of this app started so far, in any order, with its intent. */
    static Map<String, Intent> startedScreens(Activity activity) {
        Map<String, Intent> screens = new HashMap<>();
        for (Intent i = nextStarted(activity); i != null; i = nextStarted(activity)) {
            if (i.getComponent() != null) {
                screens.put(i.getComponent().getClassName(), i);
            }
        }
        return screens;
    }

    static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static int backgroundRes(View view) {
        Drawable background = view.getBackground();
        return shadowOf(background).getCreatedFromResId();
    }
}
