/*
 * Robolectric tests for the app's secondary screens: help, troubleshooting, overlay permission,
 * info, donate, and the file provider. Each test builds a screen through Screens.launch, taps
 * views by id and checks three things: the text shown, the intents the screen starts, and whether
 * it finishes. Started intents are taken one at a time with nextStarted, so each tap is checked
 * right after it. The donate test depends on the billing client posting its answers to the main
 * looper. The provider test writes a file into the app's files folder and reads it back through
 * the content resolver.
 */
package com.belrorio.batterynotifierlite;

import static com.belrorio.batterynotifierlite.Screens.app;
import static com.belrorio.batterynotifierlite.Screens.click;
import static com.belrorio.batterynotifierlite.Screens.idle;
import static com.belrorio.batterynotifierlite.Screens.launch;
import static com.belrorio.batterynotifierlite.Screens.nextStarted;
import static com.belrorio.batterynotifierlite.Screens.startedClass;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * Builds three values: the "package:" data of settings intents, the donation SKU, and the
     * provider authority PACKAGE + ".provider".
     */
    private static final String PACKAGE = "com.belrorio.batterynotifierlite";
    private static final String DONATE_SKU = PACKAGE + ".inapp.donate";

    @Before
    public void setUp() {
        // Runs before every test so that a flag left on by an earlier test cannot change what a
        // screen shows here.
        Screens.resetFlags();
    }

    // J14
    @Test
    public void helpShowsItsExtrasAndRowsOpenTheirTargets() {
        // The four extras set what HelpActivity shows and where its rows point; the two links come
        // back as the data strings of the intents the rows start.
        HelpActivity help = launch(HelpActivity.class, new Intent(app(), HelpActivity.class)
                .putExtra("HELP_TITLE", "Battery help").putExtra("HELP_DETAIL", "How it works")
                .putExtra("HELP_TROUBLESHOOTING_LINK", "https://help.example/t")
                .putExtra("HELP_TUTORIALS_PLAYLIST_LINK", "https://videos.example/p"));
        assertEquals("Battery help", text(help, R.id.tHelpTitle));
        assertEquals("How it works", text(help, R.id.tHelpDetail));

        // nextStarted takes one intent off Robolectric's record of started activities, so each tap
        // is checked before the next tap adds another.
        click(help, R.id.vHelpTroubleshooting);
        assertEquals("https://help.example/t", nextStarted(help).getDataString());
        click(help, R.id.vHelpTutorials);
        assertEquals("https://videos.example/p", nextStarted(help).getDataString());
        click(help, R.id.vHelpPermissions);
        assertAppSettings(nextStarted(help));
        click(help, R.id.vHelpSupport);
        // The support row's intent wraps the email intent under EXTRA_INTENT, so the action and
        // address are read from that inner intent.
        Intent email = nextStarted(help).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The link rows leave the screen open; only the close view finishes it.
        assertFalse(help.isFinishing());
        click(help, R.id.vClose);
        assertTrue(help.isFinishing());
    }

    // J15, with the mend: the action opens this app's own settings.
    @Test
    public void troubleshootingActionOpensThisAppsSettingsHelpOpensHelpCloseFinishes() {
        // A null intent launches the screen with no extras, so the title checked here comes from
        // the screen itself.
        TroubleshootingActivity screen = launch(TroubleshootingActivity.class, null);
        assertEquals("Troubleshooting", text(screen, R.id.tWelcomeTitle));
        click(screen, R.id.vWelcomeHelp);
        Intent help = nextStarted(screen);
        assertEquals(HelpActivity.class.getName(), startedClass(help));
        // The help screen it opens carries a fixed troubleshooting page as its link.
        assertEquals("https://help.example/p/troubleshooting-general.html", help.getStringExtra("HELP_TROUBLESHOOTING_LINK"));
        assertFalse(screen.isFinishing());

        // Unlike the help tap above, the action both opens this app's details settings and
        // finishes the screen.
        click(screen, R.id.vWelcomeAction);
        assertAppSettings(nextStarted(screen));
        assertTrue(screen.isFinishing());

        // A new instance is launched because the first one is already finishing.
        screen = launch(TroubleshootingActivity.class, null);
        click(screen, R.id.vClose);
        assertTrue(screen.isFinishing());
    }

    // J16
    @Test
    public void overlayScreenTellsWhyAndItsActionOpensOverlaySettingsForThisApp() {
        SystemAlertWindowPermissionActivity screen = launch(SystemAlertWindowPermissionActivity.class,
                new Intent(app(), SystemAlertWindowPermissionActivity.class).putExtra("WELCOME_CONTEXT", "WELCOME"));
        assertEquals("Display over other apps", text(screen, R.id.tWelcomeTitle));
        assertTrue(text(screen, R.id.tWelcomeMessage).endsWith("permission to display over other apps."));
        assertEquals("Allow", text(screen, R.id.tWelcomeAction));
        click(screen, R.id.vWelcomeHelp);
        assertEquals(HelpActivity.class.getName(), startedClass(nextStarted(screen)));

        click(screen, R.id.vWelcomeAction);
        Intent overlay = nextStarted(screen);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The data names this app, so the overlay settings page opens for it rather than for every
        // app.
        assertEquals("package:" + PACKAGE, overlay.getDataString());
        assertTrue(screen.isFinishing());

        // Launched with no WELCOME_CONTEXT extra, which shows close works without it.
        screen = launch(SystemAlertWindowPermissionActivity.class, null);
        click(screen, R.id.vClose);
        assertTrue(screen.isFinishing());
    }

    // J17
    @Test
    public void infoShowsTitleAndDetailFromExtrasAndHidesEmptyOnes() {
        InfoActivity info = launch(InfoActivity.class, new Intent(app(), InfoActivity.class)
                .putExtra("INFO_TITLE", "About alerts").putExtra("INFO_DETAIL", "Alerts play once."));
        assertEquals("About alerts", text(info, R.id.tInfoTitle));
        assertEquals("Alerts play once.", text(info, R.id.tInfoDetail));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tInfoDetail).getVisibility());

        // Empty strings, not absent extras, are what hide both views here.
        info = launch(InfoActivity.class, new Intent(app(), InfoActivity.class)
                .putExtra("INFO_TITLE", "").putExtra("INFO_DETAIL", ""));
        assertEquals(View.GONE, info.findViewById(R.id.tInfoTitle).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.tInfoDetail).getVisibility());
    }

    // J19
    @Test
    public void donateShowsErrorWhenUnpaidReconnectsOnTapAndThanksForAPurchase() {
        DonateActivity donate = launch(DonateActivity.class, null);
        // The stub billing client posts its setup and query answers to the main looper, so nothing
        // reaches the screen until idle runs them; the query answers ITEM_UNAVAILABLE, which gives
        // the error text.
        idle();
        assertEquals("Something went wrong", text(donate, R.id.tDonate));

        // A tap with no product connects and queries again.
        click(donate, R.id.vDonate);
        // Only one queued task runs, so the loading text set by the tap is still shown before idle
        // delivers the unavailable answer again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Loading…", text(donate, R.id.tDonate));
        idle();
        assertEquals("Something went wrong", text(donate, R.id.tDonate));

        // A completed purchase is consumed (a request to the billing client) and thanked.
        donate.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(new Purchase(DONATE_SKU, "token-1", Purchase.PurchaseState.PURCHASED)));
        // The thank-you toast is shown at once inside onPurchasesUpdated.
        assertEquals("Thank you for your support!", ShadowToast.getTextOfLatestToast());
        // The consume request is still posted on the main looper; idle then runs it so no task is
        // left over.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        idle();
    }

    // J21
    @Test
    public void fileProviderServesOwnFilesReadOnly() throws Exception {
        // The URI built below names this file under files/ of the PACKAGE + ".provider" authority.
        File file = new File(app().getFilesDir(), "alert.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("beep".getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = Uri.parse("content://" + PACKAGE + ".provider/files/alert.txt");
        ContentResolver resolver = app().getContentResolver();
        // Reading "beep" back through the served descriptor proves the URI resolves to the file
        // just written.
        ParcelFileDescriptor served = resolver.openFileDescriptor(uri, "r");
        // Closing the stream closes the served descriptor.
        try (InputStream in = new FileInputStream(served.getFileDescriptor())) {
            assertEquals("beep", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Opening the same URI for writing must throw SecurityException.
        assertThrows(SecurityException.class, () -> resolver.openOutputStream(uri, "w"));
    }

    /**
     * Checks the intent opens this app's own details page: the action plus "package:" data naming
     * the app.
     */
    private static void assertAppSettings(Intent intent) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + PACKAGE, intent.getDataString());
    }

    /**
     * A missing view or one that is not a TextView fails the test with an exception rather than an
     * assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
