/*
 * Drives the room app through the binder the writing app uses. setUp binds LockService and
 * registers a Binder as the writing app's data handler via code 5; what that handler receives is
 * collected in handled. Each test sends codes through call and plays the system: it grants
 * permissions, installs packages, adds usage events, sends broadcasts and idles the main looper.
 * Work the room posts runs only when the looper idles, so most checks follow idleMainLooper.
 * foreground cancels the watch and runs it by hand, so blocks happen at a known point.
 */
package com.selnelio.write.room;

import static android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.accessibilityservice.AccessibilityService;
import android.app.WallpaperManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import app.brirara.LockManager;
import app.lock.service.LockWallpaperEngine;
import com.selnelio.write.room.activity.JumpActivity;
import com.selnelio.write.room.activity.ScreenActivity;
import com.selnelio.write.room.service.LockAccessibilityService;
import com.selnelio.write.room.service.LockService;
import com.selnelio.write.room.service.LockWallpaperService;
import com.selnelio.write.room.service.NotificationService;

/** The room app's jobs, driven as the writing app drives it: through LockService's binder. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    /**
     * HOME is installed as a home activity where a launcher is needed; com.example.game is never
     * installed.
     */
    static final String NOTES = "com.example.notes", READER = "com.example.reader", HOME = "com.example.home";

    App app;
    /**
     * The room under test; replaced when a test runs App.onCreate again.
     */
    LockManager m;
    IBinder room;
    /** What the writing app's data handler received: code 1 as "escaped", code 2 as its line. */
    final List<String> handled = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        m = app.dataManager;
        room = bind();
        // Plays the writing app's handler: checks the ILockDataHandler token, records code 2 as
        // its string and code 1 as "escaped", and replies with no exception so remoteLog's
        // readException passes.
        Binder handler = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.selnelio.write.room.ILockDataHandler");
                handled.add(code == 2 ? data.readString() : code == 1 ? "escaped" : "code" + code);
                reply.writeNoException();
                return true;
            }
        };
        // Once the room holds this handler, its remoteLog lines land in handled.
        call(5, p -> p.writeStrongBinder(handler));
    }

    @After
    public void tearDown() {
        // Stops the watch thread started by any enter, so it cannot run into the next test.
        m.scheduler.executor.shutdownNow();
    }

    IBinder bind() {
        // Each call creates a new LockService and returns its binder.
        return Robolectric.buildService(LockService.class).create().get().onBind(new Intent());
    }

    /**
     * Writes the ILockController token and args, and requires transact to report the code as
     * handled. readException rethrows any exception the reply carries, so a refusal surfaces in
     * the test as that exception.
     */
    Parcel call(int code, Consumer<Parcel> args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.selnelio.write.room.ILockController");
        if (args != null) {
            args.accept(data);
        }
        assertTrue(room.transact(code, data, reply, 0));
        reply.readException();
        return reply;
    }

    /** Code 8 with the writing app's UnlockRequest parcel. */
    void enter(String condition, List<String> whites, List<String> brakes) throws Exception {
        // The leading 1 marks a present request before room R1, condition, whites and brakes; code
        // 8 with 0 instead restores the stored room, as leaveOnceAndRestoreStoredRoom shows.
        call(8, p -> {
            p.writeInt(1);
            p.writeString("R1");
            p.writeString(condition);
            p.writeStringList(whites);
            p.writeStringList(brakes);
        });
        // Runs the tasks the room posted, such as adding the layer.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the two permissions hasAllPermissions needs: overlay through ShadowSettings and usage
     * access through the app-ops mode.
     */
    void grant(boolean overlay, boolean usage) {
        ShadowSettings.setCanDrawOverlays(overlay);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), usage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** An installed app with a launcher activity (or a home activity). */
    void install(String pkg, String category) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The part after the 12-character prefix "com.example.", e.g. "notes".
        info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        // The category decides whether the package is a launcher app or a home app, which
        // startLock adds to launcherPkgs.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The user brings pkg to the front; the test runs the watch (stopped) once. */
    void foreground(String pkg) {
        // Cancels the scheduled watch, so only the manual run below judges the event; the looper
        // then runs the tasks it posted.
        m.watch.cancel(false);
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(pkg, System.currentTimeMillis() - 1, MOVE_TO_FOREGROUND);
        m.scheduler.worker.run();
        ShadowLooper.idleMainLooper();
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** An AppInfo list as AppHelper.writeParcelableList writes it: package names, each with a label and an icon. */
    List<String> apps(Parcel reply) {
        List<String> names = new ArrayList<>();
        // The count comes first, then each entry: marker 1, package, a non-null label and an icon
        // bitmap.
        for (int n = reply.readInt(); n > 0; n--) {
            assertEquals(1, reply.readInt());
            names.add(reply.readString());
            assertNotNull(reply.readString());
            assertNotNull(reply.readParcelable(Bitmap.class.getClassLoader(), Bitmap.class));
        }
        return names;
    }

    @Test
    public void binderAnswersCodes1To10() throws Exception {
        install(NOTES, Intent.CATEGORY_LAUNCHER);
        // Code 1 answers hasAllPermissions as 0 or 1; the int sent is the toast flag.
        assertEquals(0, call(1, p -> p.writeInt(0)).readInt());
        // The room's refusal reaches the caller as IllegalArgumentException carrying the room's
        // message.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> enter("c", Arrays.asList(NOTES), Arrays.asList()));
        assertEquals("未开通小黑屋权限", refused.getMessage());
        grant(true, true);
        assertEquals(1, call(1, p -> p.writeInt(1)).readInt());
        // Code 2 answers {asked, granted}: 127 and 3 with only overlay and usage access.
        assertArrayEquals(new int[]{127, 3}, call(2, null).createIntArray());
        // Code 3 returns the tips for 2|8, usage access and wallpaper, on two lines.
        assertEquals("请给小黑屋授予“使用情况访问权限”\n请开启小黑屋的壁纸功能", call(3, p -> p.writeInt(2 | 8)).readString());
        // Code 4 opens the settings page for one bit; 16 is accessibility.
        call(4, p -> p.writeInt(16));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity().getAction());
        // Code 6 lists installed apps. Code 7 is empty before the room runs and lists NOTES once
        // NOTES is a white.
        assertEquals(Arrays.asList(NOTES), apps(call(6, null)));
        assertEquals(Arrays.asList(), apps(call(7, null)));
        enter("c", Arrays.asList(NOTES), Arrays.asList());
        assertTrue(m.running);
        assertEquals(Arrays.asList(NOTES), apps(call(7, null)));
        // Code 9 opens NOTES by package and label through JumpActivity.
        call(9, p -> {
            p.writeString(NOTES);
            p.writeString("notes");
        });
        assertEquals(NOTES, nextActivity().getStringExtra("packageName"));
        // Code 10 leaves the room.
        call(10, null);
        assertFalse(m.running);
        assertTrue(handled.contains("startLock:enter"));
    }

    @Test
    public void enterAddsHiddenLayerRunsNotificationAndWatch() throws Exception {
        // Either permission alone is refused, overlay without usage and then usage without
        // overlay; each refusal also toasts once the looper idles.
        for (boolean overlay : new boolean[]{false, true}) {
            grant(overlay, !overlay);
            IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                    () -> enter("c", Arrays.asList(), Arrays.asList()));
            assertEquals("未开通小黑屋权限", refused.getMessage());
            ShadowLooper.idleMainLooper();
            assertEquals("因缺少必要权限，无法启动小黑屋", ShadowToast.getTextOfLatestToast());
        }
        // Refused requests add no layer.
        assertTrue(windows().isEmpty());
        grant(true, true);
        enter("写完三千字", Arrays.asList(NOTES), Arrays.asList());
        // The layer is the only window and starts hidden; the condition follows a fullwidth comma.
        assertEquals(Arrays.asList(m.overlay), windows());
        assertEquals(View.GONE, m.overlay.getVisibility());
        assertEquals("，写完三千字", ((TextView) m.overlay.findViewById(R.id.unlockCondition)).getText().toString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // Creating the started service shows its foreground notification: id 110, channel "room".
        NotificationService service = Robolectric.buildService(NotificationService.class, started).create().get();
        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("room", shadowOf(service).getLastForegroundNotification().getChannelId());
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(NOTES, System.currentTimeMillis() - 1, MOVE_TO_FOREGROUND);
        // The scheduled watch runs on the executor's thread, so the test polls for up to 5 s (50 ×
        // 100 ms).
        for (int i = 0; i < 50 && !NOTES.equals(m.currentPkg); i++) {
            Thread.sleep(100);
        }
        assertEquals(NOTES, m.currentPkg);
    }

    @Test
    public void blockingOnForeignAppHomeKeyAndLostFocus() throws Exception {
        install(HOME, Intent.CATEGORY_HOME);
        grant(true, true);
        LockAccessibilityService listener = Robolectric.setupService(LockAccessibilityService.class);
        listener.onServiceConnected();
        // NOTES is a white and READER a brake.
        enter("c", Arrays.asList(NOTES), Arrays.asList(READER));
        // Before the first block, a brake and the launcher are both allowed, so neither blocks.
        foreground(READER);
        foreground(HOME);
        assertFalse(m.blocking);
        // An unlisted package blocks: the layer shows, and the listener performs three global
        // actions, 15, then back, then home.
        foreground("com.example.game");
        assertTrue(m.blocking);
        assertEquals(View.VISIBLE, m.overlay.getVisibility());
        assertEquals(Arrays.asList(15, AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(listener).getGlobalActionsPerformed());
        // After the block, only the whites stay allowed; the brake and the launcher are gone and
        // allowedInitialized is cleared.
        assertTrue(m.allowedPkgs.contains(NOTES));
        assertFalse(m.allowedPkgs.contains(READER) || m.allowedPkgs.contains(HOME) || m.allowedInitialized);
        // Clicking the layer hides it.
        m.overlay.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, m.overlay.getVisibility());
        // READER, no longer allowed, now blocks.
        foreground(READER);
        assertTrue(m.blocking);
        m.overlay.performClick();
        // Losing focus right after the click leaves blocking cleared.
        m.overlay.onWindowFocusChanged(false);
        assertFalse(m.blocking);
        // The home key blocks again and logs its reason.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertTrue(m.blocking);
        assertTrue(handled.contains("home intercept:homekey"));
        shadowOf(listener).getGlobalActionsPerformed().clear();
        // Losing focus while blocking shows the layer again and repeats the three global actions.
        m.overlay.onWindowFocusChanged(false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, m.overlay.getVisibility());
        assertEquals(3, shadowOf(listener).getGlobalActionsPerformed().size());
    }

    @Test
    public void layerOpensWritingAppAndEscapesOnSecondClick() throws Exception {
        grant(true, true);
        enter("c", Arrays.asList(), Arrays.asList());
        // Clicking the layer opens the writing app through JumpActivity.
        m.overlay.performClick();
        Intent jump = nextActivity();
        assertEquals(JumpActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("com.selnelio.write", jump.getStringExtra("packageName"));
        TextView escape = m.overlay.findViewById(R.id.clickUnlock);
        // The first click only arms the escape and changes the label; two seconds later the label
        // reverts and the room still runs.
        escape.performClick();
        assertTrue(escape.getText().toString().contains("立即逃离"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("逃离小黑屋", escape.getText().toString());
        assertTrue(m.running);
        // Clicks one second apart: the second falls inside the armed window and escapes. The room
        // stops, the layer goes and the handler gets code 1.
        escape.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        escape.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(m.running);
        assertTrue(windows().isEmpty());
        assertTrue(handled.contains("escaped"));
    }

    @Test
    public void allowedAppOpensAndWritingAppReturnsIn10s() throws Exception {
        install(NOTES, Intent.CATEGORY_LAUNCHER);
        grant(true, true);
        enter("c", Arrays.asList(NOTES), Arrays.asList());
        call(9, p -> {
            p.writeString(NOTES);
            p.writeString("notes");
        });
        Intent jump = nextActivity();
        // JumpActivity starts NOTES and finishes. The layer is then hidden and a toast announces
        // the return in 10 seconds.
        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, jump).create().get();
        assertEquals(NOTES, shadowOf(activity).getNextStartedActivity().getPackage());
        assertTrue(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, m.overlay.getVisibility());
        assertEquals("10秒后将自动返回小黑屋", ShadowToast.getTextOfLatestToast());
        // Nothing starts at 9 s; at 10 s JumpActivity starts for the writing app.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertNull(nextActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("com.selnelio.write", nextActivity().getStringExtra("packageName"));
        // The layer coming back before the return task ran cancels it.
        call(9, p -> {
            p.writeString(NOTES);
            p.writeString("notes");
        });
        // Takes the JumpActivity for NOTES off the queue, so the later null shows only that the
        // return is absent.
        nextActivity();
        m.overlay.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertNull(nextActivity());
    }

    @Test
    public void leaveOnceAndRestoreStoredRoom() throws Exception {
        grant(true, true);
        // Code 8 with 0 and nothing stored leaves the room stopped.
        call(8, p -> p.writeInt(0));
        assertFalse(m.running);
        enter("c", Arrays.asList(NOTES), Arrays.asList(READER));
        // Leaving twice logs stopLock once, stops NotificationService, cancels the watch and
        // removes the layer.
        call(10, null);
        call(10, null);
        ShadowLooper.idleMainLooper();
        assertFalse(m.running);
        assertTrue(windows().isEmpty());
        assertEquals(1, handled.stream().filter("stopLock"::equals).count());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(m.watch.isCancelled());
        // With the receivers unregistered, the home broadcast no longer blocks.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        ShadowLooper.idleMainLooper();
        assertFalse(m.blocking);
        // The stored room was removed, so the restore does nothing.
        call(8, p -> p.writeInt(0));
        assertFalse(m.running);
        // This room is left running and stored for the restart below.
        enter("写完", Arrays.asList(NOTES), Arrays.asList(READER));
        // A new process: App makes a new LockManager, the writing app binds again and restores.
        m.scheduler.executor.shutdownNow();
        app.onCreate();
        m = app.dataManager;
        room = bind();
        // The restore rebuilds the config from preferences, and firstBlackPackage comes from its
        // first white.
        call(8, p -> p.writeInt(0));
        ShadowLooper.idleMainLooper();
        assertTrue(m.running);
        assertEquals("写完", m.lockConfig.condition);
        assertEquals(Arrays.asList(NOTES), m.lockConfig.whites);
        assertEquals(Arrays.asList(READER), m.lockConfig.brakes);
        assertEquals(NOTES, m.firstBlackPackage);
    }

    @Test
    public void permissionCodesLaunchActivityAndKeptBits() throws Exception {
        grant(false, false);
        // Nothing granted gives 0, and code 1 with toast flag 0 shows no toast.
        assertArrayEquals(new int[]{127, 0}, call(2, null).createIntArray());
        assertEquals(0, call(1, p -> p.writeInt(0)).readInt());
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        grant(true, true);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Ignoring battery optimisation adds bit 4: 1|2|4 = 7.
        assertArrayEquals(new int[]{127, 7}, call(2, null).createIntArray());
        // An Activity opens the overlay page for this package without FLAG_ACTIVITY_NEW_TASK, then
        // finishes.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent().putExtra("openPermission", 1)).create().get();
        Intent settings = shadowOf(launch).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(launch.isFinishing());
        // This start comes from a context that is not an Activity, so the chooser carries
        // FLAG_ACTIVITY_NEW_TASK.
        call(4, p -> p.writeInt(8));
        Intent chooser = nextActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, LockWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName.class));
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A live LockWallpaperService adds bit 8, giving 15, and destroying it brings the mask
        // back to 7.
        ServiceController<LockWallpaperService> wallpaper = Robolectric.buildService(LockWallpaperService.class).create();
        assertEquals(7 | 8, call(2, null).createIntArray()[1]);
        wallpaper.destroy();
        assertEquals(7, call(2, null).createIntArray()[1]);
        // Bits 32 and 64 open the app details page and are kept as granted: 7|32|64 = 103.
        call(4, p -> p.writeInt(32));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextActivity().getAction());
        call(4, p -> p.writeInt(64));
        assertEquals(7 | 32 | 64, call(2, null).createIntArray()[1]);
        // A new LockManager reloads only the saved bits, 32|64 = 96.
        app.onCreate();
        assertEquals(32 | 64, app.dataManager.permissionBits);
    }

    @Test
    public void screenEventsAndJumpErrors() throws Exception {
        grant(true, true);
        enter("c", Arrays.asList(), Arrays.asList());
        // Screen off starts ScreenActivity and sets keyguardMode to 2; the activity registers
        // itself in activityRef.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent screen = nextActivity();
        assertEquals(ScreenActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(2, m.keyguardMode);
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, screen).create().get();
        assertEquals(activity, m.activityRef.get());
        // Screen on finishes the activity, drops the reference and sets 1; user present sets 3;
        // each event is logged.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(m.activityRef);
        assertEquals(1, m.keyguardMode);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertEquals(3, m.keyguardMode);
        assertTrue(handled.containsAll(Arrays.asList("onScreenOff", "onScreenOn", "onUserPresent")));
        // JumpActivity without packageName, or with a package that has no launcher activity, logs
        // an error line.
        Robolectric.buildActivity(JumpActivity.class, new Intent()).create();
        Robolectric.buildActivity(JumpActivity.class, new Intent().putExtra("packageName", "com.example.none")).create();
        assertTrue(handled.containsAll(Arrays.asList("Jump:缺少参数:packageName", "Jump:无法找到launcher:com.example.none")));
        // With no LockManager, the same error shows as a toast.
        app.dataManager = null;
        Robolectric.buildActivity(JumpActivity.class, new Intent()).create();
        assertEquals("Jump:缺少参数:packageName", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accessibilityWallpaperAndLogLines() throws Exception {
        grant(true, true);
        LockAccessibilityService listener = Robolectric.setupService(LockAccessibilityService.class);
        listener.onServiceConnected();
        // Connecting adds the service to listeners and bit 16; unbinding removes both.
        assertEquals(Arrays.asList(listener), m.listeners);
        assertEquals(16, call(2, null).createIntArray()[1] & 16);
        listener.onUnbind(new Intent());
        assertTrue(m.listeners.isEmpty());
        assertEquals(0, call(2, null).createIntArray()[1] & 16);
        LockWallpaperEngine engine = (LockWallpaperEngine) Robolectric.buildService(LockWallpaperService.class)
                .create().get().onCreateEngine();
        // The system lets the engine draw on its surface.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // openPermissionSettings(8) takes this snapshot; Robolectric's WallpaperManager cannot give one.
        m.wallpaperSnapshot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        ShadowLegacyCanvas canvas = Shadow.extract(engine.getSurfaceHolder().lockCanvas());
        // A white fill (-1), then the 4 × 4 snapshot.
        assertEquals("draw color -1\nBitmap (4 x 4)", canvas.getDescription());
        // The home key blocks once (the launchers leave the allowed list); back in the writing app,
        // the home screen showing (the wallpaper visible) blocks again.
        enter("c", Arrays.asList(), Arrays.asList());
        // A home broadcast without a reason is logged as "home intercept:null".
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        ShadowLooper.idleMainLooper();
        m.overlay.performClick();
        foreground("com.selnelio.write");
        assertFalse(m.blocking);
        // The visible wallpaper sets whitelistMode. The home key cleared allowedInitialized, so
        // the manual watch run blocks even the writing app.
        engine.onVisibilityChanged(true);
        m.scheduler.worker.run();
        assertTrue(m.blocking);
        // Hiding the wallpaper clears whitelistMode.
        engine.onVisibilityChanged(false);
        assertFalse(m.whitelistMode);
        assertTrue(handled.containsAll(Arrays.asList("home intercept:null", "interceptApp:com.selnelio.write")));
    }
}
