/*
 * Pairs an RTSP session with one track's RTP loadable. The constructor builds the loadable with a
 * callback that points back at this holder, plus a store that links the session to the track's
 * sample buffer.
 */
package app.bridge;

import source.SampleBuffer;

import storage.PrefsStore;

public final class RtspLoaderHolder {
    public final RtpLoadable loader;
    public String ownerName;
    public final RtspPeriod session;
    public final TrackSpec tracks;

    public RtspLoaderHolder(RtspPeriod period, TrackSpec trackSpec, int i, SampleBuffer sampleBuffer, RtpDataChannelFactory channelFactory) {
        this.session = period;
        this.tracks = trackSpec;
        this.loader = new RtpLoadable(i, trackSpec, new DispatchingCallback(this, 0), new PrefsStore(period, sampleBuffer, 9, false), channelFactory);
    }
}
