/*
 * Drives the host API the way a caller on the messenger would. Each call encodes its arguments
 * with StandardCodec, sends them on the channel, runs the main looper until idle, and collects the
 * decoded reply. The room app's service is made unbindable, so calls that need a connection fail.
 * Installing its package into the shadow package manager changes what getDetails and installRoom
 * report. FileProvider's root cache is cleared before each activity starts.
 */
package com.selnelio.write;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import androidx.core.content.FileProvider;
import app.bridge2.StandardCodec;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The host API as the Dart side calls it: encoded through the messenger of a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String ROOM = "com.selnelio.write.room";
    MainActivity activity;
    /**
     * Replies in arrival order, shared by every call in a test. Each test clears or checks this
     * list.
     */
    final List<Object> replies = new ArrayList<>();

    /** FileProvider keeps its roots in a static map, which outlives each test's own cache folder. */
    static void forgetFileProviderRoots() throws Exception {
        // Reaches FileProvider's private sCache by reflection. If that field is renamed, every
        // test here fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void start() throws Exception {
        // Cleared before setup so the provider reads its roots under this test's cache folder.
        forgetFileProviderRoots();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No room app here: binding its LockService is refused.
        shadowOf(activity.getApplication()).declareComponentUnbindable(new ComponentName(ROOM, ROOM + ".service.LockService"));
    }

    /**
     * A call with no arguments sends an encoded null, not an empty list. Idling the main looper
     * lets work posted by the call run before replies are checked.
     */
    void call(String name, Object... args) {
        activity.messenger.send("dev.flutter.pigeon.bailing_mobile.WriteRoomHostApi." + name,
                StandardCodec.INSTANCE.encode(args.length == 0 ? null : asList(args)),
                bytes -> replies.add(StandardCodec.INSTANCE.decode(bytes)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The error reply that wrapError builds for a throwable that is not a ChannelException: class
     * name, message, and null details.
     */
    static List<Object> err(String code, String message) {
        return asList(code, message, null);
    }

    /**
     * Installs a room package with the given versionName, which getDetails then reports.
     */
    void installRoomPackage(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = ROOM;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ROOM;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void everyHostChannelAnswersResultOrError() {
        // Each row holds a channel name, its arguments or null for none, and the one expected
        // reply. A one-item list is a success; a three-item list is an error.
        Object[][] calls = {
            {"isEnabled", null, asList(false)},
            {"setEnabled", asList(true), asList(true)},
            {"getStatus", null, err("Throwable", "未连接小黑屋")},
            {"getPermissionTips", asList(3L), asList("")},
            {"requestPermissions", asList(3L), err("Throwable", "未连接小黑屋")},
            {"listInstalledApps", null, err("Throwable", "未连接小黑屋")},
            {"getAppList", null, err("Throwable", "已离开小黑屋")},
            {"unlockRoom", asList("1", "写完三千字", asList("com.a"), asList()), err("Throwable", "未连接小黑屋")},
            // Enabled, so restore connects; the refused bind leaves no controller to ask.
            {"restore", null, err("UninitializedPropertyAccessException", "lateinit property lockController has not been initialized")},
            {"addApp", asList("com.a", "A"), err("Throwable", "已离开小黑屋")},
            {"leaveLock", null, asList((Object) null)},
            {"isConnected", null, asList(false)},
            {"getDetails", null, asList((Object) null)},
            {"installRoom", null, asList(false)},
            {"connect", null, asList(false)},
        };
        for (Object[] c : calls) {
            replies.clear();
            // The argument list is spread so that call wraps it again. Rows with null send no
            // arguments.
            call((String) c[0], c[1] == null ? new Object[0] : ((List<?>) c[1]).toArray());
            // The channel name is the assertion message, so a failure names its row. Exactly one
            // reply per call is expected.
            assertEquals((String) c[0], asList(c[2]), replies);
        }
    }

    @Test
    public void enabledConnectedAndDetails() {
        call("isEnabled");
        call("setEnabled", true);
        call("isEnabled");
        call("setEnabled", false);
        call("isEnabled");
        call("isConnected");
        call("getDetails");
        installRoomPackage("2.1");
        call("getDetails");
        // Expected order: false before any change, true from setEnabled, true, false from
        // setEnabled, false, not connected, null details before the room package exists, then its
        // versionName 2.1.
        assertEquals(asList(asList(false), asList(true), asList(true), asList(false), asList(false), asList(false),
                asList((Object) null), asList("2.1")), replies);
    }

    @Test
    public void installRoomAsksTheInstallerAndAnswersOnResult100() throws Exception {
        call("installRoom");
        // installRoom first copies asset r byte for byte to r.apk in the cache.
        File apk = new File(activity.getCacheDir(), "r.apk");
        assertArrayEquals(activity.getAssets().open("r").readAllBytes(), Files.readAllBytes(apk.toPath()));
        assertNull(shadowOf(activity).getNextStartedActivityForResult()); // no installer resolves
        assertEquals(asList(asList(false)), replies); // so the call is answered false at once
        replies.clear();

        // A package installer that accepts ACTION_VIEW of the APK MIME type makes the second call
        // start it for a result.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, filter);
        call("installRoom");
        assertTrue(replies.isEmpty()); // it waits for result 100
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, asked.requestCode);
        // The APK is offered through the fileProvider authority under its cache root, and the
        // installer is granted read permission.
        assertEquals("content://com.example.app.fileProvider/cache/r.apk", asked.intent.getDataString());
        assertEquals("application/vnd.android.package-archive", asked.intent.getType());
        assertTrue((asked.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The room package is installed before the result arrives, so the check on result 100
        // answers true.
        installRoomPackage("1.0");
        // receiveResult delivers to onActivityResult under the request code recorded for this
        // intent, which is 100.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(asList(asList(true)), replies);
    }
}
