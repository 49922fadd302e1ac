/*
 * Owns the per-track loading pieces of an RTSP session: a task loader named with the track index,
 * a sample buffer drawing on the session's allocator, and the holder whose RTP loadable feeds that
 * buffer. cancel marks the loadable cancelled and notifies the session only once, because the
 * loadCanceled flag makes repeat calls do nothing.
 */
package app.bridge;

import source.SampleBuffer;

public final class RtspLoaderWrapper {
    public final upstream.TaskLoader allocator;
    public final SampleBuffer mediaSourceFactory;
    public boolean released;
    public final RtspLoaderHolder rtspLoader;
    public final RtspPeriod session;
    public boolean loadCanceled;

    public RtspLoaderWrapper(RtspPeriod period, TrackSpec trackSpec, int i, RtpDataChannelFactory channelFactory) {
        this.session = period;
        this.allocator = new upstream.TaskLoader(com.umeng.commonsdk.a_2.l(i, "ExoPlayer:RtspMediaPeriod:RtspLoaderWrapper "));
        SampleBuffer sampleBuffer = new SampleBuffer(period.allocator, null, null);
        this.mediaSourceFactory = sampleBuffer;
        this.rtspLoader = new RtspLoaderHolder(period, trackSpec, i, sampleBuffer, channelFactory);
        // The buffer reports format changes through the session's shared format listener.
        sampleBuffer.formatListener = period.formatListener;
    }

    public final void cancel() {
        RtspLoaderHolder rtspLoaderHolder = this.rtspLoader;
        if (!this.loadCanceled) {
            // The loadable's flag is set before the session is told, so the session's cancel
            // handling already sees this load as cancelled.
            rtspLoaderHolder.loader.loadCancelled = true;
            this.loadCanceled = true;
            RtspPeriod.handleLoadCancel(this.session);
        }
    }
}
