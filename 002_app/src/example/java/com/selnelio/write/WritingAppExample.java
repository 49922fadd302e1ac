/*
 * Walks MainActivity through the writing app's start and prints each step, with no assertions: the
 * Dart calls and their answers, and what the system does in between. It starts without a room app,
 * so binding LockService fails, then calls the host API. It registers a package installer so that
 * installRoom's started activity resolves, installs a room app 1.0 and returns RESULT_OK. Finally
 * another app shares a cached text file; ReceiverActivity handles it, and the intent it starts is
 * handed to MainActivity as a new intent.
 */
package com.selnelio.write;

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
import com.selnelio.intent_receiver.ReceiverActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The writing app's start: MainActivity, with this class playing the Dart side and the system. */
@RunWith(RobolectricTestRunner.class)
public class WritingAppExample {
    MainActivity activity;

    /**
     * Sends no arguments as null and otherwise as a list; the reply callback prints the decoded
     * answer.
     */
    void call(String name, Object... args) {
        Object message = args.length == 0 ? null : Arrays.asList(args);
        System.out.println("Dart -> " + name + " " + message);
        activity.messenger.send("dev.flutter.pigeon.bailing_mobile.WriteRoomHostApi." + name, StandardCodec.INSTANCE.encode(message),
                bytes -> System.out.println("Dart <- " + name + " " + StandardCodec.INSTANCE.decode(bytes)));
        // Idling runs work posted to the main looper, so answers and their prints come before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        System.out.println("system: start MainActivity (no room app installed)");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // Any bind of the room's LockService now fails, as for a device without the room app.
        shadowOf(activity.getApplication()).declareComponentUnbindable(
                new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.service.LockService"));
        // Prints whatever MainActivity sends on this channel, which the share at the end can
        // reach.
        activity.messenger.setMessageHandler("intent_receiver",
                (bytes, reply) -> System.out.println("Dart <- intent_receiver " + StandardCodec.INSTANCE.decode(bytes)));
        call("isEnabled");
        call("setEnabled", true);
        call("isEnabled");
        call("connect");
        call("getStatus");
        call("getDetails");

        // An activity with an ACTION_VIEW filter for the APK type, so the intent installRoom
        // starts can resolve.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, filter);
        call("installRoom");
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Prints the request code, the intent's action, data and type, and the size of r.apk in
        // the cache.
        System.out.println("system: started for result " + asked.requestCode + ": " + asked.intent.getAction() + " "
                + asked.intent.getDataString() + " " + asked.intent.getType() + " ("
                + new File(activity.getCacheDir(), "r.apk").length() + " bytes)");
        System.out.println("system: the installer installs the room app 1.0 and returns");
        PackageInfo room = new PackageInfo();
        room.packageName = "com.selnelio.write.room";
        room.versionName = "1.0";
        room.applicationInfo = new ApplicationInfo();
        room.applicationInfo.packageName = room.packageName;
        shadowOf(activity.getPackageManager()).installPackage(room);
        // Returning RESULT_OK after the package is installed lets the next getDetails see version
        // 1.0.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        call("getDetails");

        File draft = new File(activity.getCacheDir(), "shared/draft.txt");
        draft.getParentFile().mkdirs();
        Files.write(draft.toPath(), "第一章".getBytes("UTF-8"));
        // The stream URI comes from FileProvider under the given authority for a file under
        // cache/shared.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.example.app.fileProvider", draft));
        System.out.println("system: another app shares " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        ReceiverActivity receiver = Robolectric.buildActivity(ReceiverActivity.class, send).setup().get();
        Intent launch = shadowOf(receiver).getNextStartedActivity();
        System.out.println("system: ReceiverActivity finished " + receiver.isFinishing() + ", starts " + launch.getComponent().getShortClassName());
        // The activity ReceiverActivity started is delivered to MainActivity as a new intent, then
        // the looper is idled.
        main.newIntent(launch);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
