// Stand-in for WebRTC (org.webrtc), whose native media engine cannot load on the JVM; written from the app's callers. Signalling is real (SDP and ICE strings, observer callbacks); no media flows.
package org.webrtc;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One call's connection. Offers and answers are real SDP text naming the local tracks; setting a
 * local description gathers one host candidate per media section; once both descriptions are set
 * ICE reports CHECKING then CONNECTED and the remote side's tracks (from its SDP) arrive through
 * onAddStream/onAddTrack. close() reports ICE CLOSED. Every callback runs on this connection's
 * own signalling thread, as in WebRTC.
 */
public class PeerConnection {

    public enum SignalingState {
        STABLE,
        HAVE_LOCAL_OFFER,
        HAVE_LOCAL_PRANSWER,
        HAVE_REMOTE_OFFER,
        HAVE_REMOTE_PRANSWER,
        CLOSED
    }

    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        COMPLETED,
        FAILED,
        DISCONNECTED,
        CLOSED
    }

    public enum IceGatheringState {
        NEW,
        GATHERING,
        COMPLETE
    }

    public enum TlsCertPolicy {
        TLS_CERT_POLICY_SECURE,
        TLS_CERT_POLICY_INSECURE_NO_CHECK
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;
        public final TlsCertPolicy tlsCertPolicy;

        private IceServer(List<String> urls, String username, String password, TlsCertPolicy tlsCertPolicy) {
            this.urls = urls;
            this.username = username;
            this.password = password;
            this.tlsCertPolicy = tlsCertPolicy;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "] [" + tlsCertPolicy + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";
            private TlsCertPolicy tlsCertPolicy = TlsCertPolicy.TLS_CERT_POLICY_SECURE;

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty() || urls.get(0) == null) {
                    throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                }
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public Builder setTlsCertPolicy(TlsCertPolicy tlsCertPolicy) {
                this.tlsCertPolicy = tlsCertPolicy;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password, tlsCertPolicy);
            }
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The ICE server list is copied and kept but never contacted in this stub, so no
     * server-reflexive or relay candidates are ever gathered, unlike WebRTC, which uses these
     * servers through STUN and TURN.
     */
    private final List<IceServer> iceServers;
    private final Observer observer;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor();
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(22);
    private final String fingerprint = randomFingerprint();
    private final long sessionId = Math.abs(RANDOM.nextLong() % 1000000000000000000L);
    private int sessionVersion = 1;

    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private MediaStream remoteStream;
    private boolean disposed;

    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.iceServers = iceServers == null ? new ArrayList<IceServer>() : new ArrayList<>(iceServers);
        this.observer = observer;
    }

    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        final boolean wantAudio = wants(constraints, "OfferToReceiveAudio");
        final boolean wantVideo = wants(constraints, "OfferToReceiveVideo");
        runOnSignaling(new Runnable() {
            @Override
            public void run() {
                if (signalingState == SignalingState.CLOSED) {
                    sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                    return;
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp(true, wantAudio, wantVideo)));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        runOnSignaling(new Runnable() {
            @Override
            public void run() {
                if (signalingState != SignalingState.HAVE_REMOTE_OFFER || remoteDescription == null) {
                    sdpObserver.onCreateFailure("CreateAnswer: Session error code: ERROR_CONTENT. Session error description: Called in wrong state: " + signalingState);
                    return;
                }
                boolean remoteAudio = remoteDescription.description.contains("m=audio");
                boolean remoteVideo = remoteDescription.description.contains("m=video");
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp(false, remoteAudio, remoteVideo)));
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        runOnSignaling(new Runnable() {
            @Override
            public void run() {
                if (signalingState == SignalingState.CLOSED || sdp == null) {
                    sdpObserver.onSetFailure("SetLocalDescription failed: " + (sdp == null ? "no description" : "closed"));
                    return;
                }
                if (sdp.type == SessionDescription.Type.ANSWER && signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    sdpObserver.onSetFailure("Failed to set local answer sdp: Called in wrong state: " + signalingState);
                    return;
                }
                localDescription = sdp;
                changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
                sdpObserver.onSetSuccess();
                gatherCandidates(sdp.description);
                connectIfNegotiated();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        runOnSignaling(new Runnable() {
            @Override
            public void run() {
                if (signalingState == SignalingState.CLOSED || sdp == null || sdp.description == null || !sdp.description.startsWith("v=0")) {
                    sdpObserver.onSetFailure("SetRemoteDescription failed: " + (sdp == null ? "no description" : signalingState == SignalingState.CLOSED ? "closed" : "SDP does not start with v=0"));
                    return;
                }
                if (sdp.type == SessionDescription.Type.ANSWER && signalingState != SignalingState.HAVE_LOCAL_OFFER) {
                    sdpObserver.onSetFailure("Failed to set remote answer sdp: Called in wrong state: " + signalingState);
                    return;
                }
                remoteDescription = sdp;
                changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
                sdpObserver.onSetSuccess();
                connectIfNegotiated();
            }
        });
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    /** Remote candidates are taken once a remote description is set. */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (candidate == null || remoteDescription == null || signalingState == SignalingState.CLOSED) {
            return false;
        }
        synchronized (remoteCandidates) {
            // The remote candidate is only stored here and nothing reads it again, whereas WebRTC
            // pairs each remote candidate with local ones and runs connectivity checks on it.
            remoteCandidates.add(candidate);
        }
        return true;
    }

    /**
     * Adding or removing a stream in this stub never calls onRenegotiationNeeded, unlike WebRTC,
     * which signals through the observer that a new offer is needed.
     */
    public boolean addStream(MediaStream stream) {
        if (stream == null || signalingState == SignalingState.CLOSED) {
            return false;
        }
        synchronized (senders) {
            localStreams.add(stream);
            for (AudioTrack track : stream.audioTracks) {
                senders.add(new RtpSender(track));
            }
            for (VideoTrack track : stream.videoTracks) {
                senders.add(new RtpSender(track));
            }
        }
        return true;
    }

    public void removeStream(MediaStream stream) {
        if (stream == null) {
            return;
        }
        synchronized (senders) {
            localStreams.remove(stream);
            List<RtpSender> kept = new ArrayList<>();
            for (RtpSender sender : senders) {
                MediaStreamTrack track = sender.track();
                if (!stream.audioTracks.contains(track) && !stream.videoTracks.contains(track)) {
                    kept.add(sender);
                }
            }
            senders.clear();
            senders.addAll(kept);
        }
    }

    public List<RtpSender> getSenders() {
        synchronized (senders) {
            return new ArrayList<>(senders);
        }
    }

    /** Stats of the transport: no media flows, so the byte counters stay at zero. */
    public void getStats(final RTCStatsCollectorCallback callback) {
        runOnSignaling(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis() * 1000;
                Map<String, RTCStats> stats = new LinkedHashMap<>();
                Map<String, Object> pc = new LinkedHashMap<>();
                pc.put("dataChannelsOpened", 0L);
                pc.put("dataChannelsClosed", 0L);
                stats.put("RTCPeerConnection", new RTCStats(now, "peer-connection", "RTCPeerConnection", pc));
                Map<String, Object> transport = new LinkedHashMap<>();
                transport.put("bytesSent", BigInteger.ZERO);
                transport.put("bytesReceived", BigInteger.ZERO);
                transport.put("dtlsState", iceConnectionState == IceConnectionState.CONNECTED ? "connected" : "new");
                stats.put("RTCTransport_0_1", new RTCStats(now, "transport", "RTCTransport_0_1", transport));
                callback.onStatsDelivered(new RTCStatsReport(now, stats));
            }
        });
    }

    /**
     * In this stub close() only queues the change, so the CLOSED callbacks arrive later on the
     * signalling thread, whereas WebRTC closes synchronously before returning.
     */
    public void close() {
        runOnSignaling(new Runnable() {
            @Override
            public void run() {
                if (signalingState == SignalingState.CLOSED) {
                    return;
                }
                changeSignaling(SignalingState.CLOSED);
                changeIce(IceConnectionState.CLOSED);
            }
        });
    }

    /**
     * Unlike WebRTC, whose dispose() first calls close() and then disposes the local streams, this
     * one only clears its lists and shuts the signalling thread. No CLOSED callbacks follow, and
     * any task queued afterwards is dropped by runOnSignaling.
     */
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        synchronized (senders) {
            senders.clear();
            localStreams.clear();
        }
        signalingThread.shutdown();
    }

    private void runOnSignaling(Runnable task) {
        if (signalingThread.isShutdown()) {
            return;
        }
        signalingThread.execute(task);
    }

    private void changeSignaling(SignalingState state) {
        if (signalingState == state) {
            return;
        }
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void changeIce(IceConnectionState state) {
        if (iceConnectionState == state) {
            return;
        }
        iceConnectionState = state;
        observer.onIceConnectionChange(state);
    }

    private void gatherCandidates(String sdp) {
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        int index = 0;
        // Each m= line yields exactly one loopback host candidate, with a random port from 50000
        // to 59999 and no network probing. WebRTC gathers its candidates from the device's real
        // interfaces instead.
        for (String line : sdp.split("\\r\\n")) {
            if (line.startsWith("m=")) {
                String mid = String.valueOf(index);
                String candidate = String.format(Locale.US,
                        "candidate:%d 1 udp 2122260223 127.0.0.1 %d typ host generation 0 ufrag %s network-id 1",
                        1000 + index, 50000 + RANDOM.nextInt(10000), iceUfrag);
                observer.onIceCandidate(new IceCandidate(mid, index, candidate));
                index++;
            }
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /** Both sides' descriptions set: ICE connects and the remote tracks arrive. */
    private void connectIfNegotiated() {
        // In this stub ICE moves straight to CHECKING and then CONNECTED once both descriptions
        // are set, even if no candidates were exchanged. In WebRTC the connection succeeds only
        // after a candidate pair passes its checks.
        if (localDescription == null || remoteDescription == null || signalingState != SignalingState.STABLE
                || iceConnectionState != IceConnectionState.NEW) {
            return;
        }
        changeIce(IceConnectionState.CHECKING);
        changeIce(IceConnectionState.CONNECTED);
        observer.onIceConnectionReceivingChange(true);
        if (remoteStream == null) {
            remoteStream = remoteStreamFrom(remoteDescription.description);
            if (!remoteStream.audioTracks.isEmpty() || !remoteStream.videoTracks.isEmpty()) {
                observer.onAddStream(remoteStream);
                MediaStream[] streams = {remoteStream};
                for (AudioTrack track : remoteStream.audioTracks) {
                    observer.onAddTrack(new RtpReceiver(track), streams);
                }
                for (VideoTrack track : remoteStream.videoTracks) {
                    observer.onAddTrack(new RtpReceiver(track), streams);
                }
            }
        }
    }

    /** The tracks the remote SDP sends: each audio or video section that is not recvonly or inactive. */
    private static MediaStream remoteStreamFrom(String sdp) {
        String streamId = "remote";
        List<String[]> sections = new ArrayList<>();
        String kind = null;
        String direction = "sendrecv";
        String trackId = null;
        for (String line : sdp.split("\\r?\\n")) {
            if (line.startsWith("m=")) {
                if (kind != null) sections.add(new String[]{kind, direction, trackId});
                kind = line.substring(2, line.indexOf(' ') > 2 ? line.indexOf(' ') : line.length());
                direction = "sendrecv";
                trackId = null;
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive")) {
                direction = line.substring(2);
            } else if (line.startsWith("a=msid:")) {
                String[] parts = line.substring(7).split(" ");
                streamId = parts[0];
                if (parts.length > 1) trackId = parts[1];
            }
        }
        if (kind != null) sections.add(new String[]{kind, direction, trackId});
        MediaStream stream = new MediaStream(streamId);
        int n = 0;
        for (String[] section : sections) {
            boolean sends = "sendrecv".equals(section[1]) || "sendonly".equals(section[1]);
            String id = section[2] != null ? section[2] : streamId + "_" + section[0] + n;
            if (sends && "audio".equals(section[0])) {
                stream.addTrack(new AudioTrack(id));
            } else if (sends && "video".equals(section[0])) {
                stream.addTrack(new VideoTrack(id));
            }
            n++;
        }
        return stream;
    }

    private String buildSdp(boolean offer, boolean audioSection, boolean videoSection) {
        MediaStreamTrack localAudio = null;
        MediaStreamTrack localVideo = null;
        String streamId = "-";
        synchronized (senders) {
            for (RtpSender sender : senders) {
                MediaStreamTrack track = sender.track();
                if (MediaStreamTrack.AUDIO_TRACK_KIND.equals(track.kind()) && localAudio == null) localAudio = track;
                if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(track.kind()) && localVideo == null) localVideo = track;
            }
            if (!localStreams.isEmpty()) streamId = localStreams.get(0).getId();
        }
        boolean audio = audioSection || localAudio != null;
        boolean video = videoSection || localVideo != null;
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        sdp.append("a=group:BUNDLE").append(audio ? " 0" : "").append(video ? (audio ? " 1" : " 0") : "").append("\r\n");
        sdp.append("a=msid-semantic: WMS ").append(streamId).append("\r\n");
        int mid = 0;
        if (audio) {
            appendSection(sdp, offer, "audio", "111", "a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n", mid++, localAudio, streamId);
        }
        if (video) {
            appendSection(sdp, offer, "video", "96", "a=rtpmap:96 VP8/90000\r\na=rtcp-fb:96 nack\r\na=rtcp-fb:96 nack pli\r\n", mid, localVideo, streamId);
        }
        return sdp.toString();
    }

    private void appendSection(StringBuilder sdp, boolean offer, String kind, String payload, String codecLines,
                               int mid, MediaStreamTrack localTrack, String streamId) {
        sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payload).append("\r\n");
        sdp.append("c=IN IP4 0.0.0.0\r\n");
        sdp.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
        sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
        sdp.append("a=ice-pwd:").append(icePwd).append("\r\n");
        sdp.append("a=ice-options:trickle\r\n");
        sdp.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
        sdp.append("a=setup:").append(offer ? "actpass" : "active").append("\r\n");
        sdp.append("a=mid:").append(mid).append("\r\n");
        sdp.append(localTrack != null ? "a=sendrecv\r\n" : "a=recvonly\r\n");
        if (localTrack != null) {
            sdp.append("a=msid:").append(streamId).append(' ').append(localTrack.id()).append("\r\n");
        }
        sdp.append("a=rtcp-mux\r\n");
        sdp.append(codecLines);
    }

    private static boolean wants(MediaConstraints constraints, String key) {
        if (constraints == null) return true;
        for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
            if (key.equals(pair.getKey())) return "true".equals(pair.getValue());
        }
        return true;
    }

    private static String randomToken(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return token.toString();
    }

    private static String randomFingerprint() {
        StringBuilder fp = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            if (i > 0) fp.append(':');
            fp.append(String.format(Locale.US, "%02X", RANDOM.nextInt(256)));
        }
        return fp.toString();
    }
}
