/*
 * Checks the path from a share to the listener on the intent_receiver channel. share writes real
 * files under the cache, exposes them through FileProvider, runs ReceiverActivity on them, and
 * returns the launch intent it started. That intent then goes to a MainActivity in one of two
 * ways. As a new intent to a running activity, the files are delivered on the next idle. As the
 * starting intent, they are delivered only after about a second.
 */
package com.selnelio.write;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.core.content.FileProvider;

import app.bridge2.StandardCodec;
import com.selnelio.intent_receiver.ReceiverActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Files shared into the app reach the Dart side as receiveFile on the intent_receiver channel. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverActivityTest {
    final Context app = RuntimeEnvironment.getApplication();

    /** Shares the named files (SEND for one, SEND_MULTIPLE for more); returns the intent it starts. */
    Intent share(String... names) throws Exception {
        // Each share clears the provider's root cache so the shared folder maps under this test's
        // cache.
        MainActivityTest.forgetFileProviderRoots();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : names) {
            File file = new File(app.getCacheDir(), "shared/" + name);
            file.getParentFile().mkdirs();
            // Each file holds its own name's bytes, so its size equals the name's length, as
            // receiveFile expects.
            Files.write(file.toPath(), name.getBytes());
            uris.add(FileProvider.getUriForFile(app, "com.example.app.fileProvider", file));
        }
        Intent send = new Intent(names.length == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("text/plain");
        if (names.length == 1) {
            send.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        ReceiverActivity receiver = Robolectric.buildActivity(ReceiverActivity.class, send).setup().get();
        // ReceiverActivity must finish during setup, and the intent it started must target
        // MainActivity as the launch activity.
        assertTrue(receiver.isFinishing());
        Intent started = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** What the Dart side gets for these files: name, path under cacheDir/intent_receiver, size. */
    List<Object> receiveFile(String... names) {
        List<Object> files = new ArrayList<>();
        for (String name : names) {
            // Example: a.txt maps to name a.txt, path cacheDir/intent_receiver/a.txt, and size 5.
            files.add(Map.of("name", name, "path", app.getCacheDir() + "/intent_receiver/" + name, "size", (long) name.length()));
        }
        // The call is sent as [method, arguments], the form Channel.invoke sends.
        return asList("receiveFile", files);
    }

    static List<Object> listen(MainActivity activity) {
        List<Object> calls = new ArrayList<>();
        // Replaces the channel's handler with one that records each decoded message and never
        // replies.
        activity.messenger.setMessageHandler("intent_receiver", (bytes, reply) -> calls.add(StandardCodec.INSTANCE.decode(bytes)));
        return calls;
    }

    @Test
    public void runningActivityGetsSharedFilesAtOnce() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<Object> calls = listen(main.get());
        // newIntent hands the share's launch intent to the activity that is already running.
        main.newIntent(share("a.txt"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(receiveFile("a.txt")), calls);
        main.newIntent(share("b.txt", "notes.md"));
        // Sent before idling, so the check below also shows that an intent without the extra adds
        // nothing.
        main.newIntent(new Intent(app, MainActivity.class)); // no extra: nothing
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(receiveFile("a.txt"), receiveFile("b.txt", "notes.md")), calls);
    }

    @Test
    public void activityStartedByAShareGetsTheFilesOneSecondLater() throws Exception {
        Intent one = share("a.txt");
        Intent two = share("b.txt", "notes.md");
        // The start time for the check that delivery waited at least a second.
        long t0 = System.currentTimeMillis();
        List<Object> first = listen(Robolectric.buildActivity(MainActivity.class, one).setup().get());
        List<Object> second = listen(Robolectric.buildActivity(MainActivity.class, two).setup().get());
        List<Object> plain = listen(Robolectric.buildActivity(MainActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        // Right after startup and an idle, nothing has been delivered yet.
        assertTrue(first.isEmpty() && second.isEmpty());
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds of real time, idling the main looper every 50 ms so posted
        // work can run.
        while ((first.isEmpty() || second.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(System.currentTimeMillis() - t0 >= 1000);
        assertEquals(asList(receiveFile("a.txt")), first);
        assertEquals(asList(receiveFile("b.txt", "notes.md")), second);
        // A MainActivity started without the extra receives nothing.
        assertTrue(plain.isEmpty());
    }
}
