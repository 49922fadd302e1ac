/*
 * Collects the stream URIs of a SEND or SEND_MULTIPLE intent, copies each one through
 * IntentReceiverUtils, and passes the resulting records to this app's launch activity. Any other
 * action gives an empty list, which is still sent along with the launch.
 */
package com.selnelio.intent_receiver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cache.CachedFile;

import java.util.ArrayList;

/**
 * The share target: caches each shared stream and hands the list to this app's launch activity
 * in the intent_receiver extra.
 */
public class ReceiverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            }
        }
        ArrayList<CachedFile> files = new ArrayList<>();
        for (Uri uri : uris) {
            CachedFile file = IntentReceiverUtils.cacheUriToFile(this, uri);
            // A stream that fails to copy is dropped, so the list can be shorter than the shared
            // URIs, or empty.
            if (file != null) {
                files.add(file);
            }
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launch.putParcelableArrayListExtra("intent_receiver", files);
        startActivity(launch);
        // finish follows startActivity at once, so this activity shows no screen of its own.
        finish();
    }
}
