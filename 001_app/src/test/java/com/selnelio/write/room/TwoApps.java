package com.selnelio.write.room;

import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import app.bridge2.StandardCodec;

import com.selnelio.write.MainActivity;
import com.selnelio.write.room.service.LockAccessibilityService;
import com.selnelio.write.room.service.LockService;
import com.selnelio.write.room.service.LockWallpaperService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The host's part for the two apps in one process: the room app (App, its LockService as the
 * system creates it) and the writing app's MainActivity, whose bind of the room's LockService
 * gets that service's real binder. The Dart side is played through MainActivity's messenger.
 */
public class TwoApps {
    public static final String ROOM = "com.selnelio.write.room";
    public static final ComponentName ROOM_SERVICE = new ComponentName(ROOM, ROOM + ".service.LockService");
    public final App app = (App) RuntimeEnvironment.getApplication();
    public final MainActivity main;
    /** What reached the Dart side on WriteRoomFlutterApi: "unlock", "log [line]", "logs [[lines]]". */
    public final List<String> dart = new ArrayList<>();
    /** The last answer the Dart side got (a later answer of a pending call lands here too). */
    public Object answer;
    public LockService roomService;

    /**
     * The order matters. Usage access is switched off before the room starts, so the room sees a
     * fresh device. The room's binder is registered before MainActivity is built, so
     * MainActivity's bind during setup already gets it.
     */
    public TwoApps() {
        // A fresh device: no usage access yet.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        startRoom();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each WriteRoomFlutterApi channel records what arrived and replies with an empty list, a
        // reply that carries no error code.
        for (String name : new String[]{"unlock", "log", "logs"}) {
            main.messenger.setMessageHandler("dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi." + name, (bytes, reply) -> {
                Object message = StandardCodec.INSTANCE.decode(bytes);
                // A call with no message is recorded as the bare name, e.g. "unlock". Otherwise
                // the decoded message follows, e.g. "log [startLock:enter]".
                dart.add(message == null ? name : name + " " + message);
                reply.reply(StandardCodec.INSTANCE.encode(new ArrayList<>()));
            });
        }
    }

    /** The system creates the room's LockService; a later bind of it gets this binder. */
    public void startRoom() {
        // The service is only created, not started. Calling this again replaces the binder
        // registered for ROOM_SERVICE, as after the room's process dies.
        roomService = Robolectric.buildService(LockService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(ROOM_SERVICE, roomService.onBind(new Intent()));
    }

    /** The Dart side calls a host API method; returns its answer ([result] or [code, message, details]). */
    public Object call(String method, Object... args) {
        // Reset first, so a call whose reply is still pending returns "no answer".
        answer = "no answer";
        // With no arguments the message is null, not an empty list.
        main.messenger.send("dev.flutter.pigeon.bailing_mobile.WriteRoomHostApi." + method,
                StandardCodec.INSTANCE.encode(args.length == 0 ? null : asList(args)),
                bytes -> answer = StandardCodec.INSTANCE.decode(bytes));
        // Posted work and the reply run here, so the answer is set before returning.
        ShadowLooper.idleMainLooper();
        return answer;
    }

    /** The user grants the room's permission bit (bits 32 and 64 are recorded when their settings open). */
    public void grant(int bit) {
        // Any other bit, 0 included, changes nothing.
        if (bit == 1) {
            ShadowSettings.setCanDrawOverlays(true);
        } else if (bit == 2) {
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        } else if (bit == 4) {
            shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        } else if (bit == 8) {
            // Creating the service is the whole grant for bit 8.
            Robolectric.buildService(LockWallpaperService.class).create();
        } else if (bit == 16) {
            Robolectric.buildService(LockAccessibilityService.class).create().get().onServiceConnected();
        }
    }

    /**
     * The system runs the room's LaunchActivity that MainActivity started for a result, the user
     * grants what it asked for, and the result comes back. Returns the bit asked for (0: none).
     */
    public int answerLaunch() {
        IntentForResult launch = shadowOf(main).getNextStartedActivityForResult();
        // A launch without the extra gives 0, and granting 0 does nothing.
        int bit = launch.intent.getIntExtra("openPermission", 0);
        // The grant comes before LaunchActivity runs, so LaunchActivity finds the permission in
        // place; the result always comes back as RESULT_OK.
        grant(bit);
        Robolectric.buildActivity(LaunchActivity.class, launch.intent).setup();
        shadowOf(main).receiveResult(launch.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        return bit;
    }

    /** An installed user app with a launcher activity. */
    public void install(String pkg, String label) {
        // The package is installed, and its ".Main" activity gets an ACTION_MAIN/CATEGORY_LAUNCHER
        // filter so that launcher queries list it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The views the room added to the window manager. */
    public List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }
}
