/*
 * Runs one side of a WebRTC call: a PeerConnection built from one PeerConnectionFactory, plus a
 * JSON signalling channel over a WebSocket. The constructor initialises the factory and reads
 * connection options. start() fetches an id over HTTP when none was given, opens the socket and
 * builds local camera and microphone tracks. Outgoing calls go through callWithId, createOffer,
 * onCreateSuccess and an OFFER message; incoming OFFER, ANSWER and CANDIDATE messages are
 * dispatched by processSignalingMessage into the same SdpObserver callbacks, which move their work
 * to the main looper. Outgoing messages pass through messageQueue, and disconnect() tears media
 * down before closing the connection and socket on an io thread.
 */
package com.zaldezo.patient.share.webrtc;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zaldezo.base.util.StringUtils;
import com.zaldezo.patient.mvvm.model.configuration.CallSettings;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.webrtc.jio.CallStatLogger;
import com.zaldezo.patient.share.webrtc.jio.JioCallInfoCallback;
import com.zaldezo.patient.share.webrtc.jioexception.SetSDPException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.UUID;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioUtils;

import timber.log.Timber;

/**
 * Acts as its own PeerConnection.Observer and SdpObserver, so every connection and SDP event lands
 * in the methods below; the PeerCallBack hooks in this class only log and mark the points where
 * call events are reported.
 */
public class Peer implements PeerCallBack, PeerConnection.Observer, SdpObserver {

    /* Public Property */
    public String id;
    /**
     * Set to DISCONNECTING when the socket is opened, to CONNECTED by an OPEN message, and to
     * DISCONNECTED by socket close, socket error or disconnect(); drainMessages keeps queued
     * messages only while it is DISCONNECTED.
     */
    public PeerClientState state;

    /* Private Property */
    private String path;
    private String key;
    private String url;
    private MediaConstraints audioConstraints;
    private WebSocketClient webSock;
    private ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
    /**
     * Serialised JSON signalling messages waiting to be sent; sendMessage appends to it and
     * drainMessages flushes it, replacing the list afterwards.
     */
    private ArrayList<String> messageQueue;
    /**
     * Checked together with disconnectedIceTimer to decide whether a new ICE disconnect timer may
     * be scheduled; cleared when the timer fires or is stopped.
     */
    private boolean isTimeRunning = false;
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    /**
     * True while this side created the offer; onCreateSuccess uses it to choose between an OFFER
     * and an ANSWER message, and onSetSuccess creates an answer only when it is false.
     */
    private boolean isInitiator;
    /**
     * Peer id that outgoing messages are addressed to; taken from callWithId or from the src of a
     * received OFFER, and cleared by disconnect().
     */
    private String dstId;
    /**
     * Shared id of one media connection, generated as a random UUID on the calling side or copied
     * from a received OFFER, and echoed in every candidate, offer and answer payload.
     */
    private String connectionId;
    /**
     * Sender carrying the local video track, found by findVideoSender and used by
     * setVideoMaxBitrate to cap the outgoing bitrate.
     */
    private RtpSender localVideoSender;
    private boolean isVoiceOnly;
    /**
     * One-shot guard: once disconnect() has started, later calls return immediately.
     */
    private boolean isDisconnecting = false;
    private CallStatLogger mCallStatLogger;
    /**
     * Pending task that closes the connection if ICE stays DISCONNECTED for ten seconds; null when
     * none is pending.
     */
    private TimerTask disconnectedIceTimer;

    /* Constant */
    private static final String TAG = Peer.class.getName();
    /**
     * Used when opts has no path or key; a path of / is turned into an empty string at the end of
     * the constructor.
     */
    private static final String DEFAULT_PATH = "/peerjs";
    private static final String DEFAULT_KEY = "peerjs";
    /**
     * Filled with url, path, key, id and then id again as the token, e.g. url U, path /peerjs, key
     * peerjs and id abc give U/peerjs?key=peerjs&id=abc&token=abc.
     */
    private static final String kWsURLTemplate = "%s%s?key=%s&id=%s&token=%s";
    /**
     * Only the initial capacity of the list that replaces messageQueue after a flush; nothing
     * limits how many messages can be queued.
     */
    private static final int KMESSAGE_QUEUE_CAPACITY = 10;
    /**
     * Always placed first in the list built by getIceServers, ahead of any configured servers.
     */
    private static final String KDEFAULT_STUN_SERVER_URL = "stun:stun.l.google.com:19302";
    private static final String KDEFAULT_TUN_SERVER_URL = "turn:turn.example:5349";
    private static final boolean ENABLE_H264_HIGH_PROFILE = true;
    private static final boolean ENABLE_VP8_ENCODER = true;
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String VIDEO_TRACK_TYPE = "video";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final boolean SHOULD_ENABLE_LOG_TO_DEBUG_OUTPUT = false;
    private static final boolean SHOULD_ENABLE_INTERNAL_TRACER = false;
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";

    /**
     * Fallbacks used by createVideoConstraint when no call settings are stored: 640x480 at 30
     * frames per second.
     */
    private static final int VIDEO_FPS = 30;
    private static final int HD_VIDEO_WIDTH = 640;
    private static final int HD_VIDEO_HEIGHT = 480;
    /**
     * Default cap used when no call settings are stored; setVideoMaxBitrate multiplies by
     * BPS_IN_KBPS, so 960 becomes 960000 bits per second.
     */
    private static final int VIDEO_MAX_BITRATE = 960; // as kbps
    private static final int BPS_IN_KBPS = 1000;
    /* End constant */

    private MediaStream localMediaStream;
    private int cameraPosition;
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private MediaStream remoteMediaStream;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private AudioTrack localAudioTrack;
    private AudioTrack remoteAudioTrack;
    private SurfaceTextureHelper surfaceTextureHelper;
    private Activity mActivity;
    private EglBase rootEglBase;
    private JSONObject metadata;
    /**
     * Capture size and frame rate, filled by createVideoConstraint just before capture starts.
     */
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    /**
     * Call id handed to CallStatLogger when the first connection is created.
     */
    private long messagingCallID;
    private AudioSource localAudioSource;
    private VideoSource localVideoSource;
    /**
     * Receives video on/off notices carried by VIDEOSTATE payloads in processOfferWithMessage.
     */
    JioCallInfoCallback mJioCallInfoCallback;

    /**
     * Needs a non-null rootEglBase, because the factory and its codec factories are built from its
     * context before any option is read.
     */
    public Peer(Activity mActivity, boolean isVoiceOnly, EglBase rootEglBase,
                long callID, HashMap opts,
                JioCallInfoCallback callSessionCallback) {
        this.mActivity = mActivity;
        this.isVoiceOnly = isVoiceOnly;
        this.rootEglBase = rootEglBase;
        this.messagingCallID = callID;
        this.mJioCallInfoCallback = callSessionCallback;
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(mActivity)
                        .setEnableInternalTracer(SHOULD_ENABLE_INTERNAL_TRACER)
                        .createInitializationOptions();

        // Must run before any factory is built; createPeerConnectionFactoryInternal on the next
        // line depends on it.
        PeerConnectionFactory.initialize(initializationOptions);
        createPeerConnectionFactoryInternal(new PeerConnectionFactory.Options());

        this.messageQueue = new ArrayList<>();
        this.id = null;
        this.path = DEFAULT_PATH;
        this.key = DEFAULT_KEY;
        this.secure = false;

        this.webSock = null;
        this.isInitiator = false;

        this.cameraPosition = 1;
        this.localVideoTrack = null;
        this.localAudioTrack = null;
        this.localMediaStream = null;
        this.remoteVideoTrack = null;
        this.remoteAudioTrack = null;
        this.remoteMediaStream = null;

        // Each option is copied only when its key is present. A preset id lets start() skip the
        // HTTP id request. A missing url leaves the field null, and both getId and wsURL read it.
        if (opts.containsKey("key")) {
            this.key = (String) opts.get("key");
        }

        if (opts.containsKey("id")) {
            this.id = (String) opts.get("id");
        }

        if (opts.containsKey("path")) {
            this.path = (String) opts.get("path");
        }

        if (opts.containsKey("secure")) {
            this.secure = (Boolean) opts.get("secure");
        }

        // Only config.iceServers is read. Without it, the iceServers field stays the empty list it
        // was initialised with, so the default STUN server is added only when that key exists.
        if (opts.containsKey("config")) {
            HashMap config = (HashMap) opts.get("config");
            if (config.containsKey("iceServers")) {
                this.iceServers = this.getIceServers((ArrayList) config.get("iceServers"));
            }
        }

        if (opts.containsKey("url")) {
            this.url = (String) opts.get("url");
        }

        // A root path of / becomes empty so it adds no slash: the id request then ends in
        // :port/key/id, and the socket address becomes url?key=....
        if ("/".equals(this.path)) {
            this.path = "";
        }
    }

    private boolean secure;

    private void createPeerConnectionFactoryInternal(PeerConnectionFactory.Options options) {
        // The audio module is built first, so its hardware echo and noise settings are fixed
        // before the factory exists.
        AudioDeviceModule adm = createJavaAudioDevice();

        if (options != null) {
            Log.d(TAG, "Factory networkIgnoreMask option: " + options.networkIgnoreMask);
        }
        // The encoder and decoder factories share the EGL context of rootEglBase, which lets them
        // use hardware codecs; H264 high profile is switched on through the constant.
        final boolean enableH264HighProfile = ENABLE_H264_HIGH_PROFILE;
        final DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(
                rootEglBase.getEglBaseContext(), true /* enableIntelVp8Encoder */, enableH264HighProfile);
        final DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

        factory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setAudioDeviceModule(adm)
                    .setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(decoderFactory)
                    .createPeerConnectionFactory();
        Log.d(TAG, "Peer connection factory created.");
        // Only this local reference to the module is released; the factory was already built with
        // it before this point.
        adm.release();

        // Runs after the module is built, so software fallbacks are picked for the same effects
        // the module was not told to take from hardware.
        useBasedAECAndNSIfHardwareIsUnavailable();
    }

    /**
     * The six error callbacks only log. The hardware echo and noise flags come from the same
     * checks that useBasedAECAndNSIfHardwareIsUnavailable repeats later.
     */
    private AudioDeviceModule createJavaAudioDevice() {
        // Set audio record error callbacks.
        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback =
                new JavaAudioDeviceModule.AudioRecordErrorCallback() {
                    @Override
                    public void onWebRtcAudioRecordInitError(String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioRecordInitError: " + errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioRecordStartError(
                            JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioRecordError(String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioRecordError: " + errorMessage);
                    }
                };

        // Set audio track error callbacks.
        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback =
                new JavaAudioDeviceModule.AudioTrackErrorCallback() {
                    @Override
                    public void onWebRtcAudioTrackInitError(String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioTrackInitError: " + errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioTrackStartError(
                            JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioTrackError(String errorMessage) {
                        Log.e(TAG, "onWebRtcAudioTrackError: " + errorMessage);
                    }
                };

        Timber.d("createJavaAudioDevice(): DEBUG_WebRTC shouldUseHardwareAEC: " + shouldUseHardwareAEC() + " -- shouldUseHardwareNS: " + shouldUseHardwareNS()) ;
        return JavaAudioDeviceModule.builder(mActivity)
                .setUseHardwareAcousticEchoCanceler(shouldUseHardwareAEC())
                .setUseHardwareNoiseSuppressor(shouldUseHardwareNS())
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule();
    }

    /**
     * For each effect whose hardware version is not used, selects the WebRTC software
     * implementation through WebRtcAudioUtils instead.
     */
    private void useBasedAECAndNSIfHardwareIsUnavailable() {
        if (!shouldUseHardwareAEC()) {
            WebRtcAudioUtils.useWebRtcBasedAcousticEchoCanceler();
            Timber.d("createPeerConnectionFactoryInternal(): DEBUG_WebRTC use based AEC") ;
        }

        if (!shouldUseHardwareNS()) {
            WebRtcAudioUtils.useWebRtcBasedNoiseSuppressor();
            Timber.d("createPeerConnectionFactoryInternal(): DEBUG_WebRTC use based NS") ;
        }
    }

    /**
     * Hardware echo cancelling is used only if the device supports it and Build.MODEL appears in
     * the comma-separated whitelist from the stored call settings; missing settings or an empty
     * whitelist mean no.
     */
    private boolean shouldUseHardwareAEC() {
        if (!WebRtcAudioUtils.isAcousticEchoCancelerSupported()) {
            return false;
        }

        CallSettings callSetting = JioAppPreferences.INSTANCE.getWebRTCCallSettings();
        if (callSetting == null || StringUtils.isNullOrEmpty(callSetting.getAndroidWhitelistHardwareAEC())) {
            return false;
        }

        // Entries are compared exactly, without trimming, so a whitelist of "A, B" matches model A
        // but not B, because the second entry is " B".
        String[] whiteListString = callSetting.getAndroidWhitelistHardwareAEC().split(",");
        for (String deviceType : whiteListString) {
            if (Build.MODEL.equals(deviceType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike echo cancelling, no whitelist applies: hardware noise suppression is used whenever
     * the device reports support for it.
     */
    private boolean shouldUseHardwareNS() {
        if (!WebRtcAudioUtils.isNoiseSuppressorSupported()) {
            return false;
        }

        return true;
    }

    /**
     * Creates the connection lazily, with the current iceServers and this object as observer;
     * later calls return the same instance until disposePeerConnectionAndFactory clears it.
     * Creating it also sets up call statistics.
     */
    public PeerConnection getPeerConnection() {
        if (this.peerConnection != null) {
            return this.peerConnection;
        }

        this.peerConnection = factory.createPeerConnection(iceServers, this);

        logAndSendCallStat(peerConnection);

        return this.peerConnection;
    }

    /**
     * The stat logger is created once and stays bound to the first connection passed in. When
     * debug is on in the stored settings, each stats report is forwarded to
     * onPeerConnectionStatReceived. sendCallLog runs every time this method runs.
     */
    private void logAndSendCallStat(PeerConnection peerConnection) {
        if (mCallStatLogger == null) {
            mCallStatLogger = new CallStatLogger(mActivity.getApplicationContext(), peerConnection, this.messagingCallID);
        }

        if (isDebugging()) {
            mCallStatLogger.logPeerConnectionStats(rtcStatsReport -> {
                onPeerConnectionStatReceived(rtcStatsReport);
                return null;
            });
        }

        mCallStatLogger.sendCallLog();
    }

    /**
     * Debug mode needs stored call settings with debug set; missing settings count as off.
     */
    private boolean isDebugging() {
        CallSettings callSetting = JioAppPreferences.INSTANCE.getWebRTCCallSettings();

        return callSetting != null && callSetting.getDebug();
    }

    /**
     * Each map supplies url, user and password for one server. The result always starts with the
     * default STUN server, so an empty input list still yields one entry.
     */
    private ArrayList getIceServers(ArrayList<HashMap> iceServers) {
        ArrayList<PeerConnection.IceServer> iceServerList = new ArrayList<>();

        PeerConnection.IceServer.Builder defaultStunServerBuilder = PeerConnection.IceServer.builder(KDEFAULT_STUN_SERVER_URL);
        defaultStunServerBuilder.setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE);
        iceServerList.add(defaultStunServerBuilder.createIceServer());

        for (HashMap iceServer : iceServers) {
            String url = (String) iceServer.get("url");
            String username = (String) iceServer.get("user");
            String password = (String) iceServer.get("password");

            PeerConnection.IceServer.Builder builder = PeerConnection
                    .IceServer
                    .builder(url);
            builder.setUsername(username);
            builder.setPassword(password);

            iceServerList.add(builder.createIceServer());
        }

        return iceServerList;
    }

    /**
     * Fetches an id from the signalling server's HTTP endpoint on an AsyncTask, stores the
     * response body in id on the main thread, and then calls back; start() uses it only when no id
     * was given.
     */
    public void getId(final GetIdCallBack callBack) {
        new AsyncTask<Void, Void, String>() {
            private final String USER_AGENT = "Mozilla/5.0";

            @Override
            protected String doInBackground(Void... params) {
                // Any url containing wss switches the request to https; otherwise plain http is
                // used.
                String scheme = "http";
                if (url.contains("wss")) {
                    scheme = "https";
                }

                StringBuffer response = null;
                try {
                    URL wsURL = new URL(url);
                    String urlString = String.format("%s://%s:%d%s/%s/id", scheme, wsURL.getHost(), wsURL.getPort(), path, key);
                    Log.d(TAG, "API URL: " + urlString);

                    URL obj = new URL(urlString);
                    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("User-Agent", USER_AGENT);
                    con.getResponseCode();

                    BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    response = new StringBuffer();

                    // Body lines are joined without separators, so a one-line id comes back
                    // unchanged.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }

                    in.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return response.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread, so id is set before the callback opens the socket with
                // it.
                id = result;

                if (callBack != null) {
                    callBack.onGetIdSuccess();
                }
            }
        }.execute();
    }

    /**
     * The socket opens only once an id exists, either preset or fetched. Local media setup does
     * not wait for the id request to finish.
     */
    public void start() {
        if (this.id == null) {
            this.getId(new GetIdCallBack() {
                @Override
                public void onGetIdSuccess() {
                    openWebSocket();
                }
            });
        } else {
            openWebSocket();
        }

        setupLocalMedia();
    }

    /**
     * Starts an outgoing call: marks this side as initiator with a fresh connection id, builds
     * local media if it is not yet built, and creates the offer, which onCreateSuccess sends as an
     * OFFER to dstId. metadata must be non-null, because sendOfferMessage adds callType to it.
     */
    public void callWithId(String id, JSONObject metadata, boolean isVoiceOnly) {
        dstId = id;
        this.metadata = metadata;
        isInitiator = true;
        connectionId = UUID.randomUUID().toString();
        this.isVoiceOnly = isVoiceOnly;
        setupLocalMedia();
        sendOffer();
    }

    /**
     * Applies a remote offer; on success, onSetSuccess finds no local description on the answering
     * side and creates the answer.
     */
    public void answerWithSdp(SessionDescription sdp) {
        getPeerConnection().setRemoteDescription(this, sdp);
    }

    public void sendOffer() {
        getPeerConnection().createOffer(this, defaultOfferConstraints());
    }

    /**
     * Answers use the same constraints as offers: receive both audio and video.
     */
    public MediaConstraints defaultAnswerConstraints() {
        return defaultOfferConstraints();
    }

    public MediaConstraints defaultOfferConstraints() {
        ArrayList<MediaConstraints.KeyValuePair> mandatory = new ArrayList<>();
        mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.addAll(mandatory);

        return constraints;
    }

    /**
     * Builds the local stream at most once; deleteLocalMediaStream and
     * switchToVideoCallWithMetadata clear localMediaStream so a later call builds a new one.
     */
    public void setupLocalMedia() {
        if (localMediaStream != null) {
            return;
        }

        MediaStream localMediaStream = createLocalMediaStream();

        // getPeerConnection creates the connection here if needed, and findVideoSender then reads
        // that field directly.
        getPeerConnection().addStream(localMediaStream);

        // Find out local sender
        findVideoSender();
    }

    /**
     * Always adds one video track and one audio track, and reports the local video track through
     * onReceiveLocalVideoTrack right after it is created.
     */
    public MediaStream createLocalMediaStream() {
        MediaStream localMediaStream = factory.createLocalMediaStream("ARDAMS");

        // Must run before createVideoTrack, which initialises and starts this capturer.
        videoCapturer = createVideoCapturer();

        localVideoTrack = createVideoTrack();
        localMediaStream.addTrack(localVideoTrack);
        onReceiveLocalVideoTrack(localVideoTrack);

        localAudioTrack = createAudioTrack();
        localMediaStream.addTrack(localAudioTrack);

        this.localMediaStream = localMediaStream;

        return localMediaStream;
    }

    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer;
        // Camera2 is preferred whenever the platform supports it; otherwise Camera1 is used with
        // capture to texture.
        if (useCamera2()) {
            videoCapturer = createCameraCapturer(new Camera2Enumerator(mActivity));
        } else {
            videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
        }

        return (videoCapturer == null)  ? null : videoCapturer;
    }

    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(mActivity);
    }

    /**
     * Takes the first front-facing camera that yields a capturer, then falls back to the first
     * other camera that does; returns null when no camera gives one.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    private VideoTrack createVideoTrack() {
        // Sets videoWidth, videoHeight and videoFps first, because startCapture below uses them.
        createVideoConstraint();

        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
        // The capturer feeds frames into the source through its observer, using a CaptureThread
        // texture helper on the shared EGL context; capture starts before the track is created.
        videoSource = factory.createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(surfaceTextureHelper, mActivity, videoSource.getCapturerObserver());
        videoCapturer.startCapture(videoWidth, videoHeight, videoFps);

        VideoTrack videoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
        videoTrack.setEnabled(true);

        return videoTrack;
    }

    /**
     * Stored settings win as a whole: if present, all three values come from them, otherwise all
     * three defaults apply.
     */
    private void createVideoConstraint() {
        CallSettings callSetting = JioAppPreferences.INSTANCE.getWebRTCCallSettings();
        if (callSetting != null) {
            this.videoWidth = callSetting.getAndroidVideoWidth();
            this.videoHeight = callSetting.getAndroidVideoHeight();
            this.videoFps = callSetting.getVideoFramerate();
        } else {
            this.videoWidth = HD_VIDEO_WIDTH;
            this.videoHeight = HD_VIDEO_HEIGHT;
            this.videoFps = VIDEO_FPS;
        }

        Timber.d("createVideoConstraint(): DEBUG_WebRTC callSetting: " + callSetting) ;
    }

    /**
     * Audio constraints are rebuilt on each call, and the source is kept in localAudioSource so
     * deleteLocalMediaStream can dispose it.
     */
    private AudioTrack createAudioTrack() {
        createAudioConstraint();

        localAudioSource = factory.createAudioSource(audioConstraints);
        AudioTrack track = factory.createAudioTrack(AUDIO_TRACK_ID, localAudioSource);
        track.setEnabled(true);

        return track;
    }

    /**
     * Echo cancellation and noise suppression are requested; automatic gain control and the
     * high-pass filter are turned off.
     */
    private void createAudioConstraint() {
        audioConstraints = new MediaConstraints();
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));
    }

    /**
     * Scans the connection's senders for one whose track kind is video. If several match, the last
     * one wins; if none does, localVideoSender keeps its earlier value.
     */
    private void findVideoSender() {
        for (RtpSender sender : this.peerConnection.getSenders()) {
            if (sender.track() != null) {
                String trackType = sender.track().kind();
                if (trackType.equals("video")) {
                    Log.d(TAG, "Found video sender.");
                    localVideoSender = sender;
                }
            }
        }
    }

    /**
     * Returns kilobits per second, taken from the stored settings or the 960 default.
     */
    private int getVideoBitrateSettings() {
        CallSettings callSetting = JioAppPreferences.INSTANCE.getWebRTCCallSettings();

        int bitrate;
        if (callSetting != null) {
            bitrate = callSetting.getVideoBitrateKbps();
        } else {
            bitrate = VIDEO_MAX_BITRATE;
        }

        Timber.d("getVideoBitrateSettings(): DEBUG_WebRTC bitrate: " + bitrate) ;
        return bitrate;
    }

    /**
     * Does nothing until both the connection and the video sender exist, and also when the sender
     * reports no encodings yet.
     */
    private void setVideoMaxBitrate(final Integer maxBitrateKbps) {
        if (this.peerConnection == null || localVideoSender == null) {
            return;
        }
        Log.d(TAG, "Requested max video bitrate: " + maxBitrateKbps);
        if (localVideoSender == null) {
            Log.w(TAG, "Sender is not ready.");
            return;
        }

        RtpParameters parameters = localVideoSender.getParameters();
        if (parameters.encodings.size() == 0) {
            Log.w(TAG, "RtpParameters are not ready.");
            return;
        }

        // Every encoding gets the same cap, e.g. 960 kbps becomes 960000 bps; a null argument
        // removes the limit.
        for (RtpParameters.Encoding encoding : parameters.encodings) {
            // Null value means no limit.
            encoding.maxBitrateBps = maxBitrateKbps == null ? null : maxBitrateKbps * BPS_IN_KBPS;
        }

        // A refused update is only logged, and the method still logs the requested value as
        // configured.
        if (!localVideoSender.setParameters(parameters)) {
            Log.e(TAG, "RtpSender.setParameters failed.");
        }

        Log.d(TAG, "Configured max video bitrate to: " + maxBitrateKbps);
    }

    /**
     * Mutes or unmutes the microphone track without renegotiating; before local media exists it
     * does nothing.
     */
    public void setAudioEnable(boolean isEnable) {
        Log.d(TAG, "setAudioEnable: " + String.valueOf(isEnable));
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(isEnable);
        }
    }

    /**
     * Switches cameras only when the capturer is a camera capturer; the result of the switch is
     * not observed, because the handler passed is null.
     */
    public void switchCamera() {
        if (videoCapturer instanceof CameraVideoCapturer) {
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
            cameraVideoCapturer.switchCamera(null);

            Log.d(TAG, "Switch camera");
        } else {
            Log.d(TAG, "Will not switch camera, video caputurer is not a camera");
        }
    }

    /**
     * Builds the socket from wsURL() and connects it asynchronously. Close and error both mark the
     * client DISCONNECTED and call onClose; error calls onError first.
     */
    public void openWebSocket() {
        state = PeerClientState.KPEERCLIENTSTATEDISCONNECTING;
        WebSocketClient mWebSock;
        URI uri = this.wsURL();
        mWebSock = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                // Opening the socket only resets the initiator flag; readiness waits for the
                // server's OPEN message.
                isInitiator = false;
            }

            @Override
            public void onMessage(String s) {
                Log.d(TAG, "WebSocket receive message: " + s);

                JSONObject message = null;

                try {
                    message = new JSONObject(s);
                } catch (Throwable e) {
                    Log.e("My App", "Could not parse malformed JSON: \""+message+"\"");
                }
                processSignalingMessage(message);
            }

            @Override
            public void onClose(int i, String s, boolean b) {
                Log.d(TAG, "WebSocket closed. reason: " + s);
                Peer.this.state = PeerClientState.KPEERCLIENTSTATEDISCONNECTED;
                Peer.this.onClose();
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "WebSocket Error: " + e);
                Peer.this.state = PeerClientState.KPEERCLIENTSTATEDISCONNECTED;
                Peer.this.onError(e);
                Peer.this.onClose();
            }
        };

        this.webSock = mWebSock;
        mWebSock.connect();
    }

    /**
     * Maps the message type to a number and then to a handler. Any type other than the six listed
     * leaves signalType at -1, and the message is ignored. A JSON error is only printed.
     */
    public void processSignalingMessage(JSONObject message) {
        Log.d("ReCV MESSAGE: ", message.toString());

        try {
            String type = (String) message.get("type");

            int signalType = -1;

            switch (type) {
                case "OPEN":
                    signalType = 0;
                    break;
                case "CANDIDATE":
                    signalType = 1;
                    break;
                case "OFFER":
                    signalType = 2;
                    break;
                case "ANSWER":
                    signalType = 3;
                    break;
                case "LEAVE":
                    signalType = 4;
                    break;
                case "EXPIRE":
                    signalType = 5;
                    break;
            }

            switch (signalType) {
                case 0:
                    processOpenWithMessage(message);
                    break;
                case 1:
                    processCandidateWithMessage(message);
                    break;
                case 2:
                    processOfferWithMessage(message);
                    break;
                case 3:
                    processAnswerWithMessage(message);
                    break;
                case 4:
                    processLeaveWithMessage(message);
                    break;
                case 5:
                    processExpireWithMessage(message);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OPEN confirms registration with the server: state moves to CONNECTED first so drainMessages
     * flushes anything still queued, and then onOpen reports the id.
     */
    public void processOpenWithMessage(JSONObject message) {
        Log.d(TAG, "Open connection Signaling server done.");
        state = PeerClientState.KPEERCLIENTSTATECONNECTED;
        drainMessages();
        onOpen(id);
    }

    /**
     * Rebuilds an IceCandidate from payload.candidate, and sdpMLineIndex must be a JSON integer
     * for the cast. getPeerConnection creates the connection here if it doesn't exist yet.
     */
    public void processCandidateWithMessage(JSONObject message) {
        try {
            JSONObject payload = (JSONObject) message.get("payload");
            JSONObject candidate = (JSONObject) payload.get("candidate");
            String candidateSdp = (String) candidate.get("candidate");
            int sdpMLineIndex = (int) candidate.get("sdpMLineIndex");
            String sdpMid = (String) candidate.get("sdpMid");
            Log.d(TAG, "remote candidate: " + candidate);
            IceCandidate ice = new IceCandidate(sdpMid, sdpMLineIndex, candidateSdp);
            this.getPeerConnection().addIceCandidate(ice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two payload kinds under OFFER: media, a real call offer, and VIDEOSTATE, the on/off
     * notice sent by notifyToggleVideo. Both record the sender in dstId so replies go back to it.
     */
    public void processOfferWithMessage(JSONObject message) {
        isInitiator = false;

        try {
            JSONObject payload = (JSONObject) message.get("payload");

            String type = (String) payload.get("type");
            if (payload.has("connectionId")) {
                connectionId = payload.getString("connectionId");
            }

            dstId = message.getString("src");

            if ("media".equals(type)) {
                JSONObject sdp = (JSONObject) payload.get("sdp");
                String sdpStr = (String) sdp.get("sdp");

                JSONObject metadata = (JSONObject) payload.get("metadata");

                Log.d(TAG, "connectionType: " + type);

                // The offer is applied only once prepareCall is invoked on the CallCallBack passed
                // to onCall; the onCall in this class only logs. prepareCall builds local media
                // before setting the remote offer, so the answer includes local tracks.
                onCall(metadata, new CallCallBack() {
                    @Override
                    public void prepareCall(boolean isVoiceOnly) {
                        Peer.this.isVoiceOnly = isVoiceOnly;
                        setupLocalMedia();
                        SessionDescription desciption = new SessionDescription(SessionDescription.Type.OFFER, sdpStr);
                        Peer.this.answerWithSdp(desciption);
                    }
                });
            } else if ("VIDEOSTATE".equals(type)) {
                // A msg of ON means the remote video is on; any other value counts as off.
                mJioCallInfoCallback.notifyVideoSessionChanged("ON".equals(payload.getString("msg")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used on the calling side: applies the remote answer and calls onAnswer right away, without
     * waiting for onSetSuccess.
     */
    public void processAnswerWithMessage(JSONObject message) {
        try {
            JSONObject payload = (JSONObject) message.get("payload");
            JSONObject sdp = (JSONObject) payload.get("sdp");

            String sdpStr = (String) sdp.get("sdp");
            Log.d(TAG, "remote sdp: " + sdpStr);

            SessionDescription description = new SessionDescription(SessionDescription.Type.ANSWER, sdpStr);
            this.getPeerConnection().setRemoteDescription(this, description);
            this.onAnswer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * LEAVE and EXPIRE only forward to their hooks; no teardown happens here.
     */
    public void processLeaveWithMessage(JSONObject message) {
        this.onLeave(message);
    }

    public void processExpireWithMessage(JSONObject message) {
        this.onExpire();
    }

    /**
     * Synchronized and guarded by a one-shot flag, so repeated or concurrent calls tear down only
     * once. The remote stream, local stream and capturer go first; then peer state is reset and
     * queued messages are dropped. The connection and socket are closed on an io thread only when
     * a connection exists. If ICE then reports CLOSED, onIceConnectionChange disposes the
     * connection and factory.
     */
    public synchronized void disconnect() {
        if (isDisconnecting) {
            return;
        }

        Log.d(TAG, "disconnecting....");
        Timber.d("disconnect(): DEBUG_WebRTC");

        isDisconnecting = true;
        deleteRemoteMediaStream();
        deleteLocalMediaStream();
        deleteVideoCapturer();
        dstId = null;
        isInitiator = false;

        // Replacing the queue and setting DISCONNECTED make later sendMessage calls keep their
        // messages queued rather than send them.
        messageQueue = new ArrayList<>();
        state = PeerClientState.KPEERCLIENTSTATEDISCONNECTED;

        if (peerConnection != null) {
            Single cleanObj = Single.fromCallable(() -> {
                Timber.d("disconnect(): Closing peer connection");
                Timber.d("disconnect(): DEBUG_WebRTC Closing peer connection");
                mCallStatLogger.cancelAllTimer();
                peerConnection.close();
                webSock.close();
                return "done";
            });

            // The close work runs on an io thread, and only the logging of its result comes back
            // to the main thread; errors are logged, not rethrown.
            cleanObj.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            (result) -> {
                                Timber.d("disconnect(): DEBUG_WebRTC Finish closing peer connection: success: %s", result);
                            },
                            (e) -> Timber.d("disconnect(): DEBUG_WebRTC Cannot close peer connection - error: " + e));
        }
    }

    /**
     * Disposes the connection before the factory that created it, then drops the activity
     * reference; on the main thread it then calls onPeerConnectionCompletelyDisposed.
     */
    private void disposePeerConnectionAndFactory() {
        Single cleanObj = Single.fromCallable(() -> {
            Timber.d("disposePeerConnectionAndFactory(): DEBUG_WebRTC");
            Timber.d("disposePeerConnectionAndFactory(): Disposing peer connection and factory");
            peerConnection.dispose();
            peerConnection = null;

            Timber.d("disposePeerConnectionAndFactory(): Closing peer connection factory.");
            if (factory != null) {
                factory.dispose();
                factory = null;
            }

            mActivity = null;

            return "done";
        });

        cleanObj.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        (result) -> {
                            Timber.d("disposePeerConnectionAndFactory(): Finish disposing peer connection and factory: success %s", result);
                            Timber.d("disposePeerConnectionAndFactory(): DEBUG_WebRTC finish disposing peer connection and factory");
                            this.onPeerConnectionCompletelyDisposed();
                        },
                        (e) -> Timber.d("disposePeerConnectionAndFactory(): Cannot disposing peer connection and factory error: " + e));
    }

    /**
     * Messages stay queued only while state is DISCONNECTED. Otherwise each one is sent if the
     * socket is open, and the list is then replaced, so messages queued before the socket opens
     * are not kept. A not-connected exception is printed and leaves the list unreplaced.
     */
    private void drainMessages() {
        try {
            if (state == PeerClientState.KPEERCLIENTSTATEDISCONNECTED) {
                return;
            }

            for (String message : messageQueue) {
                if (webSock != null && webSock.isOpen()) {
                    webSock.send(message);
                }
            }

            messageQueue = new ArrayList<>(KMESSAGE_QUEUE_CAPACITY);
        } catch (WebsocketNotConnectedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tracks are removed while iterating copies of the track lists, because removeTrack changes
     * those lists. The audio source is disposed and the stream is detached from the connection
     * before the field is cleared.
     */
    private void deleteLocalMediaStream() {
        Log.d("deleteLocalMediaStream", "");
        if (localMediaStream != null) {
            for (VideoTrack videoTrack : new ArrayList<>(localMediaStream.videoTracks)) {
                localMediaStream.removeTrack(videoTrack);
            }

            for (AudioTrack audioTrack : new ArrayList<>(localMediaStream.audioTracks)) {
                localMediaStream.removeTrack(audioTrack);
            }

            if (localAudioSource != null) {
                localAudioSource.dispose();
                localAudioSource = null;
            }

            if (peerConnection != null) {
                peerConnection.removeStream(localMediaStream);
            }

            localMediaStream = null;
            Log.d(TAG, "local video audio track remove from media stream");
        }

        if (localVideoSource != null) {
            localVideoSource.dispose();
            localVideoSource = null;
        }
    }

    /**
     * Runs only when a remote stream, a remote video track and the connection all exist, so a
     * remote stream without video is left in place.
     */
    private void deleteRemoteMediaStream() {
        Log.d("deleteRemoteMediaStream", "");
        if (remoteMediaStream != null
                && remoteVideoTrack != null
                && peerConnection != null) {
            remoteMediaStream.removeTrack(remoteVideoTrack);
            remoteMediaStream.removeTrack(remoteAudioTrack);
            peerConnection.removeStream(remoteMediaStream);
            remoteVideoTrack = null;
            remoteAudioTrack = null;
            remoteMediaStream = null;
            Log.d(TAG, "remote video audio track remove from media stream");
        }
    }

    /**
     * Stops capture before disposing the capturer, then disposes the video source and the texture
     * helper; an interrupt while stopping is rethrown as an unchecked exception.
     */
    private void deleteVideoCapturer() {
        Log.d(TAG, "Stopping video capturer.");
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            videoCapturer.dispose();
            videoCapturer = null;
        }

        Log.d(TAG, "Closing video source.");
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }

        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }

        // Only the reference to the EGL base is cleared here; nothing is released on it.
        if (rootEglBase != null) {
            rootEglBase = null;
        }
    }

    /**
     * Builds the socket address from url, path, key and id, using the id twice; if the result
     * can't be parsed as a URI, the error is printed and null is returned.
     */
    public URI wsURL() {
        URI mURI = null;
        String id = this.id;
        String urlString = String.format(kWsURLTemplate, this.url, this.path, this.key, id, id);
        Log.d("WebSocket URL: ", urlString);

        try {
            mURI = new URI(urlString);
        } catch (URISyntaxException e ) {
            e.printStackTrace();
        }

        return mURI;
    }

    /* ===== PeerCallBack methods - start ===== */
    @Override
    public void onOpen(String id) {
        // These PeerCallBack hooks only log; the class calls them from signalling, SDP, socket and
        // ICE events.
        Log.d(TAG, "onOpen");
    }

    @Override
    public void onCall(JSONObject metadata, CallCallBack callBack) {
        Log.d(TAG, "onCall");
    }

    @Override
    public void onAnswer() {
        Log.d(TAG, "onAnswer");
    }

    @Override
    public void onClose() {
        Log.d(TAG, "onClose");
    }

    @Override
    public void onPeerConnectionCompletelyDisposed() {
        Timber.d("onPeerConnectionCompletelyDisposed()");
    }

    @Override
    public void onCloseCall() {
        Log.d(TAG, "onCloseCall");
    }

    @Override
    public void onError(Exception error) {
        Log.d(TAG, "onError");
    }

    @Override
    public void onLeave(JSONObject metadata) {
        Log.d(TAG, "onLeave");
    }

    @Override
    public void onExpire() {
        Log.d(TAG, "onExpire");
    }

    @Override
    public void onReceiveRemoteVideoTrack(VideoTrack removeVideoTrack) {
        Log.d(TAG, "onReceiveRemoteVideoTrack");
    }

    @Override
    public void onReceiveLocalVideoTrack(VideoTrack localVideoTrack) {
        Log.d(TAG, "onReceiveLocalVideoTrack");
    }

    @Override
    public void onPeerConnectionStatReceived(RTCStatsReport rtcStatsReport) {
        Log.d(TAG, "onPeerConnectionStatReceived");
    }

    /* ===== PeerCallBack methods - end ===== */

    /* ===== PeerConnection.Observer methods - start ===== */
    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Log.d(TAG, "Signaling state changed: " + signalingState);
    }

    /**
     * FAILED only logs, and CLOSED disposes the connection and factory. DISCONNECTED arms a
     * ten-second timer, and CONNECTED, CHECKING, COMPLETED or NEW cancel it, so a drop that
     * recovers within ten seconds keeps the call.
     */
    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.d(TAG, "ICE state changed: " + iceConnectionState);

        switch (iceConnectionState) {
            case FAILED:
                Log.d(TAG, "ICE fail.");
                break;
            case CLOSED:
                Log.d(TAG, "ICE closed.");
                Timber.d("onIceConnectionChange(): DEBUG_WebRTC ICE closed");
                disposePeerConnectionAndFactory();
                break;
            case DISCONNECTED:
                Log.d(TAG, "ICE disconnected.");
                this.startDisconnectICETimer();
                break;
            case CONNECTED: case CHECKING: case COMPLETED: case NEW:
                this.stopDisconnectICETimer();
        }
    }

    /**
     * Schedules iceDisconnected after 10000 ms on a new java.util.Timer, so it runs on that
     * timer's thread. It proceeds when isTimeRunning is false or no task is stored, and each
     * scheduled task gets its own Timer.
     */
    public void startDisconnectICETimer() {
        if (!(!isTimeRunning || disconnectedIceTimer == null)) {
            return;
        }

        disconnectedIceTimer = new TimerTask() {
            @Override public void run() {
                Timber.d("run(): startDisconnectICETimer");
                isTimeRunning = false;
                iceDisconnected();
            }
        };

        java.util.Timer timer = new java.util.Timer();
        timer.schedule(disconnectedIceTimer, 10*1000);
    }

    /**
     * Cancels the pending task and forgets it; the null assignment runs even when nothing was
     * pending.
     */
    public void stopDisconnectICETimer() {
        if (isTimeRunning || disconnectedIceTimer != null) {
            isTimeRunning = false;
            disconnectedIceTimer.cancel();
        }

        disconnectedIceTimer = null;
    }

    /**
     * Closes the connection from the timer thread; if ICE then reports CLOSED,
     * onIceConnectionChange disposes the connection and factory.
     */
    public void iceDisconnected() {
        disconnectedIceTimer = null;
        if (peerConnection != null) {
            Timber.d("iceDisconnected(): close peer");
            peerConnection.close();
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        Log.d(TAG, "ICE connection receiving changed: " + b);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Log.d(TAG, "ICE gathering state changed: " + iceGatheringState);
    }

    /**
     * Candidates are sent from the main looper, the same thread the SDP callbacks use for their
     * messages.
     */
    @Override
    public void onIceCandidate(final IceCandidate iceCandidate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sendCandidateWithMessage(iceCandidate);
            }
        });
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        Log.d(TAG, "Ice candidates removed - iceCandidates: " + iceCandidates);
    }

    /**
     * Runs on the main looper. Keeps the stream only if it carries at least one track, takes the
     * first video track and the first audio track, and reports the video one through
     * onReceiveRemoteVideoTrack.
     */
    @Override
    public void onAddStream(final MediaStream mediaStream) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, String.format("Received %d video tracks and %d audio tracks",
                        mediaStream.videoTracks.size(), mediaStream.audioTracks.size()));

                if (mediaStream.videoTracks.size() > 0 || mediaStream.audioTracks.size() > 0) {
                    remoteMediaStream = mediaStream;
                }

                if (mediaStream.videoTracks.size() > 0) {
                    remoteVideoTrack = mediaStream.videoTracks.get(0);
                    onReceiveRemoteVideoTrack(remoteVideoTrack);
                }

                if (mediaStream.audioTracks.size() > 0) {
                    remoteAudioTrack = mediaStream.audioTracks.get(0);
                }
            }
        });
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        Log.d(TAG, "Stream was removed.");
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    /**
     * Renegotiation is only logged; switchToVideoCallWithMetadata sends its own new offer instead.
     */
    @Override
    public void onRenegotiationNeeded() {
        Log.d(TAG, "WARNING: Renegotiation needed but unimplemented.");
    }

    @Override
    public void onAddTrack (RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        Log.d(TAG, "add track: rtpReceiver: " + rtpReceiver + " -- mediaStreams: " + mediaStreams);
    }
    /* ===== PeerConnection.Observer methods - end ===== */

    /* ===== SdpObserver methods - started ===== */
    @Override
    public void onCreateSuccess(final SessionDescription sessionDescription) {
        // Work moves to the main looper and is skipped once the connection is gone or closed. The
        // local description is set before the SDP is sent as an offer or an answer, depending on
        // isInitiator.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null) {
                    return;
                }

                if (peerConnection.signalingState() == PeerConnection.SignalingState.CLOSED) {
                    return;
                }

                Peer.this.getPeerConnection().setLocalDescription(Peer.this, sessionDescription);

                if (isInitiator) {
                    sendOfferMessage(sessionDescription.description);
                } else {
                    sendAnswerMessage(sessionDescription.description);
                }

                // The bitrate cap takes effect only if findVideoSender found a video sender during
                // setupLocalMedia.
                Peer.this.setVideoMaxBitrate(getVideoBitrateSettings());
            }
        });
    }

    /**
     * Called after both remote and local descriptions are set. On the answering side, the call
     * after the remote offer finds no local description and creates the answer; the later call for
     * the local answer finds one and does nothing. The calling side never answers here.
     */
    @Override
    public void onSetSuccess() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null) {
                    return;
                }

                if (peerConnection.signalingState() == PeerConnection.SignalingState.CLOSED) {
                    return;
                }

                if (!isInitiator && peerConnection.getLocalDescription() == null) {
                    MediaConstraints constraints = Peer.this.defaultAnswerConstraints();
                    peerConnection.createAnswer(Peer.this, constraints);
                }
            }
        });
    }

    /**
     * Both SDP failures reach onError wrapped in a SetSDPException carrying the message.
     */
    @Override
    public void onCreateFailure(String msg) {
        onError(new SetSDPException(msg));
    }

    @Override
    public void onSetFailure(String msg) {
        onError(new SetSDPException(msg));
    }


    /* ===== SdpObserver methods - end ===== */
    public void sendCandidateWithMessage(IceCandidate iceCandidate) {
        // Wraps the candidate as payload.candidate, with type media and the shared connectionId,
        // addressed from id to dstId.
        try {
            JSONObject candidate = new JSONObject();
            candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            candidate.put("sdpMid", iceCandidate.sdpMid);
            candidate.put("candidate", iceCandidate.sdp);

            JSONObject payload = new JSONObject();
            payload.put("type", "media");
            payload.put("connectionId", connectionId);
            payload.put("candidate", candidate);

            JSONObject obj = new JSONObject();
            obj.put("type", "CANDIDATE");
            obj.put("src", id);
            obj.put("dst", dstId);
            obj.put("payload", payload);

            this.sendMessage(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the local answer SDP; the payload carries the same fields as the offer's, except
     * metadata.
     */
    public void sendAnswerMessage(String sdp) {
        try {
            JSONObject sdpJson = new JSONObject();
            sdpJson.put("sdp", sdp);
            sdpJson.put("type", "answer");

            JSONObject payload = new JSONObject();
            payload.put("browser", "Chrome");
            payload.put("serialization", "binary");
            payload.put("type", "media");
            payload.put("connectionId", connectionId);
            payload.put("sdp", sdpJson);

            JSONObject obj = new JSONObject();
            obj.put("type", "ANSWER");
            obj.put("src", id);
            obj.put("dst", dstId);
            obj.put("payload", payload);

            this.sendMessage(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendLeave() {
        this.sendLeaveMessageWithPayload(new JSONObject());
    }

    /**
     * Sent only when both ids are known; disconnect() clears dstId, so a leave has to go out
     * before it.
     */
    public void sendLeaveMessageWithPayload(JSONObject payload) {
        if (id == null || dstId == null) {
            return;
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "LEAVE");
            obj.put("src", id);
            obj.put("dst", dstId);
            obj.put("payload", payload);

            this.sendMessage(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * metadata must already be set. It gains callType VOICE or VIDEO, from isVoiceOnly, in place
     * before being embedded in the payload.
     */
    public void sendOfferMessage(String sdp) {
        try {
            JSONObject sdpJson = new JSONObject();
            sdpJson.put("sdp", sdp);
            sdpJson.put("type", "offer");

            if (isVoiceOnly) {
                metadata.put("callType", "VOICE");
            } else {
                metadata.put("callType", "VIDEO");
            }

            JSONObject payload = new JSONObject();
            payload.put("browser", "Chrome");
            payload.put("serialization", "binary");
            payload.put("type", "media");
            payload.put("connectionId", connectionId);
            payload.put("metadata", metadata);
            payload.put("sdp", sdpJson);

            JSONObject obj = new JSONObject();
            obj.put("type", "OFFER");
            obj.put("src", id);
            obj.put("dst", dstId);
            obj.put("payload", payload);

            this.sendMessage(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upgrades a call to video by replacing the local stream and sending a new offer as initiator;
     * it does nothing without a connection or when a local video track already exists.
     */
    public void switchToVideoCallWithMetadata(JSONObject metadata) {
        if (this.peerConnection == null) {
            return;
        }

        if (localVideoTrack != null) {
            return;
        }

        if (this.localMediaStream != null) {
            this.peerConnection.removeStream(this.localMediaStream);
        }

        this.localMediaStream = null;
        this.isVoiceOnly = false;
        this.isInitiator = true;
        this.metadata = metadata;

        this.setupLocalMedia();

        this.sendOffer();
    }

    /**
     * Every outgoing message goes through the queue, so whether it is delivered follows the rules
     * in drainMessages.
     */
    public void sendMessage(JSONObject message) {
        messageQueue.add(message.toString());
        drainMessages();
    }

    // NotifyVideoState
    public void notifyToggleVideo(boolean toggleState) throws JSONException {
        // Video on/off travels as an OFFER whose payload type is VIDEOSTATE;
        // processOfferWithMessage on the other side reads msg and reports it without touching SDP.
        JSONObject payload = new JSONObject();
        payload.put("type", "VIDEOSTATE");
        payload.put("msg", (toggleState) ? "ON" : "OFF");

        JSONObject obj = new JSONObject();
        obj.put("type", "OFFER");
        obj.put("src", id);
        obj.put("dst", dstId);
        obj.put("payload", payload);

        this.sendMessage(obj);
    }
}
