/*
 * Runs the writing app's host API as the Dart side would, through TwoApps, against the room's
 * LockService created in the same Robolectric process. Each test starts with NOTES installed as a
 * launcher app and setEnabled switched on, and afterwards stops the room's scheduler executor. A
 * success answers a one-element list such as [true] or [null]; an error answers a three-element
 * [code, message, details] list, so assertions compare whole lists. enter() grants overlay and
 * usage access before unlockRoom, which fails without them.
 */
package com.selnelio.write.room;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import app.brirara.LockManager;
import app.bridge2.AppSummary;
import app.bridge2.ChannelException;
import app.bridge2.StandardCodec;
import app.bridge2.ToggleValue;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The writing app's room jobs: its own classes against the room's real LockService. */
@RunWith(RobolectricTestRunner.class)
public class WritingAppRoomTest {
    static final String NOTES = "com.example.notes";
    TwoApps apps;

    @Before
    public void start() {
        apps = new TwoApps();
        apps.install(NOTES, "Notes");
        assertEquals(asList(true), apps.call("setEnabled", true));
    }

    @After
    public void stop() {
        // shutdownNow stops the room scheduler's threads so they do not keep running past the
        // test.
        apps.app.dataManager.scheduler.executor.shutdownNow();
    }

    void enter() {
        // Bits 1 and 2 are overlay and usage access; unlockAddAndLeave shows unlockRoom answering
        // an error without them.
        apps.grant(1);
        apps.grant(2);
        // The cast keeps asList from taking null as its varargs array, so the expected answer is
        // the one-element list [null] of a void success.
        assertEquals(asList((Object) null), apps.call("unlockRoom", "R1", "写完一章", asList(NOTES), asList()));
    }

    /**
     * Expected entry of listInstalledApps and getAppList, with only the package name and app name
     * set.
     */
    static AppSummary app(String pkg, String name) {
        AppSummary summary = new AppSummary();
        summary.packageName = pkg;
        summary.appName = name;
        return summary;
    }

    @Test
    public void connectRegistersTheDataHandlerAndRestoreReentersTheStoredRoom() {
        LockManager room = apps.app.dataManager;
        assertEquals(asList(true), apps.call("connect"));
        assertNotNull(room.dataHandler);
        // A second connect on an already connected session still answers [true].
        assertEquals(asList(true), apps.call("connect"));
        enter();
        // The room's process dies: a fresh LockManager, a fresh service; the session has lost it.
        room.scheduler.executor.shutdownNow();
        apps.app.dataManager = new LockManager(apps.app);
        apps.startRoom();
        apps.main.service.onServiceDisconnected(TwoApps.ROOM_SERVICE);
        assertEquals(asList((Object) null), apps.call("restore"));
        assertTrue(apps.app.dataManager.running);
        // The new LockManager never saw unlockRoom, so this condition must come from what was
        // stored before.
        assertEquals("写完一章", apps.app.dataManager.lockConfig.condition);
        assertNotNull(apps.app.dataManager.dataHandler);
    }

    @Test
    public void statusTipsAndPermissionRequestsUntilAllGranted() {
        // Before connect, getStatus answers an error triple instead of a ToggleValue.
        assertEquals(asList("Throwable", "未连接小黑屋", null), apps.call("getStatus"));
        apps.call("connect");
        apps.grant(1);
        ToggleValue status = (ToggleValue) ((List<?>) apps.call("getStatus")).get(0);
        // show 127 is 1+2+4+8+16+32+64, all seven bits; value 1 because only overlay was granted.
        assertEquals(127L, (long) status.show);
        assertEquals(1L, (long) status.value);
        // Mask 3 asks for the tips of bits 1 and 2, joined by a newline into one string.
        assertEquals(asList("请给小黑屋授予“悬浮窗权限”\n如“出现在其他应用上”或“显示在其他应用的上层”\n请给小黑屋授予“使用情况访问权限”"),
                apps.call("getPermissionTips", 3L));
        // requestPermissions answers only after its launches finish, so its answer lands later in
        // apps.answer.
        assertEquals("no answer", apps.call("requestPermissions", 127L));
        // The first launch carries no bit, so answerLaunch grants nothing.
        assertEquals(0, apps.answerLaunch());
        // Then one launch per missing bit, in increasing order; each result makes the next one
        // start.
        for (int bit : new int[]{2, 4, 8, 16, 32, 64}) {
            assertEquals(bit, apps.answerLaunch());
        }
        assertEquals("请开启 晨光写作·小黑屋 的自启动功能", ShadowToast.getTextOfLatestToast());
        // The pending requestPermissions call is answered only now.
        assertEquals(asList(true), apps.answer);
        assertEquals(127L, (long) ((ToggleValue) ((List<?>) apps.call("getStatus")).get(0)).value);
    }

    @Test
    public void appListsCacheTheirIcons() {
        assertEquals(asList("Throwable", "未连接小黑屋", null), apps.call("listInstalledApps"));
        apps.call("connect");
        assertEquals(asList(asList(app(NOTES, "Notes"))), apps.call("listInstalledApps"));
        // listInstalledApps wrote this icon; deleting it checks that getAppList writes it again.
        File icon = new File(apps.main.getCacheDir(), "appIcon/" + NOTES + ".png");
        assertTrue(icon.delete());
        // Outside the room, getAppList answers an error.
        assertEquals(asList("Throwable", "已离开小黑屋", null), apps.call("getAppList"));
        enter();
        assertEquals(asList(asList(app(NOTES, "Notes"))), apps.call("getAppList"));
        assertTrue(icon.exists());
    }

    @Test
    public void unlockAddAndLeave() {
        apps.call("connect");
        assertEquals(asList("Throwable", "未开通小黑屋权限", null), apps.call("unlockRoom", "R1", "c", asList(NOTES), asList()));
        assertFalse(apps.app.dataManager.running);
        enter();
        assertTrue(apps.app.dataManager.running);
        // The overlay view is added to the window manager, and its condition text carries a
        // full-width comma before the condition.
        assertTrue(apps.windows().contains(apps.app.dataManager.overlay));
        assertEquals("，写完一章", ((TextView) apps.app.dataManager.overlay.findViewById(R.id.unlockCondition)).getText().toString());
        // A second call while inside does nothing.
        assertEquals(asList((Object) null), apps.call("unlockRoom", "R2", "other", asList(), asList()));
        assertEquals("写完一章", apps.app.dataManager.lockConfig.condition);
        assertEquals(asList((Object) null), apps.call("addApp", NOTES, "Notes"));
        // addApp starts an activity carrying the package name as an extra.
        Intent jump = shadowOf(apps.app).getNextStartedActivity();
        assertEquals(NOTES, jump.getStringExtra("packageName"));
        assertEquals(asList((Object) null), apps.call("leaveLock"));
        assertFalse(apps.app.dataManager.running);
        assertEquals(asList("Throwable", "已离开小黑屋", null), apps.call("addApp", NOTES, "Notes"));
        // A failing leave still leaves the session outside.
        enter();
        // With no dataManager, the room's side of leaveLock fails and the answer is an error
        // triple.
        apps.roomService.dataManager = null;
        assertEquals(3, ((List<?>) apps.call("leaveLock")).size());
        assertFalse(apps.main.service.unlocked);
    }

    @Test
    public void roomCallbacksReachTheDartSide() throws Exception {
        apps.call("connect");
        enter();
        // Entering sends a line through the log callback.
        assertTrue(apps.dart.contains("log [startLock:enter]"));
        TextView escape = apps.app.dataManager.overlay.findViewById(R.id.clickUnlock);
        // The test clicks twice before expecting the unlock callback.
        escape.performClick();
        escape.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("unlock", apps.dart.get(apps.dart.size() - 1));
        // Transaction code 3 after the ILockDataHandler token carries a string list and reaches
        // the logs callback.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.selnelio.write.room.ILockDataHandler");
        data.writeStringList(asList("a", "b"));
        apps.app.dataManager.dataHandler.remote.transact(3, data, Parcel.obtain(), 0);
        ShadowLooper.idleMainLooper();
        assertEquals("logs [[a, b]]", apps.dart.get(apps.dart.size() - 1));
        // An error that the Dart side answers, or a channel with no listener, is raised, not taken as success.
        String api = "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.";
        // This log handler answers an error triple instead of an empty list.
        apps.main.messenger.setMessageHandler(api + "log",
                (bytes, reply) -> reply.reply(StandardCodec.INSTANCE.encode(asList("failed", "no log", null))));
        apps.app.dataManager.remoteLog("x");
        // The error surfaces when the looper runs the reply, as a ChannelException carrying the
        // answered code.
        assertEquals("failed", assertThrows(ChannelException.class, ShadowLooper::idleMainLooper).code);
        apps.main.messenger.setMessageHandler(api + "unlock", null);
        data = Parcel.obtain();
        data.writeInterfaceToken("com.selnelio.write.room.ILockDataHandler");
        // Transaction code 1 with no arguments triggers unlock, which now has no handler and
        // raises channel-error.
        apps.app.dataManager.dataHandler.remote.transact(1, data, Parcel.obtain(), 0);
        assertEquals("channel-error", assertThrows(ChannelException.class, ShadowLooper::idleMainLooper).code);
    }
}
