/*
 * Static Android helpers. They build the app title from its version, and they launch settings,
 * URL, activity, email and broadcast intents, catching any failure. They read and write the
 * private "preferences" file, parse preference paths, build cache keys and prune cached pending
 * reports. They also find the end record of a ZIP file, check a permission together with its app
 * op, and route key events through an Activity or Dialog on older platforms. Several static fields
 * hold feature flags and reflected members that are filled on first use and reused by later calls.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.belrorio.batterynotifierlite.MainActivity;
import com.belrorio.batterynotifierlite.R;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class AppUtils {

    /**
     * Returns the app_name string, with " (versionName)" added when the package lookup gives a
     * non-empty version. For example, "Notifier" and "1.4" give "Notifier (1.4)". A failed lookup
     * is printed and the bare name is returned.
     */
    public static String getAppTitle(ActivityContext context) {
        Resources resources = context.getResources();

        String rtnString = resources.getString(R.string.app_name);

        // Starting from "" means a failed lookup leaves the suffix off, and a null versionName is
        // also treated as empty.
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (isNonEmptyString(version)) {
            rtnString = rtnString + " (" + version + ")";
        }

        return rtnString;
    }


    /**
     * True only for a non-null string with at least one character; any exception during the check
     * leaves the result false.
     */
    public static boolean isNonEmptyString(String input) {

        boolean rtnVal = false;

        try {
            if ((input != null) && (input.length() != 0)) {
                rtnVal = true;
            }
        }
        catch (Exception e) {
            // Do nothing
        }

        return rtnVal;
    }

    /**
     * Reflected members cached by dispatchKeyEvent; they stay null when the lookup found nothing,
     * and the matching LookedUp flags stop the lookup from being repeated.
     */
    public static Field onKeyListenerField;
    public static Method onMenuKeyEventMethod;
    /**
     * Null until isWearOs first runs; after that it holds the cached feature answer for the rest
     * of the process.
     */
    public static Boolean isWatch;
    public static Boolean cachedFeatureCheck;
    public static Boolean cachedSecondFeatureCheck;
    public static Boolean hasCnGoogle;
    public static boolean menuKeyMethodLookedUp;
    public static boolean onKeyListenerFieldLookedUp;
    /**
     * Shared marker constants; each has its own name string and all five use tag 19.
     */
    public static final CompletionState completingAlready = new CompletionState("COMPLETING_ALREADY", (byte) 19);
    public static final CompletionState completingWaitingChildren = new CompletionState("COMPLETING_WAITING_CHILDREN", (byte) 19);
    public static final CompletionState completingRetry = new CompletionState("COMPLETING_RETRY", (byte) 19);
    public static final CompletionState tooLateToCancel = new CompletionState("TOO_LATE_TO_CANCEL", (byte) 19);
    public static final CompletionState sealed = new CompletionState("SEALED", (byte) 19);
    public static final BooleanState falseState = new BooleanState(false);
    public static final BooleanState trueState = new BooleanState(true);
    public static final TaggedHandler handlerTagFour = new TaggedHandler((byte) 4);
    public static final TaggedHandler handlerTagTwentySix = new TaggedHandler((byte) 26);
    public static final TaggedAction actionTagFourteen = new TaggedAction((byte) 14);
    /**
     * Caches both feature checks on first call. The result depends only on the "cn.google"
     * feature: it is true when that feature is present, unless BuildUtils.isRecentPlatform() is
     * true while SDK_INT is below 30.
     */
    public static boolean isWearOs(Context context) {
        PackageManager packageManager = context.getPackageManager();

        if (isWatch == null) {
            isWatch = Boolean.valueOf(packageManager.hasSystemFeature("android.hardware.type.watch"));
        }

        // Reads the cache into a local so the value tested below is the one just stored.
        Boolean hasFeature = hasCnGoogle;
        if (hasFeature == null) {
            hasFeature = Boolean.valueOf(context.getPackageManager().hasSystemFeature("cn.google"));
            hasCnGoogle = hasFeature;
        }

        boolean rtnVal = hasFeature.booleanValue() && !(BuildUtils.isRecentPlatform() && (Build.VERSION.SDK_INT < 30));

        return rtnVal;
    }

    /**
     * Opens the system details page for this package through a package: URI; NEW_TASK lets a
     * non-Activity context start it, and any failure is only printed.
     */
    public static void openAppSettings(ActivityContext context) {

        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Views the URL with whatever app handles it. If the launch throws, for example when no app
     * handles the URI, a long toast with no_app_available is shown. If that string can't be read,
     * msg stays "" and an empty toast still appears, because showToast skips only null.
     */
    public static void openUrl(String url, ActivityContext activityContext) {

        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            browserIntent.setData(uri);
            activityContext.startActivity(browserIntent);
        }
        catch (Exception e) {
            String msg = "";
            try {
                msg = activityContext.getResources().getString(R.string.no_app_available);
            }
            catch (Exception en) {}

            showToast(activityContext, msg);
            e.printStackTrace();
        }
    }

    /**
     * Starts cls by explicit intent; a null bundle adds no extras, and NEW_TASK allows a
     * non-Activity context as the caller.
     */
    public static void startActivityWithBundle(Context context, Bundle bundle, Class cls) {

        try {
            Intent intent = new Intent(context, cls);

            if (bundle != null) {
                intent.putExtras(bundle);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the wrapped value for a BoxedState; any other argument, null included, is returned
     * unchanged.
     */
    public static final Object unboxState(Object state) {
        BoxedState box;
        if (state instanceof BoxedState) {
            box = (BoxedState) state;
        } else {
            box = null;
        }
        return box != null ? box.value : state;
    }

    // Accepts "key" (default preferences file) or "file/key"
    public static PreferenceRef parsePreferenceKey(Context context, String path) {
        // Returns null for a null or empty path, for a path with more than one "/", or when either
        // part is empty. The -1 limit keeps trailing empty parts, so "file/" splits into two parts
        // with an empty key and is rejected. For example, "alerts/level" gives file "alerts" and
        // key "level", while "level" gives key "level" in "<package>_preferences".
        if (!TextUtils.isEmpty(path)) {
            String[] parts = path.split("/", -1);
            int length = parts.length;
            String key;
            String fileName;
            if (length == 1) {
                String packageName = String.valueOf(context.getPackageName());
                key = parts[0];
                fileName = packageName.concat("_preferences");
            } else {
                if (length != 2) {
                    return null;
                }
                fileName = parts[0];
                key = parts[1];
            }
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(key)) {
                return new PreferenceRef(fileName, key, (byte) 29, false);
            }
        }
        return null;
    }

    /**
     * Sends an implicit broadcast carrying only the action and the optional extras; exceptions are
     * swallowed, so the caller can't tell whether it was sent.
     */
    public static void sendBroadcastAction(Context activity, String action, Bundle bundle) {

        try {
            Intent intent = new Intent();

            intent.setAction(action);

            if (bundle != null) {
                intent.putExtras(bundle);
            }

            activity.sendBroadcast(intent);
        }
        catch (Exception e) {
        }

    }

    public static Set singletonSet(Object obj) {
        Set set = Collections.singleton(obj);
        set.getClass();
        return set;
    }

    /**
     * Zero arguments give the immutable empty set and one gives an immutable singleton. More
     * arguments fill a LinkedHashSet, sized by CollectionUtils.capacityFor, that keeps first-seen
     * order and drops repeats, so setOf(a, b, a) gives [a, b].
     */
    public static Set setOf(Object... elements) {
        Set set = null;
        switch (elements.length) {
            case 0:
                set = Collections.emptySet();
                break;
            case 1:
                return singletonSet(elements[0]);
            default:
                set = new LinkedHashSet(CollectionUtils.capacityFor(elements.length));
                for (Object obj : elements) {
                    set.add(obj);
                }
                break;
        }
        return set;
    }

    /**
     * A null message shows nothing; an empty string still shows an empty toast.
     */
    public static void showToast(Context context, String message) {

        if (message == null) {
            return;
        }

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

        toast.show();
    }

    /**
     * Offers a mailto: compose intent through a chooser titled send_email, with the subject, an
     * empty body and the recipients. Failures are handled the same way as in openUrl: a
     * no_app_available toast, or an empty toast if that string can't be read.
     */
    public static void sendEmail(ActivityContext context, String[] emailReceipients, String emailSubject) {

        String errorMsg =  "";

        try {

            Resources resources = context.getResources();

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);

            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.setData(Uri.parse("mailto:"));

            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailReceipients);

            context.startActivity(Intent.createChooser(emailIntent, resources.getString(R.string.send_email)));
        }
        catch (Exception e) {
            try {
                errorMsg = context.getResources().getString(R.string.no_app_available);
            }
            catch (Exception en) {}

            showToast(context, errorMsg);

            e.printStackTrace();
        }
    }

    /**
     * Writes go to the private "preferences" file, not the "<package>_preferences" file used by
     * parsePreferenceKey. apply() updates the in-memory values at once and writes to disk later.
     */
    public static void putPreferenceString(String preferenceKey, String value, MainActivity activity) {

        SharedPreferences preferences = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(preferenceKey, value);
        editor.apply();

    }

    /**
     * Same "preferences" file as the other helpers; note that the value comes first in this
     * parameter order.
     */
    public static void putPreferenceInt(int value, Context context, String preferenceKey) {

        SharedPreferences settings = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(preferenceKey, value);
        editor.apply();
    }

    public static void putPreferenceBoolean(Context context, String preferenceKey, boolean value) {

        SharedPreferences settings = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(preferenceKey, value);
        editor.apply();
    }

    /**
     * Returns defaultVal when the key is absent; a key stored under another type makes getBoolean
     * throw ClassCastException.
     */
    public static boolean getPreferenceBoolean(Context context, String preferenceKey, boolean defaultVal) {

        SharedPreferences settings = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

        boolean rtnVal = settings.getBoolean(preferenceKey, defaultVal);

        return rtnVal;
    }

    /**
     * Reports whether the user has given this app notification policy (Do Not Disturb) access.
     */
    public static boolean isNotificationPolicyGranted(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        boolean accessGranted = notificationManager.isNotificationPolicyAccessGranted();
        if (!accessGranted) {
            return false;
        }

        return true;
    }

    public abstract String decodeBytes(byte[] bytes, int offset, int length) throws DecodingException;

    /**
     * The key is checked first, so an entry with both sides null reports the null key.
     */
    public static void requireNonNullEntry(Object obj, Object obj2) {
        if (obj == null) {
            throw new NullPointerException("null key in entry: null=" + obj2);
        } else if (obj2 == null) {
            throw new NullPointerException("null value in entry: " + obj + "=null");
        }
    }

    /**
     * Zero passes; requireNonNegative(-1, "count") throws "count cannot be negative but was: -1".
     */
    public static void requireNonNegative(int i, String msg) {
        if (i >= 0) {
            return;
        }
        throw new IllegalArgumentException(msg + " cannot be negative but was: " + i);
    }

    public abstract int readBytes(byte[] bytes, int offset, int limit);

    public abstract int transformBytes(String text, byte[] bytes, int offset, int length);

    /**
     * toIndex may equal size because it is an exclusive end; larger values are passed to
     * ErrorReporter.raise with the message parts.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex <= size) {
            return;
        }
        ErrorReporter.raise("toIndex (", toIndex, ") is greater than size (", size);
    }

    /**
     * entryType 0 and any value outside 1 to 9 throw a NullPointerException through "throw null",
     * while a null device gives "". The key is the device's n field, the type code and the time in
     * seconds joined by ".". The n0 field is added only when non-empty, and userVersion only after
     * n0. For example, n "X", type 3, 5999 ms and an empty n0 give "X.2.5"; with n0 "v" and
     * userVersion 4 the key is "X.2.5.v.4".
     */
    public static String buildCacheKey(dramerex.l2 parentDevice, int entryType, long timestamp, Integer userVersion) {
        // 1 is the code for entryType 2, which leaves it unchanged. Types 3 to 7 map to 2 to 6,
        // and 8 and 9 keep their values, so no type produces 7.
        int typeCode = 1;
        if (entryType == 0) {
            throw null;
        } else if (parentDevice == null) {
            return "";
        } else {
            String securedVersion = parentDevice.n0;
            String modelString = parentDevice.n;
            switch (entryType) {
                case 1:
                    typeCode = 0;
                    break;
                case 2:
                    break;
                case 3:
                    typeCode = 2;
                    break;
                case 4:
                    typeCode = 3;
                    break;
                case 5:
                    typeCode = 4;
                    break;
                case 6:
                    typeCode = 5;
                    break;
                case 7:
                    typeCode = 6;
                    break;
                case 8:
                    typeCode = 8;
                    break;
                case 9:
                    typeCode = 9;
                    break;
                default:
                    throw null;
            }
            // Truncates toward zero, so 5999 ms becomes 5.
            long timestampSeconds = TimeUnit.MILLISECONDS.toSeconds(timestamp);
            String result = modelString + "." + typeCode + "." + timestampSeconds;
            if (securedVersion.length() > 0) {
                result = StringHelper.concat(result, ".", securedVersion);
                if (userVersion != null) {
                    return result + "." + userVersion;
                }
            }
            return result;
        }
    }

    /**
     * Bit 1 of flags forces NOT_STARTED and bit 2 forces an empty report, and the error code is
     * always 0. For example, flags 3 gives (NOT_STARTED, "", 0).
     */
    public static dramerex.we createResultWithDefaults(ReportState state, String encodedReport, int flags) {
        ReportState effectiveState = (flags & 1) != 0 ? ReportState.NOT_STARTED : state;
        String effectiveReport = (flags & 2) != 0 ? "" : encodedReport;
        return createResult(effectiveState, effectiveReport, 0);
    }

    /**
     * The getClass calls throw NullPointerException for a null state or report before anything is
     * built.
     */
    public static dramerex.we createResult(ReportState state, String encodedReport, int errorCode) {
        state.getClass();
        encodedReport.getClass();
        return new dramerex.we(state, encodedReport, errorCode);
    }

    /**
     * Entries have the form "namespace:key:sequence", and ones not present are ignored. The set is
     * copied before editing because the set from getStringSet must not be changed in place. Being
     * static synchronized keeps two removals through this method from overwriting each other's
     * result.
     */
    public static synchronized void removePendingReports(Context context, ArrayList<PendingReport> pendingReports) {
        SharedPreferences prefs = context.getSharedPreferences("hsdp_report_cache", Context.MODE_PRIVATE);
        Set<String> existing = prefs.getStringSet("pending_reports", new HashSet());
        Set<String> updated = new HashSet<>(existing);
        for (PendingReport report : pendingReports) {
            updated.remove(report.namespace + ":" + report.key + ":" + report.sequence);
        }
        prefs.edit().putStringSet("pending_reports", updated).apply();
    }

    /**
     * Reads the file's last min(maxCommentLength, size - 22) + 22 bytes and scans backward for the
     * 22-byte end record. It returns a little-endian view from that record to the end of the file
     * with the record's absolute offset, or null when the size limit is invalid, the file is
     * shorter than 22 bytes, or nothing matches.
     */
    public static Pair findEndOfCentralDirectory(RandomAccessFile raf, int maxCommentLength) throws IOException {
        // 65535 is the largest value the record's 16-bit comment length can hold.
        if ((maxCommentLength < 0) || (maxCommentLength > 65535)) {
            Logger2.error(MessageFormatter.format(maxCommentLength, "maxCommentSize: "));
            return null;
        }
        long fileSize = raf.length();
        if (fileSize < 22) {
            return null;
        }
        // For a 100-byte file and a limit of 1000, remainingSize is 78, the buffer holds 100 bytes
        // and bufferStart is 0.
        long remainingSize = Math.min(maxCommentLength, fileSize - 22);
        ByteBuffer buffer = ByteBuffer.allocate((int) remainingSize + 22);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long bufferStart = fileSize - buffer.capacity();
        raf.seek(bufferStart);
        raf.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            Logger2.error("ByteBuffer byte order must be little endian");
            return null;
        }
        int recordStart = -1;
        int bufferSize = buffer.capacity();
        if (bufferSize >= 22) {
            int lastRecordStart = bufferSize - 22;
            int maxCommentSize = Math.min(lastRecordStart, 65535);
            // Tries candidates closest to the file end first. A signature match alone isn't
            // enough, because those bytes can occur inside a comment. The 16-bit length at offset
            // + 20 must also equal i, the number of bytes after the record; with 10 trailing
            // bytes, the offset is lastRecordStart - 10 and the field must read 10.
            for (int i = 0; i <= maxCommentSize; i++) {
                int offset = lastRecordStart - i;
                if (buffer.getInt(offset) != 101010256) {
                    continue;
                }
                if ((buffer.getShort(offset + 20) & 0xFFFF) == i) {
                    recordStart = offset;
                    break;
                }
            }
        }
        if (recordStart == -1) {
            return null;
        }
        buffer.position(recordStart);
        // The slice runs from the record to the buffer end, so it includes the comment. Its order
        // is set again because a new slice starts big-endian.
        ByteBuffer eocdBuffer = buffer.slice();
        eocdBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return Pair.create(eocdBuffer, Long.valueOf(bufferStart + recordStart));
    }

    /**
     * Returns PERMISSION_DENIED when the permission itself is denied, 0 when it is granted and has
     * no app op or the op mode is 0, and -2 for any other op mode. If no package name is
     * available, the first package for this uid is used, and no package at all counts as denied.
     */
    public static int checkPermissionAppOp(Context context, String permission) {
        int checkId = PackageManager.PERMISSION_DENIED;
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String myPackageName = context.getPackageName();
        if (context.checkPermission(permission, myPid, myUid) != checkId) {
            int i;
            String opNameString = AppOpsManager.permissionToOp(permission);
            if (opNameString == null) {
                i = 0;
            } else {
                if (myPackageName == null) {
                    String[] packages = context.getPackageManager().getPackagesForUid(myUid);
                    if (packages == null) {
                        return checkId;
                    } else if (packages.length <= 0) {
                        return checkId;
                    } else {
                        myPackageName = packages[0];
                    }
                }
                myPid = android.os.Process.myUid();
                String packageName2 = context.getPackageName();
                // When the uid and package match this process, API 29+ checks the op for the
                // calling uid first. If that returns mode 0, it checks again for this uid with the
                // name from PackageNameUtils. A missing AppOpsManager counts as mode 1. Other
                // cases use noteProxyOpNoThrow.
                if ((myPid == myUid) && Objects.equals(packageName2, myPackageName)) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                        i = appOpsManager == null ? 1 : appOpsManager.checkOpNoThrow(opNameString, Binder.getCallingUid(), myPackageName);
                        if (i == 0) {
                            String attributionTag = PackageNameUtils.getPackageName(context);
                            i = appOpsManager != null ? appOpsManager.checkOpNoThrow(opNameString, myUid, attributionTag) : 1;
                        }
                    } else {
                        i = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(opNameString, myPackageName);
                    }
                } else {
                    i = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(opNameString, myPackageName);
                }
            }
            if (i != 0) {
                return -2;
            }
            return 0;
        }
        return checkId;
    }

    /**
     * Returns false with no handler, and on API 28+ hands the event straight to the handler. Below
     * that, an Activity first gets the user-interaction callback and a menu-key offer to its
     * action bar. The event then goes to the window, then to ViewUtils.dispatchUnhandledKey, and
     * last to KeyEvent.dispatch. A Dialog gets the same chain after its own key listener, and any
     * other callback tries the view and then the handler.
     */
    public static boolean dispatchKeyEvent(KeyEventHandler keyHandler, View view, Window.Callback window, KeyEvent event) {
        if (keyHandler != null) {
            if (Build.VERSION.SDK_INT >= 28) {
                return keyHandler.dispatchKey(event);
            }
            if (window instanceof Activity) {
                Activity activity = (Activity) window;
                activity.onUserInteraction();
                Window w = activity.getWindow();
                if (w.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    ActionBar actionBar = activity.getActionBar();
                    boolean handled = false;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                        if (actionBar != null) {
                            // The flag is set even when the method is missing, so a failed lookup
                            // is not retried on every key press.
                            if (!menuKeyMethodLookedUp) {
                                try {
                                    onMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                                } catch (final NoSuchMethodException ignored) {
                                    /* Ignored */
                                }
                                menuKeyMethodLookedUp = true;
                            }
                            final Method method = onMenuKeyEventMethod;
                            if (method != null) {
                                try {
                                    // A null result or a reflective failure leaves handled false,
                                    // so the event falls through to the window.
                                    Object handledObj = method.invoke(actionBar, event);
                                    if (handledObj != null) {
                                        handled = (Boolean) handledObj;
                                    }
                                } catch (IllegalAccessException | InvocationTargetException ignored) {
                                    /* Ignored */
                                }
                            }
                            if (handled) {
                                return true;
                            }
                        }
                    }
                }
                boolean handled = w.superDispatchKeyEvent(event);
                if (handled) {
                    return true;
                }
                View decor = w.getDecorView();
                if (ViewUtils.dispatchUnhandledKey(decor, event)) {
                    return true;
                }
                // With no decor view the dispatcher state is null.
                KeyEvent.DispatcherState state = decor != null ? decor.getKeyDispatcherState() : null;
                return event.dispatch(activity, state, activity);
            } else {
                if (window instanceof Dialog) {
                    Dialog dialog = (Dialog) window;
                    if (!onKeyListenerFieldLookedUp) {
                        try {
                            // The listener sits in a non-public Dialog field, so it is read
                            // reflectively once and cached like the menu method.
                            onKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                            onKeyListenerField.setAccessible(true);
                        } catch (final NoSuchFieldException ignored) {
                            /* Ignored */
                        }
                        onKeyListenerFieldLookedUp = true;
                    }
                    final Field field = onKeyListenerField;
                    DialogInterface.OnKeyListener listener = null;
                    if (field != null) {
                        try {
                            listener = (DialogInterface.OnKeyListener) field.get(dialog);
                        } catch (final IllegalAccessException ignored) {
                            /* Ignored */
                        }
                    }
                    if (listener != null) {
                        boolean handled = listener.onKey(dialog, event.getKeyCode(), event);
                        if (handled) {
                            return true;
                        }
                    }
                    Window w = dialog.getWindow();
                    boolean handled = w.superDispatchKeyEvent(event);
                    if (handled) {
                        return true;
                    }
                    View decor = w.getDecorView();
                    if (ViewUtils.dispatchUnhandledKey(decor, event)) {
                        return true;
                    }
                    KeyEvent.DispatcherState state = decor != null ? decor.getKeyDispatcherState() : null;
                    return event.dispatch(dialog, state, dialog);
                }
                // For callbacks that are neither an Activity nor a Dialog, the view gets the event
                // first, and only then the handler.
                if (view != null && ViewUtils.dispatchUnhandledKey(view, event)) {
                    return true;
                }
                return keyHandler.dispatchKey(event);
            }
        }
        return false;
    }
}
