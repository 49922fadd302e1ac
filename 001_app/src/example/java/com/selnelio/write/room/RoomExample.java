/*
 * Runs the room app's main flow once, from start to end, and prints each step instead of
 * asserting. TwoApps holds both apps and answers the calls a Dart caller would make. The test
 * itself acts as the system: it grants permissions, answers launched activities, sends broadcasts
 * and advances the main looper. Each dart call goes through apps.call and prints its answer
 * through show. dartReceived prints the callbacks in apps.dart that have not been printed yet.
 */
package com.selnelio.write.room;

import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.brirara.LockManager;
import app.bridge2.AppSummary;
import app.bridge2.ToggleValue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The room app's start: the room app and the writing app in one process, the writing app's
 * MainActivity driving the room's real LockService; this plays the Dart side and the system.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomExample {
    TwoApps apps;
    /**
     * Count of apps.dart entries already printed; dartReceived moves it forward so each callback
     * line prints once over the whole run.
     */
    int logsShown;

    /**
     * Passes method and args to apps.call unchanged and returns its answer; the printed line is
     * only for reading the run.
     */
    Object dart(String method, Object... args) {
        Object answer = apps.call(method, args);
        System.out.println("Dart -> " + method + " " + asList(args) + "  <- " + show(answer));
        return answer;
    }

    /**
     * Formats the answers that print poorly through toString. If the first element of a list is a
     * ToggleValue, its show and value are printed. If the first element is a non-empty list of
     * AppSummary, each package and name is printed, e.g. [[com.example.notes, Notes]]. Anything
     * else, including an empty list or null, falls back to String.valueOf, which gives "null" for
     * null.
     */
    static String show(Object answer) {
        if (answer instanceof List && !((List<?>) answer).isEmpty()) {
            Object value = ((List<?>) answer).get(0);
            if (value instanceof ToggleValue) {
                return "[show=" + ((ToggleValue) value).show + ", granted=" + ((ToggleValue) value).value + "]";
            }
            if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof AppSummary) {
                StringBuilder text = new StringBuilder("[");
                for (Object app : (List<?>) value) {
                    text.append("[").append(((AppSummary) app).packageName).append(", ").append(((AppSummary) app).appName).append("]");
                }
                return text + "]";
            }
        }
        return String.valueOf(answer);
    }

    void system(String text) {
        System.out.println("system: " + text);
    }

    void dartReceived() {
        // Starts at logsShown rather than 0, so entries printed by an earlier call are skipped.
        for (; logsShown < apps.dart.size(); logsShown++) {
            System.out.println("Dart <- WriteRoomFlutterApi." + apps.dart.get(logsShown));
        }
    }

    @Test
    public void run() {
        apps = new TwoApps();
        apps.install("com.example.notes", "Notes");
        system("room app started (App, LockService), writing app's MainActivity started");
        dart("setEnabled", true);
        dart("connect");
        dart("getStatus");
        // Grants only bit 1 ahead of the request; 127 asks for all seven bits, 1 through 64.
        apps.grant(1);
        system("the user grants 悬浮窗权限 (bit 1)");
        dart("requestPermissions", 127L);
        // Repeats answerLaunch, printing the bit it returns and the latest toast, until
        // apps.answer holds a List, which is then printed as the requestPermissions reply.
        for (int bit = apps.answerLaunch(); !(apps.answer instanceof List); bit = apps.answerLaunch()) {
            system("LaunchActivity (openPermission " + bit + ") returned; shown: " + ShadowToast.getTextOfLatestToast().replace('\n', ' '));
        }
        System.out.println("Dart <- requestPermissions " + apps.answer);
        dart("getStatus");
        dart("getPermissionTips", 3L);
        dart("unlockRoom", "R1", "写完第一章", asList("com.example.notes"), asList());
        // The room's layer, read after unlockRoom and checked for presence in the window manager,
        // visibility and its unlockCondition text.
        View layer = apps.app.dataManager.overlay;
        system("layer in the window manager: " + apps.windows().contains(layer) + ", visible=" + (layer.getVisibility() == View.VISIBLE)
                + ", text: " + ((TextView) layer.findViewById(R.id.unlockCondition)).getText());
        dart("getAppList");
        dart("addApp", "com.example.notes", "Notes");
        Intent jump = shadowOf(apps.app).getNextStartedActivity();
        system("started " + jump.getComponent().getShortClassName() + " packageName=" + jump.getStringExtra("packageName")
                + "; toast: " + ShadowToast.getTextOfLatestToast());
        // Ten seconds of main-looper time let the return to the writing app run; RoomTest shows
        // that it has not fired at nine seconds.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        jump = shadowOf(apps.app).getNextStartedActivity();
        system("10 s later: started " + jump.getComponent().getShortClassName() + " packageName=" + jump.getStringExtra("packageName"));
        // A close-system-dialogs broadcast with reason homekey is how the home key reaches the
        // room's home receiver.
        apps.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        system("home key: layer visible=" + (layer.getVisibility() == View.VISIBLE));
        dartReceived();
        // The first click only changes the escape label's text (RoomTest sees it revert after two
        // seconds); the second click, right after it, stops the room.
        TextView escape = layer.findViewById(R.id.clickUnlock);
        escape.performClick();
        system("first click on 逃离小黑屋: " + escape.getText());
        escape.performClick();
        ShadowLooper.idleMainLooper();
        system("second click: room running=" + apps.app.dataManager.running + ", layer in the window manager: " + apps.windows().contains(layer));
        dartReceived();
        dart("leaveLock");
        dart("unlockRoom", "R1", "写完第二章", asList("com.example.notes"), asList());
        system("the room's process is killed: a fresh LockManager and LockService");
        // A fresh LockManager has running false, but the room that startLock stored in the "room"
        // preferences is still there for restore.
        apps.app.dataManager = new LockManager(apps.app);
        apps.startRoom();
        // The writing app sees the connection drop before isConnected and restore are called.
        apps.main.service.onServiceDisconnected(TwoApps.ROOM_SERVICE);
        dart("isConnected");
        dart("restore");
        system("room running=" + apps.app.dataManager.running + ", condition: " + apps.app.dataManager.lockConfig.condition);
        dartReceived();
        dart("leaveLock");
    }
}
