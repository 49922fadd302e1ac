/*
 * Holds the state of one lock session and carries out the commands that arrive over LockService's
 * binder: permission checks and settings screens, app listing, entering, restoring and leaving the
 * room, opening an allowed app and blocking. startLock fills the allowed and blocked package sets,
 * stores the room in the "room" preferences, registers the home and screen receivers, starts
 * NotificationService and schedules a watch every second; stopLock undoes each of these. The watch
 * calls checkForegroundApp on the scheduler's executor, so running and blocking are volatile, and
 * UI work is posted to mainHandler as LockTask kinds. Log lines go to logcat and, once a data
 * handler is set, to the writing app as transaction 2.
 */
package app.brirara;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.selnelio.write.room.App;
import com.selnelio.write.room.activity.JumpActivity;
import com.selnelio.write.room.service.LockWallpaperService;
import com.selnelio.write.room.service.NotificationService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.helpers.AppHelper;
import app.helpers.AppSet;
import app.lock.receiver.LockEventReceiver;
import app.lock.schedule.LockScheduler;
import app.lock.ui.LockFrameLayout;

/**
 * The room: one per process (App.dataManager). The writing app drives it through LockService's
 * binder; the layer, the receivers and the watch act on its fields.
 */
public final class LockManager {

    /** The tips of permission bits 1, 2, 4 ... 64, in bit order. */
    private static final String[] PERMISSION_TIPS = {
            "请给小黑屋授予“悬浮窗权限”\n如“出现在其他应用上”或“显示在其他应用的上层”",
            "请给小黑屋授予“使用情况访问权限”",
            "请关闭小黑屋的“电池优化”\n如选择“不限制”、“关闭”或“允许”",
            "请开启小黑屋的壁纸功能",
            "请给小黑屋授予“无障碍权限”\n入口在“已下载的应用”或“已安装的服务”",
            "请允许小黑屋在“后台弹出界面”",
            "请开启 晨光写作·小黑屋 的自启动功能",
    };

    public final App app;
    /**
     * Runs the posted LockTask kinds and the return task on the main thread, whichever thread
     * posts them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final LockScheduler scheduler;
    /**
     * Accessibility services add themselves here when connected (RoomTest checks this).
     * CopyOnWriteArrayList lets interceptApp iterate while a service connects or unbinds. A
     * non-empty list counts as permission bit 16.
     */
    public final List<BlockAction> listeners = new CopyOnWriteArrayList<>();
    public final SharedPreferences prefs;
    /**
     * Set once the writing app hands over its handler (code 5 in RoomTest); while null, remoteLog
     * writes only to logcat.
     */
    public LockDataHandler dataHandler;
    /**
     * The room in force; stopLock sets it to null.
     */
    public LockConfig lockConfig;
    public LockFrameLayout overlay;
    public volatile boolean running;
    /**
     * Set while the layer blocks; checkForegroundApp skips interceptApp while it is set, so one
     * foreign app blocks once and not every second.
     */
    public volatile boolean blocking;
    /**
     * Set by startLock once allowedPkgs is filled and cleared by stopLock; RoomTest also sees it
     * false after a block. With whitelistMode on, a false value makes checkForegroundApp block.
     */
    public boolean allowedInitialized;
    /** The room's wallpaper is visible: the home screen shows. */
    public boolean whitelistMode;
    /**
     * Set by the screen receiver: RoomTest sees 2 after screen off, 1 after screen on and 3 after
     * user present.
     */
    public int keyguardMode;
    /**
     * Holds ScreenActivity weakly; RoomTest sees it null after screen on finishes the activity.
     */
    public WeakReference activityRef;
    /**
     * The return to the writing app that openApp posts; stopLock removes it from mainHandler, so a
     * room that was left does not pull the user back.
     */
    public Runnable goBackTask;
    /**
     * The last package seen moving to the foreground, or the one openApp opened;
     * checkForegroundApp judges this value.
     */
    public String currentPkg;
    /**
     * The first three whites in the order given, each null where the list is shorter.
     */
    public String firstBlackPackage;
    public String secondBlackPackage;
    public String thirdBlackPackage;
    /**
     * Whites, brakes, input methods and launchers; a foreground package outside this set blocks
     * unless it starts with com.selnelio.write.
     */
    public final AppSet allowedPkgs = new AppSet(0);
    /**
     * The brakes, which startLock also puts in allowedPkgs; RoomTest sees brakes and launchers
     * gone from allowedPkgs after the first block.
     */
    public final AppSet blockedPkgs = new AppSet(0);
    public final AppSet launcherPkgs = new AppSet(0);
    /**
     * Taken by openPermissionSettings(8) before the live-wallpaper chooser opens; null when the
     * wallpaper is not a bitmap or could not be read.
     */
    public Bitmap wallpaperSnapshot;
    /** Bits 8, 32 and 64, which the system does not tell. */
    public int permissionBits;
    public LockEventReceiver homeReceiver;
    public LockEventReceiver screenReceiver;
    /**
     * stopLock cancels it without interrupting a run in progress.
     */
    public ScheduledFuture<?> watch;

    /**
     * Loads the kept permission bits, so bits 32 and 64 survive a restart (RoomTest sees 32|64
     * after a new App.onCreate).
     */
    public LockManager(App app) {
        this.app = app;
        this.scheduler = new LockScheduler(this);
        this.prefs = app.getSharedPreferences("room", Context.MODE_PRIVATE);
        this.permissionBits = prefs.getInt("permissions", 0);
    }

    /**
     * Logs to logcat, then sends msg to the writing app as transaction 2 with the ILockDataHandler
     * token. The handler is read once into a local, so a concurrent change cannot null it between
     * the check and the call. Any failure is swallowed, including an exception rethrown from the
     * reply, so logging never breaks its caller. Both parcels are recycled on every path.
     */
    public void remoteLog(String msg) {
        Log.d("locktrace", msg);
        LockDataHandler handler = dataHandler;
        if (handler != null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.selnelio.write.room.ILockDataHandler");
                data.writeString(msg);
                handler.remote.transact(2, data, reply, 0);
                reply.readException();
            } catch (Throwable ignored) {
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Sets or clears bit in the mask; e.g. 3 with bit 32 on gives 35. Only with save is the whole
     * mask written to preferences; otherwise the change lasts for this LockManager only.
     */
    public void setPermissionBit(int bit, boolean save, boolean on) {
        permissionBits = on ? permissionBits | bit : permissionBits & ~bit;
        if (save) {
            prefs.edit().putInt("permissions", permissionBits).apply();
        }
    }

    /**
     * Starts from the kept bits and adds what the system reports: 1 overlay, 2 usage access, 4
     * battery optimisation ignored, 16 an accessibility service registered. With nothing kept,
     * overlay and usage give 3, and adding battery gives 7.
     */
    private int grantedBits(Context ctx) {
        int granted = permissionBits;
        if (Settings.canDrawOverlays(ctx)) {
            granted |= 1;
        }
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        if (ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName())
                == AppOpsManager.MODE_ALLOWED) {
            granted |= 2;
        }
        PowerManager power = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        if (power.isIgnoringBatteryOptimizations(ctx.getPackageName())) {
            granted |= 4;
        }
        if (!listeners.isEmpty()) {
            granted |= 16;
        }
        return granted;
    }

    /** {the bits the room asks for, the bits granted}. */
    public int[] checkPermissions(Context ctx) {
        // 127 covers bits 1 to 64, one for each tip.
        return new int[]{127, grantedBits(ctx)};
    }

    /** Overlay and usage access, the two the room cannot work without. */
    public boolean hasAllPermissions(boolean toast) {
        // Masks bits 1 and 2: overlay alone gives 1 & 3 = 1, not 3, so it is refused.
        boolean granted = (grantedBits(app) & 3) == 3;
        if (!granted && toast) {
            // Posted, not shown here, so the toast appears when the main looper runs; RoomTest
            // reads it after idleMainLooper.
            mainHandler.post(new LockTask(this, 4));
        }
        return granted;
    }

    /**
     * Joins the tips of the set bits in bit order, separated by newlines; bit 1 << i picks
     * PERMISSION_TIPS[i]. E.g. 2|8 gives tips 1 and 3 (usage access, wallpaper) on two lines. Bits
     * above 64 are ignored, and 0 gives an empty string.
     */
    public static String getPermissionGuide(int bits) {
        StringBuilder guide = new StringBuilder();
        for (int i = 0; i < PERMISSION_TIPS.length; i++) {
            if ((bits & (1 << i)) != 0) {
                guide.append(guide.length() > 0 ? "\n" : "").append(PERMISSION_TIPS[i]);
            }
        }
        return guide.toString();
    }

    /**
     * Opens the settings page for one bit; bits without a case, such as 32 and 64, open the app's
     * details page. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
     * activity, so LaunchActivity's start goes without it.
     */
    public void openPermissionSettings(Context ctx, int bit) {
        Uri self = Uri.parse("package:" + ctx.getPackageName());
        Intent intent;
        switch (bit) {
            case 1:
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, self);
                break;
            case 2:
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                break;
            case 4:
                intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, self);
                break;
            case 8:
                try {
                    // Without the storage permission the system refuses; the engine then paints white.
                    Drawable wallpaper = WallpaperManager.getInstance(ctx).getDrawable();
                    wallpaperSnapshot = wallpaper instanceof BitmapDrawable ? ((BitmapDrawable) wallpaper).getBitmap() : null;
                } catch (Throwable e) {
                    remoteLog("wallpaper snapshot:" + e);
                }
                intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(ctx, LockWallpaperService.class));
                break;
            case 16:
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                break;
            default:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, self);
                break;
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        // The system does not report bits 32 and 64, so opening their page is taken as granting
        // them, and the bit is saved.
        if (bit == 32 || bit == 64) {
            setPermissionBit(bit, true, true);
        }
    }

    /**
     * Non-system apps only, except this app family's own packages, in the package manager's order.
     */
    public ArrayList getInstalledApps() throws IllegalAccessException {
        PackageManager pm = app.getPackageManager();
        ArrayList apps = new ArrayList();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.startsWith("com.selnelio.write")) {
                apps.add(AppHelper.toAppInfo(pm, info));
            }
        }
        return apps;
    }

    /**
     * With check set, it refuses to run without overlay and usage access. The config and its
     * preferences are replaced on every call, even while running. The sets, receivers, service and
     * watch are set up only when the room is not running yet.
     */
    public void startLock(boolean check, LockConfig config, String reason) {
        if (check && !hasAllPermissions(true)) {
            throw new RuntimeException("未开通小黑屋权限");
        }
        lockConfig = config;
        prefs.edit().putString("roomNo", config.roomNo).putString("condition", config.condition)
                .putString("whites", TextUtils.join("\n", config.whites))
                .putString("brakes", TextUtils.join("\n", config.brakes)).apply();
        if (running) {
            return;
        }
        remoteLog("startLock:" + reason);
        launcherPkgs.clear();
        // Every package with a home activity is allowed, so showing a launcher alone does not
        // block.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(home, 0)) {
            launcherPkgs.add(info.activityInfo.packageName);
        }
        blockedPkgs.clear();
        blockedPkgs.addAll(config.brakes);
        allowedPkgs.clear();
        allowedPkgs.addAll(config.whites);
        allowedPkgs.addAll(config.brakes);
        // Input methods are allowed, so the keyboard coming forward while typing does not count as
        // leaving.
        allowedPkgs.addAll(AppHelper.getInputMethodPackages(app));
        allowedPkgs.addAll(launcherPkgs);
        allowedInitialized = true;
        List<String> whites = config.whites;
        firstBlackPackage = whites.size() > 0 ? whites.get(0) : null;
        secondBlackPackage = whites.size() > 1 ? whites.get(1) : null;
        thirdBlackPackage = whites.size() > 2 ? whites.get(2) : null;
        running = true;
        blocking = false;
        // Kind 0 handles close-system-dialogs (the home key); kind 1 handles screen off, screen on
        // and user present.
        homeReceiver = new LockEventReceiver(this, 0);
        app.registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        screenReceiver = new LockEventReceiver(this, 1);
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_USER_PRESENT);
        app.registerReceiver(screenReceiver, screen);
        Intent service = new Intent(app, NotificationService.class);
        // From API 26 the service is started with startForegroundService; RoomTest sees it post
        // notification 110 on channel "room".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            app.startForegroundService(service);
        } else {
            app.startService(service);
        }
        // First run after one second, then once every second.
        watch = scheduler.executor.scheduleAtFixedRate(scheduler.worker, 1, 1, TimeUnit.SECONDS);
        // Posted after the setup above; RoomTest sees the layer added and hidden once the looper
        // idles.
        mainHandler.post(new LockTask(this, 3));
    }

    /** Enters the stored room again when the room app was started anew. */
    public void restoreLock(boolean check) {
        // A stored condition marks a stored room; stopLock removes it, so a room that was left is
        // not restored.
        String condition = prefs.getString("condition", null);
        if (!running && condition != null) {
            LockConfig config = new LockConfig();
            config.roomNo = prefs.getString("roomNo", null);
            config.condition = condition;
            // TextUtils.split gives an empty array for an empty string, so an empty list comes
            // back empty and not as one empty name.
            config.whites = new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString("whites", ""), "\n")));
            config.brakes = new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString("brakes", ""), "\n")));
            startLock(check, config, "restore");
        }
    }

    /**
     * Returns early when not running, so a second leave does nothing (RoomTest sees stopLock
     * logged once). running is cleared first, so the watch stops blocking before the receivers and
     * service go.
     */
    public void stopLock() {
        if (!running) {
            return;
        }
        running = false;
        blocking = false;
        remoteLog("stopLock");
        watch.cancel(false);
        app.unregisterReceiver(homeReceiver);
        app.unregisterReceiver(screenReceiver);
        app.stopService(new Intent(app, NotificationService.class));
        // Removing the stored room keeps restoreLock from entering it again.
        prefs.edit().remove("roomNo").remove("condition").remove("whites").remove("brakes").apply();
        lockConfig = null;
        allowedInitialized = false;
        allowedPkgs.clear();
        blockedPkgs.clear();
        launcherPkgs.clear();
        firstBlackPackage = null;
        secondBlackPackage = null;
        thirdBlackPackage = null;
        if (goBackTask != null) {
            mainHandler.removeCallbacks(goBackTask);
            goBackTask = null;
        }
        // Removes the layer on the main thread; RoomTest sees the window manager empty afterwards.
        mainHandler.post(new LockTask(this, 7));
    }

    /**
     * Clears blocking and posts LockTask 6 before JumpActivity starts pkg (RoomTest then sees the
     * layer hidden). Outside this app's packages, a return task is posted; RoomTest sees it start
     * JumpActivity for com.selnelio.write ten seconds later.
     */
    public void openApp(String pkg, String label) {
        blocking = false;
        mainHandler.post(new LockTask(this, 6));
        currentPkg = pkg;
        remoteLog("openApp:" + label);
        app.startActivity(new Intent(app, JumpActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("packageName", pkg));
        if (!pkg.startsWith("com.selnelio.write")) {
            goBackTask = new LockTask(this, 2);
            mainHandler.post(goBackTask);
        }
    }

    public void interceptApp(Context ctx) {
        // Set first, so the next watch run does not block again while the layer is coming up.
        blocking = true;
        mainHandler.post(new LockTask(this, 1));
        mainHandler.post(new LockTask(this, 5));
        for (BlockAction listener : listeners) {
            listener.lockScreen(ctx);
        }
        remoteLog("interceptApp:" + currentPkg);
    }

    /** Run by the watch every second. */
    public void checkForegroundApp() {
        // Reads the last ten seconds of usage events, and the last MOVE_TO_FOREGROUND wins. With
        // no such event, currentPkg keeps its earlier value.
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usage.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                currentPkg = event.getPackageName();
            }
        }
        String pkg = currentPkg;
        // Blocks when the room runs, is not blocking already, and one of two things holds. Either
        // the package is foreign (not this app's prefix and not allowed), or the home screen shows
        // while allowedInitialized is false. E.g. com.example.game blocks with whites
        // [com.example.notes].
        if (running && !blocking && ((pkg != null && !pkg.startsWith("com.selnelio.write") && !allowedPkgs.contains(pkg))
                || (whitelistMode && !allowedInitialized))) {
            interceptApp(app);
        }
    }
}
