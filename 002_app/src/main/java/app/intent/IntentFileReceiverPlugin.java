/*
 * Reads a list of cached files from the "intent_receiver" intent extra and sends each file's name,
 * path and size over a channel as a list of maps. onAttachedToEngine must run first, because it
 * creates the channel that sendFiles needs. On activity attach the plugin registers as an intent
 * listener and handles the launch intent, delaying that send by one second. Intents passed to
 * onNewIntent carry no activity, so their files are sent at once.
 */
package app.intent;

import activity.ActivityBinding;
import activity.ActivityListener;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import channel.Channel;
import channel.IntentListener;

import cache.CachedFile;

import kotlin.collections.CollectionsKt;

import engine.ActivityConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import plugin.PluginBinding;
import plugin.EnginePlugin;

import kotlin.jvm.internal.Intrinsics;

public final class IntentFileReceiverPlugin implements EnginePlugin, ActivityListener, IntentListener {
    public Channel channel;

    public final boolean handleIntent(Intent intent, FragmentActivity activity) {
        Bundle extras = intent.getExtras();
        // Returning false reports the intent as not handled; an extra that is present but holds no
        // list still counts as handled.
        if (extras == null || !extras.containsKey("intent_receiver")) {
            return false;
        }
        ArrayList files = extras.getParcelableArrayList("intent_receiver");
        if (files == null) {
            return true;
        }
        // The launch path waits one second on a new Timer, then sends on the UI thread; without an
        // activity, sending happens right away on the calling thread.
        if (activity != null) {
            new Timer().schedule(new DelayedFileDispatch(activity, this, files), 1000L);
            return true;
        }
        sendFiles(files);
        return true;
    }

    public final void sendFiles(List<CachedFile> files) {
        try {
            // The list is presized to the number of files.
            ArrayList maps = new ArrayList(CollectionsKt.collectionSizeOrDefault(files, 10));
            for (CachedFile cachedFile : files) {
                // This works as a null check: a null element throws, and the catch below drops the
                // whole batch.
                cachedFile.getClass();
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", cachedFile.name);
                map.put("path", cachedFile.path);
                map.put("size", cachedFile.size);
                maps.add(map);
            }
            List<Object> fileList = CollectionsKt.toList(maps);
            Channel currentChannel = this.channel;
            if (currentChannel != null) {
                currentChannel.invoke("receiveFile", fileList, null);
            } else {
                // If the engine attach never ran, this throws, and the catch below swallows it, so
                // nothing is sent and no error surfaces.
                Intrinsics.throwUninitializedPropertyAccessException("channel");
                throw null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onAttachedToActivity(ActivityBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        ActivityConnection connection = (ActivityConnection) binding;
        // After this registration, later intents reach onNewIntent.
        connection.intentListeners.add(this);
        FragmentActivity activity = (FragmentActivity) connection.activity;
        Intent intent = activity.getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
        handleIntent(intent, activity);
    }

    @Override
    public final void onAttachedToEngine(PluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        this.channel = new Channel(flutterPluginBinding.messenger, "intent_receiver");
    }

    @Override
    public final void onDetachedFromActivity() {
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public final void onDetachedFromEngine(PluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
    }

    @Override
    public final boolean onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        return handleIntent(intent, null);
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
    }
}
