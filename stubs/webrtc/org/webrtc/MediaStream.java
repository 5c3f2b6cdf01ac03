// Stand-in for WebRTC (org.webrtc), whose native media engine cannot load on the JVM; written from the app's callers. Signalling is real (SDP and ICE strings, observer callbacks); no media flows.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A set of tracks sent or received together. Tracks may be removed while iterating. */
public class MediaStream {
    public final List<AudioTrack> audioTracks = new CopyOnWriteArrayList<>();
    public final List<VideoTrack> videoTracks = new CopyOnWriteArrayList<>();
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean addTrack(AudioTrack track) {
        return track != null && audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return track != null && videoTracks.add(track);
    }

    public boolean removeTrack(AudioTrack track) {
        return track != null && audioTracks.remove(track);
    }

    public boolean removeTrack(VideoTrack track) {
        return track != null && videoTracks.remove(track);
    }

    @Override
    public String toString() {
        return "[" + id + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
    }
}
