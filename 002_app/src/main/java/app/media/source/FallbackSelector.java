/*
 * Decides, after a load failure for a URI, whether to exclude that playlist entry for a time
 * instead of retrying it. It counts how many variants are still excluded, passes those counts with
 * the failure to SdkHelper.selectFallback, and excludes the failed entry only when the selection
 * has type 2.
 */
package app.media.source;

import upstream.LoadFailure;

import android.net.Uri;
import android.os.SystemClock;

import java.util.List;

import common.Environment;

import policy.SdkHelper;

import retry.EntryCountResult;
import retry.FallbackSelection;

public final class FallbackSelector implements PlaylistListener {
    public final LockController tracker;

    public FallbackSelector(LockController tracker) {
        this.tracker = tracker;
    }

    @Override
    public final boolean shouldFallback(Uri uri, LoadFailure failure, boolean forceRetry) {
        // While the tracker has a non-null current value, no fallback is ever chosen.
        if (this.tracker.current != null) {
            return false;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Playlist playlist = this.tracker.playlist;
        String name = Environment.NAME;
        List list = playlist.variants;
        int excludedCount = 0;
        // A variant counts as excluded only while now is before its excludeUntilMs; at now 4000, a
        // deadline of 5000 counts and 4000 does not.
        for (int i = 0; i < list.size(); i++) {
            PlaylistEntry entry = (PlaylistEntry) this.tracker.entries.get(((Variant) list.get(i)).url);
            if (entry != null && elapsedRealtime < entry.excludeUntilMs) {
                excludedCount++;
            }
        }
        EntryCountResult counts = new EntryCountResult(1, 0, this.tracker.playlist.variants.size(), excludedCount);
        this.tracker.errorPolicy.getClass();
        FallbackSelection selection = SdkHelper.selectFallback(counts, failure);
        if (selection == null || selection.type != 2) {
            return false;
        }
        PlaylistEntry target = (PlaylistEntry) this.tracker.entries.get(uri);
        // A URI with no tracked entry returns false; otherwise the result is whatever exclude
        // reports for the selected duration.
        return target != null && PlaylistEntry.exclude(target, selection.duration);
    }

    @Override
    public final void detach() {
        this.tracker.listeners.remove(this);
    }
}
