/*
 * Shows an ongoing audio or video call in a window added through WindowManager over other apps,
 * and lets the user drag, shrink, expand and control the call. Construction runs onCreate, which
 * inflates the layout, looks up views, attaches listeners to the JioCallInfo, initialises the
 * WebRTC renderers and registers headset and Bluetooth receivers; showPopup then adds the window.
 * Call-state callbacks drive the timer and UI, and the PEER_CONNECTION_COMPLETELY_DISPOSED state
 * calls hidePopup, which releases video, removes the window and restores audio. Remote and local
 * frames reach the renderers through two ProxyVideoSink objects whose targets are swapped or
 * cleared.
 */
package com.zaldezo.patient._US.fragments.home.webrtc.view;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldezo.base.activity.base.BaseActivity;
import com.zaldezo.base.util.DimenUtil;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment;
import com.zaldezo.patient.mvvm.model.configuration.CallSettings;
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.fragment.base.BaseConsumerFragment;
import com.zaldezo.patient.share.utils.CountUpTimer;
import com.zaldezo.patient.share.webrtc.jio.JioCallInfo;
import com.zaldezo.patient.share.webrtc.jio.JioCallState;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

import timber.log.Timber;

/**
 * Popup controller for one call; it also handles clicks for every control button registered in
 * findView, dispatching on the view id.
 */
public class DraggableVideoPopup implements View.OnClickListener {
    public static final String TAG = "DraggableVideoPopup";
    /**
     * Written by every constructor and not cleared anywhere here, so getLatestInstance returns the
     * most recently built popup even after it has been hidden.
     */
    private static DraggableVideoPopup instance;
    public static final String TIME_FORMAT = "%02d:%02d";
    /**
     * Static, so a newer popup overwrites it; read by getValueFromPreviousPage to pick the source
     * or destination party for the name and avatar.
     */
    private static boolean isComingCall;
    private CircleImageView mPeerIcon;
    private RelativeLayout mRlFullMode;
    /**
     * Guard for handleCallbackListener so call listeners and sinks are attached at most once per
     * instance.
     */
    boolean resumed = false;
    boolean shouldWorkForever = true;
    /**
     * Milliseconds already elapsed before this timer started; added to the CountUpTimer's own time
     * for display and for getElapsedCallTimeMillis.
     */
    int timerResumeFrom = 0;

    private ImageView btnSwitchCam, btnMuteVideo, btnEndCall, btnMuteMicrophone, btnSpeaker, updateSize;
    private WindowManager wm;
    private TextView tvName, tvTimer, tvCallState;
    private boolean isSwappedFeeds;
    private Activity mActivity;
    private JioCallInfo callInfo;
    private View mPopupWindow;
    private WindowManager.LayoutParams windowViewParams;
    boolean isShownOpeningPriceExceedAlert = false;
    private Dialog callAlerDiaglog;
    private Appointment appointment;
    /**
     * Set to false in setupTimeCounter when the call has no positive appointment id; not read
     * elsewhere in this class.
     */
    boolean shouldEndCallWhenEndedBlockMinutes = true;
    private HeadsetIntentReceiver receiver;
    private BluetoothReceiver bluetoothReceiver;
    private AppCompatToggleButton debugToggle;
    private TextView debugTextView;
    /**
     * Set true by showPopup before the window is actually added, and false by hidePopup; maximize
     * and minimize only update the window layout while it is true.
     */
    boolean isShowing = false;
    /**
     * Starts true because onCreate builds the window at MATCH_PARENT size, so the first
     * minimizePopup call is the one that takes effect.
     */
    boolean isMaximizing = true;

    /**
     * Desired speakerphone state; onToggleSpeaker flips it, and the headset and Bluetooth
     * receivers restore it when a wired or Bluetooth headset goes away.
     */
    boolean onToggleSpeaker = false;

    /// PIP
    private SurfaceViewRenderer pipRenderer;
    private SurfaceViewRenderer fullscreenRenderer;
    /**
     * Remote track sink; its target is the fullscreen renderer normally and the PiP renderer when
     * feeds are swapped, and null after disconnectVideo.
     */
    private final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    private ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();
    /**
     * Created in setUpUI and shared by both renderers as their GL context; released in
     * disconnectVideo after the renderers.
     */
    private EglBase eglBase;
    /**
     * One-way latch: once hidePopup starts it stays true, so later hidePopup calls and hang-up
     * callbacks return immediately.
     */
    private boolean isPopupHiding = false;
    /**
     * Tracks the camera locally by flipping on each switch; it is not read back from the call, so
     * it assumes the call starts on the front camera.
     */
    private boolean isUseFrontCamera = true;
    boolean isEnableVideo;
    String promotionType;
    /**
     * Created in setupTimeCounter, which runs inside findView, so it exists before any call-state
     * callback can pause or resume it.
     */
    private CountUpTimer callTimer;
    boolean isUsFlow;

    /**
     * Defaults to a video call by passing true for isEnableVideo.
     */
    public DraggableVideoPopup(Activity activity, JioCallInfo callInfo, boolean isIncomingCall, Appointment appointment) {
        this(activity, callInfo, isIncomingCall, appointment, true);
    }
    /**
     * All fields used by onCreate must be assigned before it runs, since it immediately reads
     * callInfo, mActivity, isComingCall and isEnableVideo.
     */
    public DraggableVideoPopup(Activity activity, JioCallInfo callInfo, boolean isIncomingCall, Appointment appointment, boolean isEnableVideo) {
        instance = this;
        this.isEnableVideo = isEnableVideo;
        isComingCall = isIncomingCall;
        mActivity = activity;
        this.callInfo = callInfo;
        this.appointment = appointment;
        // getPromotionType returns the constant "none", so promotionType is always that string
        // here.
        promotionType = getPromotionType();
        onCreate();
        // Assigned after onCreate has finished, so nothing reached from onCreate sees its final
        // value.
        isUsFlow = BaseConsumerFragment.isUSVersion();
    }

    private String getPromotionType() {
        return "none";
    }

    public static DraggableVideoPopup getLatestInstance() {
        return instance;
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, so the null check makes this
     * return false there; otherwise it requires the adapter on and the headset profile connected.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() &&
                mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
                        == BluetoothHeadset.STATE_CONNECTED;
    }

    public void onCreate() {
        if (mActivity == null) {
            return;
        }

        // Overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY from Android O,
        // TYPE_SYSTEM_ALERT before it; both need the draw-over-other-apps permission.
        wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // NOT_TOUCH_MODAL lets touches outside the window reach what lies beneath; the other flags
        // wake the screen and show the call above the lock screen.
        int FLAG = (
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        );
        windowViewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG, FLAG, PixelFormat.TRANSLUCENT);
        // Top-left gravity makes windowViewParams.x and y plain offsets from the screen's top-left
        // corner, which the drag code and minimizePopup rely on.
        windowViewParams.gravity = Gravity.TOP | Gravity.LEFT;

        mPopupWindow = inflater.inflate(R.layout.webrtc_activity_main, null, false);
        // findView must run first because every following step reads the views and renderers it
        // assigns, and it also creates callTimer.
        findView(mPopupWindow);
        getValueFromPreviousPage();

        // Attaching the local sink here happens before setUpUI gives the proxies a target, so
        // frames arriving in between are dropped by ProxyVideoSink rather than sent to an
        // uninitialised renderer.
        handleCallbackListener();

        setUpUI();
        this.onTouchEventCatch();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The host activity's window gets the same wake and lock-screen flags as the
                    // popup window; hidePopup clears them again.
                    mActivity.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                }
            });
        }

        // onToggleSpeaker flips the initial false to true, so the call starts with speakerphone on
        // and the speaker button selected.
        onToggleSpeaker();
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // A connected Bluetooth headset takes the audio: speakerphone is switched off again and
        // the SCO link is started.
        if (isBluetoothHeadsetConnected()) {
            audioManager.setSpeakerphoneOn(false);

            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();
        }

        // Sets MODE_NORMAL after setupSpeaker, called through handleCallbackListener, had set
        // MODE_IN_CALL.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        receiver = new HeadsetIntentReceiver();
        // Registered here and unregistered only in hidePopup's isShowing branch.
        mActivity.registerReceiver(receiver, receiverFilter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.adapter.extra.CONNECTION_STATE");
        intentFilter.addAction("android.bluetooth.adapter.extra.PREVIOUS_CONNECTION_STATE");
        bluetoothReceiver = new BluetoothReceiver();
        mActivity.registerReceiver(bluetoothReceiver, intentFilter);
    }

    /**
     * Makes the whole popup draggable and treats a short touch as a request to maximize.
     */
    private void onTouchEventCatch() {
        mPopupWindow.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action consumes the gesture, so the popup's root view
                // never passes touches on to its parent.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        // Remember the window and finger start positions so each move applies the
                        // total displacement, not a delta between events.
                        initialX = windowViewParams.x;
                        initialY = windowViewParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only duration is checked: any touch released within 200 ms counts as a
                        // tap, however far it moved, and calls maximizePopup, which is a no-op
                        // when already maximized.
                        long clickDuration = System.currentTimeMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            maximizePopup();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: window at x=100, finger down at rawX 400 and now at 460, so x
                        // becomes 100 + 60 = 160.
                        windowViewParams.x = initialX + ((int) (event.getRawX() - initialTouchX));
                        windowViewParams.y = initialY + ((int) (event.getRawY() - initialTouchY));
                        wm.updateViewLayout(mPopupWindow, windowViewParams);
                        break;
                }
                return true;
            }
        });
    }

    public void showPopup() {
        // Prevents adding the same view twice, since WindowManager rejects a view that is already
        // attached.
        if (isShowing) {
            return;
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        mFirebaseAnalytics.setCurrentScreen(mActivity, "VideoCallScr", null /* class override */);

        // Set before the posted addView runs, so a second call returns even if the view has not
        // been added yet; if addView throws, the exception is printed and isShowing stays true.
        isShowing = true;
        final WindowManager wm = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The view is added on the main looper so the WindowManager call happens on the UI thread
        // whatever thread called showPopup.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    wm.addView(mPopupWindow, windowViewParams);
                    // Debug controls are set up only after the window has been added.
                    showDebugLogIfIsDebug();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDebugLogIfIsDebug() {
        // Debug text and toggle appear only when the stored WebRTC call settings exist and have
        // debug enabled.
        CallSettings configWebRTCCallSettings = JioAppPreferences.INSTANCE.getWebRTCCallSettings();

        if (configWebRTCCallSettings != null && configWebRTCCallSettings.getDebug()) {

            debugTextView.setVisibility(View.VISIBLE);
            debugTextView.setMovementMethod(new ScrollingMovementMethod());
            debugToggle.setVisibility(View.VISIBLE);

            // The toggle only hides or shows the text; stat reports keep updating it through the
            // listener set in handleCallbackListener.
            debugToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    debugTextView.setVisibility(View.VISIBLE);
                } else {
                    debugTextView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Synchronized together with the latch so concurrent callers cannot run the teardown twice.
     */
    public synchronized void hidePopup() {
        if (isPopupHiding) return;
        isPopupHiding = true;
        Timber.d("hidePopup(): DEBUG_WebRTC");

        if (isShowing) {
            isShowing = false;
            // Video is released before the window is removed so renderers stop drawing while their
            // surfaces still exist.
            disconnectVideo();

            final WindowManager wm = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // Removal is posted to the UI thread; a failure such as the view never having been
            // attached is printed and ignored.
            mActivity.runOnUiThread(() -> {
                try {
                    wm.removeView(mPopupWindow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // This branch only runs if showPopup ran, and it is where the receivers registered in
            // onCreate are released.
            if (receiver != null) {
                mActivity.unregisterReceiver(receiver);
            }
            if (bluetoothReceiver != null) {
                mActivity.unregisterReceiver(bluetoothReceiver);
            }
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        // Clears the four wake and lock flags added to the host activity in onCreate.
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> mActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED));
        }

        pauseCountUp();
        // Leaves the device in MODE_NORMAL with speakerphone off regardless of the user's speaker
        // toggle.
        resetAudioMode();

        // Runs last, after the call UI has been torn down, and only does something when the host
        // is MainTabsActivity.
        showMarketingPopupIfAny();
    }

    /**
     * Clears both proxy targets first; because ProxyVideoSink methods are synchronized, no frame
     * can be delivered to a renderer after its release starts.
     */
    private void disconnectVideo() {
        remoteProxyRenderer.setTarget(null);
        localProxyVideoSink.setTarget(null);

        if (pipRenderer != null) {
            pipRenderer.release();
            pipRenderer = null;
        }
        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }

        // Released after both renderers because they were initialised with this EGL context; the
        // field is not reset, so getEglBase then returns the released object.
        if (eglBase != null) {
            eglBase.release();
        }
    }

    /**
     * Restores full-screen size and the full-mode controls, and shows the PiP renderer again for
     * video calls.
     */
    public void maximizePopup() {
        if (isMaximizing) {
            return;
        }
        mRlFullMode.setVisibility(View.VISIBLE);
        // Assigning flags replaces the set from onCreate, so after this the window no longer
        // carries the screen-on and lock-screen flags.
        windowViewParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowViewParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (isShowing) {
            wm.updateViewLayout(mPopupWindow, windowViewParams);
            if (isEnableVideo && pipRenderer != null) {
                showPiPRenderer();
            }
        }
        isMaximizing = true;
    }

    /**
     * Shrinks the window to the popup_width by popup_height dimensions, hides the full-mode
     * controls and hides the PiP renderer for video calls.
     */
    public void minimizePopup() {
        if (!isMaximizing) {
            return;
        }
        mRlFullMode.setVisibility(View.GONE);

        windowViewParams.width = mActivity.getResources().getDimensionPixelSize(R.dimen.popup_width);
        windowViewParams.height = mActivity.getResources().getDimensionPixelSize(R.dimen.popup_height);
        // NOT_FOCUSABLE lets key input go to the app underneath while the small window floats.
        windowViewParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (isShowing) {
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            // Horizontal position derives from screen width minus 35 minus the popup width, e.g.
            // 1080 - 35 - 300 = 745, passed through DimenUtil.px2dip; vertical uses 200 through
            // the same conversion.
            windowViewParams.x = DimenUtil.px2dip(mActivity, screenWidth - 35 - windowViewParams.width);
            windowViewParams.y = DimenUtil.px2dip(mActivity, 200.0f);
            wm.updateViewLayout(mPopupWindow, windowViewParams);
            if (isEnableVideo && pipRenderer != null) {
                hidePiPRenderer();
            }
        }
        isMaximizing = false;
    }

    /**
     * Wires every JioCallInfo callback this popup reacts to: call state, local and remote track
     * changes, remote mute and stat reports.
     */
    private void handleCallbackListener() {
        if (resumed) {
            return;
        }
        resumed = true;
        // Puts audio into MODE_IN_CALL with speakerphone on before any call-state change arrives.
        setupSpeaker();
        callInfo.setCallStateListener(new JioCallInfo.CallStateChangedListener() {
            @Override
            public void onChanged(JioCallState jioCallState) {
                // States without a case here are ignored; TERMINATED and HANGUP share one handler.
                switch (jioCallState) {
                    case JIO_CALL_STATE_EXPIRE:
                        onExpire();
                        break;
                    case JIO_CALL_STATE_CONNECTED:
                        onConnected();
                        break;
                    case JIO_CALL_STATE_TERMINATED:
                    case JIO_CALL_STATE_HANGUP:
                        Timber.d("onChanged(): DEBUG_WebRTC JIO_CALL_STATE_TERMINATED or HANGUP");
                        onHangUpOrTerminal();
                        break;
                    case JIO_CALL_STATE_DISCONNECTED:
                        onDisconnected();
                        break;
                    case JIO_CALL_STATE_CONNECTING:
                        onConnecting();
                        break;
                    case JIO_CALL_STATE_PEER_CONNECTION_COMPLETELY_DISPOSED:
                        Timber.d("onChanged(): DEBUG_WebRTC  JIO_CALL_STATE_PEER_CONNECTION_COMPLETELY_DISPOSED");
                        onPeerConnectionCompletelyDisposed();
                        break;
                }
            }
        });

        // Attaches the current local track now and any replacement later; the old track's sink is
        // not removed in the change listener.
        VideoTrack localVideoTrack = callInfo.getLocalVideoTrack();
        if (localVideoTrack != null) {
            localVideoTrack.addSink(localProxyVideoSink);
        }
        callInfo.setLocalVideoTrackChangedListener((oldLocalVideoTrack, newLocalVideoTrack) -> {
            if (newLocalVideoTrack != null && localProxyVideoSink != null) {
                newLocalVideoTrack.addSink(localProxyVideoSink);
            }
        });

        callInfo.setRemoteVideoTrackChangedListener((oldRemoteVideoTrack, newRemoteVideoTrack) -> {
            if (newRemoteVideoTrack != null && remoteProxyRenderer != null) {
                newRemoteVideoTrack.addSink(remoteProxyRenderer);
                // Audio-only calls keep both renderers hidden from setUpUI, so a new remote track
                // reveals the fullscreen renderer to display it.
                if (!isEnableVideo) {
                    showFullscreenRenderer();
                }
            }
        });

        callInfo.setMuteAudioChangedListener(new JioCallInfo.MuteAudioChangedListener() {
            @Override
            public void onChanged(boolean isMuted) {
                // Goes through onClick, so the same click gate and analytics apply, and
                // onMicrophoneButtonClick toggles mute on callInfo and updates the button.
                btnMuteMicrophone.callOnClick();
            }
        });

        callInfo.setPeerConnectionStatReportListener(report -> {
            // Stat reports are written to the debug text on the UI thread, as views must only be
            // touched there.
            mActivity.runOnUiThread(() -> {
                debugTextView.setText(report.toString());
            });
        });

    }

    /**
     * Ignored once teardown has started; calls with a positive appointment id are terminated,
     * others are hung up through cancelCall.
     */
    private void onHangUpOrTerminal() {
        if (isPopupHiding) return;

        if (callInfo.getAppointmentId() > 0) {
            callInfo.terminateCall();
        } else {
            cancelCall();
        }
    }

    /**
     * Within this class, this state is the only place hidePopup is called, so the popup stays up
     * until the peer connection is fully disposed.
     */
    private void onPeerConnectionCompletelyDisposed() {
        Timber.d("onPeerConnectionCompletelyDisposed(): DEBUG_WebRTC");
        pauseCountUp();
        hidePopup();
    }

    private void onDisconnected() {
        pauseCountUp();
    }

    private void onExpire() {
        pauseCountUp();

    }

    /**
     * Reconnecting shows the connecting label again and stops the timer until onConnected resumes
     * it.
     */
    private void onConnecting() {
        tvCallState.setText(mActivity.getString(R.string.web_rtc_voice_video_call_connecting));
        pauseCountUp();
    }

    private void onConnected() {
        if (mActivity != null) {
            // View and renderer changes are posted to the UI thread because the state callback may
            // arrive on another thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On connect the remote feed moves to the fullscreen renderer and the local
                    // feed to the mirrored PiP renderer.
                    setSwappedFeeds(false /* isSwappedFeeds */);
                    if (!isEnableVideo) {
                        // Audio-only calls toggle video mute once here, starting from the video
                        // state callInfo was created with.
                        setUpAudioCall();
                    }
                    tvTimer.setVisibility(View.VISIBLE);
                    tvCallState.setVisibility(View.GONE);
                    // resume is also used for the first start; the timer counts from zero and
                    // timerResumeFrom is added on each tick.
                    callTimer.resume();
                }
            });
        }
    }

    /**
     * Looks up every view, wires the control buttons to this listener and prepares the connecting
     * label and timer.
     */
    private void findView(View popupView) {
        pipRenderer = popupView.findViewById(R.id.pip_video_view);
        fullscreenRenderer = popupView.findViewById(R.id.fullscreen_video_view);
        debugTextView = popupView.findViewById(R.id.debug_textview);
        debugToggle = popupView.findViewById(R.id.debug_toggle);

        mPeerIcon = popupView.findViewById(R.id.iv_peer);
        mRlFullMode = popupView.findViewById(R.id.rl_full_mode);
        btnEndCall = popupView.findViewById(R.id.endCallButton);
        btnEndCall.setOnClickListener(this);
        btnMuteMicrophone = popupView.findViewById(R.id.microphoneButton);
        btnMuteMicrophone.setOnClickListener(this);
        btnSwitchCam = popupView.findViewById(R.id.cameraSwitchButton);
        btnSwitchCam.setOnClickListener(this);
        btnMuteVideo = popupView.findViewById(R.id.muteVideoButton);
        btnMuteVideo.setOnClickListener(this);
        btnSpeaker = popupView.findViewById(R.id.speakerButton);
        btnSpeaker.setOnClickListener(this);
        tvName = popupView.findViewById(R.id.tv_call_name);
        tvTimer = popupView.findViewById(R.id.tv_call_timer);
        tvCallState = popupView.findViewById(R.id.tv_call_state);
        tvCallState.setText(mActivity.getString(R.string.web_rtc_voice_video_call_connecting));
        tvCallState.setVisibility(View.VISIBLE);
        updateSize = popupView.findViewById(R.id.updateSizeButton);
        updateSize.setOnClickListener(this);
        setupTimeCounter();
    }

    /**
     * True sends local video to the fullscreen renderer and remote video to PiP; false does the
     * reverse, and the renderer showing local video is always the mirrored one.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        this.isSwappedFeeds = isSwappedFeeds;
        localProxyVideoSink.setTarget(isSwappedFeeds ? fullscreenRenderer : pipRenderer);
        remoteProxyRenderer.setTarget(isSwappedFeeds ? pipRenderer : fullscreenRenderer);
        // A NullPointerException from renderers already nulled by disconnectVideo is printed and
        // ignored; the proxy targets above are set before this point.
        try {
            fullscreenRenderer.setMirror(isSwappedFeeds);
            pipRenderer.setMirror(!isSwappedFeeds);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Total shown call time: the carried-over offset plus time counted by the current timer.
     */
    public int getElapsedCallTimeMillis() {
        return timerResumeFrom + callTimer.getTime();
    }

    /**
     * Lets a continued call show its previous duration immediately; later ticks add to this
     * offset.
     */
    public void setTimerResumeFrom(int elapsedMillis) {
        timerResumeFrom = elapsedMillis;
        setElapsedTime(timerResumeFrom);
    }

    void setupTimeCounter() {
        setElapsedTime(timerResumeFrom);
        // Ticks every 1000 ms; each tick redraws the label from the offset plus the timer's
        // elapsed milliseconds.
        callTimer = new CountUpTimer(false).setTickListener(1000, new CountUpTimer.TickListener() {
            @Override
            public void onTick(int elapsedTimeMillis) {
                setElapsedTime(timerResumeFrom + elapsedTimeMillis);
            }
        });
        // Calls without a positive appointment id set the two alert and block-minute flags.
        if (callInfo.getAppointmentId() <= 0) {
            isShownOpeningPriceExceedAlert = true;
            shouldEndCallWhenEndedBlockMinutes = false;
        }
    }

    /**
     * Minutes are not wrapped into hours, e.g. 3,700,000 ms gives 3700 s and shows "61:40".
     */
    void setElapsedTime(int timeMillis) {
        // Round to whole seconds, then show as mm:ss
        int secondsPart = Math.round((float) timeMillis / 1000);
        int minutesPart = secondsPart / 60;
        secondsPart = secondsPart % 60;
        tvTimer.setText(String.format(TIME_FORMAT,
                minutesPart,
                secondsPart));
    }

    private void setupSpeaker() {
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(true);
    }

    private void resumeCountUp() {
        if (callTimer != null)
            callTimer.resume();
    }

    private void pauseCountUp() {
        if (callTimer != null) {
            callTimer.pause();
        }
    }

    /**
     * Run from hidePopup; unlike the receivers, it ignores the user's speaker toggle.
     */
    private void resetAudioMode() {
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Both renderers share one EGL context; PiP fits the frame and sits above the fullscreen
     * surface as a media overlay, while fullscreen fills and crops.
     */
    private void setUpUI() {
        eglBase = EglBase.create();
        pipRenderer.init(eglBase.getEglBaseContext(), null);
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        fullscreenRenderer.init(eglBase.getEglBaseContext(), null);
        fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        pipRenderer.setZOrderMediaOverlay(true);
        pipRenderer.setEnableHardwareScaler(true /* enabled */);
        fullscreenRenderer.setEnableHardwareScaler(false /* enabled */);

        // Starts swapped so the local preview fills the screen until onConnected swaps the feeds
        // back.
        setSwappedFeeds(true /* isSwappedFeeds */);

        initMuteVideoUI();

        // Audio-only calls hide both renderers until a remote track or a video unmute shows them.
        if (isEnableVideo) {
            showVideoRenderers();
        } else {
            hideVideoRenderers();
        }
    }

    /**
     * Fills the label from the other party, the source for incoming calls and the destination for
     * outgoing ones, and loads their avatar.
     */
    private void getValueFromPreviousPage() {
        // The avatar stays hidden here; onNotifyVideoStreamChanged shows it when the remote video
        // is disabled.
        mPeerIcon.setVisibility(View.GONE);
        String urlAvatar;
        if (isComingCall) {
            tvName.setText(mActivity.getString(R.string.web_rtc_voice_video_call_dr_label) + " " + callInfo.getSource().getFullName());
            urlAvatar = callInfo.getSource().getImageURL();
        } else {
            tvName.setText(mActivity.getString(R.string.web_rtc_voice_video_call_dr_label) + " " + callInfo.getDestination().getFullName());
            urlAvatar = callInfo.getDestination().getImageURL();
        }

        // The image is loaded whatever the avatar's current visibility; a failed load falls back
        // to the default blue avatar.
        Glide.with(mActivity).load(urlAvatar).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (mPeerIcon != null)
                    mPeerIcon.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (mPeerIcon != null) {
                    mPeerIcon.setImageResource(R.drawable.ic_avatar_user_default_blue);
                }
            }
        });
    }

    /**
     * Hangs up and stops the timer but does not hide the popup; that happens later through the
     * call-state listener.
     */
    public void cancelCall() {
        Timber.d("cancelCall(): DEBUG_WebRTC");
        callInfo.hangupCall();
        if (callTimer != null) {
            callTimer.pause();
        }
        if (callAlerDiaglog != null && callAlerDiaglog.isShowing()) {
            callAlerDiaglog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (mActivity == null) {
            return;
        }
        // The activity must be a BaseActivity, otherwise the cast throws; isValidContinueClick
        // gates every button, including taps forwarded by callOnClick.
        if (((BaseActivity) mActivity).isValidContinueClick()) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
            Bundle bundle = new Bundle();
            // Every button event carries the current user id as its only parameter.
            bundle.putString("UserID", String.valueOf(JioAppPreferences.INSTANCE.getUserId()));
            switch (v.getId()) {
                case R.id.endCallButton:
                    mFirebaseAnalytics.logEvent("Tap_End_Call", bundle);
                    Timber.d("onClick(): DEBUG_WebRTC click end call");
                    cancelCall();
                    break;
                case R.id.microphoneButton:
                    mFirebaseAnalytics.logEvent("Tap_Mute", bundle);
                    onMicrophoneButtonClick();
                    break;
                case R.id.cameraSwitchButton:
                    mFirebaseAnalytics.logEvent("Tap_Change_Camera", bundle);
                    onCameraSwitchButtonClick();
                    break;
                case R.id.muteVideoButton:
                    mFirebaseAnalytics.logEvent("Tap_Mute", bundle);
                    onMuteVideo();
                    break;
                case R.id.speakerButton:
                    mFirebaseAnalytics.logEvent("Tap_Change_Speaker", bundle);
                    onToggleSpeaker();
                    break;
                case R.id.updateSizeButton:
                    // The event name reflects the state before the toggle runs.
                    if (isMaximizing) {
                        mFirebaseAnalytics.logEvent("Tap_Minimized_View", bundle);
                    } else {
                        mFirebaseAnalytics.logEvent("Tap_Maximize_View", bundle);
                    }
                    onMinimizeButtonClick();
                    break;
            }
        }
    }

    private void onMinimizeButtonClick() {
        if (isMaximizing) {
            minimizePopup();
        } else {
            maximizePopup();
        }
    }

    /**
     * The button's selected state follows callInfo's mute state after the toggle, selected meaning
     * muted.
     */
    private void onMicrophoneButtonClick() {
        callInfo.toggleMuteMode();
        if (!callInfo.isMuteAudio()) {
            btnMuteMicrophone.setSelected(false);
        } else {
            btnMuteMicrophone.setSelected(true);
        }
    }

    /**
     * The switch is requested on callInfo and the button is faded back in over 50 ms; selected
     * marks the assumed back camera.
     */
    private void onCameraSwitchButtonClick() {
        callInfo.switchCamera();
        isUseFrontCamera = !isUseFrontCamera;
        if (isUseFrontCamera) {
            btnSwitchCam.setAlpha(0f);
            btnSwitchCam.animate().alpha(1.0f).setStartDelay(0).setDuration(50);
            btnSwitchCam.setSelected(false);
        } else {
            btnSwitchCam.setAlpha(0f);
            btnSwitchCam.animate().alpha(1.0f).setStartDelay(0).setDuration(50);
            btnSwitchCam.setSelected(true);
        }
    }

    private void setUpAudioCall() {
        callInfo.toggleMuteVideo();
    }

    /**
     * Selected means video is on, matching onMuteVideo's use of the same button.
     */
    private void initMuteVideoUI() {
        if (isEnableVideo) {
            btnMuteVideo.setSelected(true);
        } else {
            btnMuteVideo.setSelected(false);
        }
    }

    /**
     * The UI update is posted to the main looper and reads callInfo's state there, after the
     * toggle call has returned.
     */
    private void onMuteVideo() {
        callInfo.toggleMuteVideo();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callInfo.isVideoMuted()) {
                    // Audio-only calls that still have both renderers hidden show them, then the
                    // PiP renderer is hidden again, leaving only the fullscreen one visible.
                    if (!isEnableVideo && isVideoRenderersInvisible()) {
                        showVideoRenderers();
                    }
                    btnMuteVideo.setSelected(false);
                    hidePiPRenderer();
                } else {
                    btnMuteVideo.setSelected(true);
                    showPiPRenderer();
                }
            }
        });
    }

    /**
     * Flips the stored speaker state, applies it to AudioManager and mirrors it in the button's
     * selected state.
     */
    private void onToggleSpeaker() {
        onToggleSpeaker = !onToggleSpeaker;
        ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(onToggleSpeaker);
        if (!onToggleSpeaker) {
            btnSpeaker.setSelected(false);
        } else {
            btnSpeaker.setSelected(true);
        }
    }

    /**
     * Shows the peer avatar when the stream is disabled and hides it when enabled, on the main
     * thread.
     */
    public void onNotifyVideoStreamChanged(final boolean isEnabled) {
        if (mActivity != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isEnabled) {
                        mPeerIcon.setVisibility(View.GONE);
                    } else {
                        mPeerIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public EglBase getEglBase() {
        return eglBase;
    }

    /**
     * True only when both renderers exist and are both INVISIBLE; a nulled renderer makes it
     * false.
     */
    private boolean isVideoRenderersInvisible() {
        return pipRenderer != null && pipRenderer.getVisibility() == View.INVISIBLE &&
                fullscreenRenderer != null && fullscreenRenderer.getVisibility() == View.INVISIBLE;
    }

    /**
     * These visibility helpers catch the NullPointerException thrown once disconnectVideo has
     * nulled the renderers.
     */
    private void showVideoRenderers() {
        try {
            pipRenderer.setVisibility(View.VISIBLE);
            fullscreenRenderer.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void hideVideoRenderers() {
        try {
            pipRenderer.setVisibility(View.INVISIBLE);
            fullscreenRenderer.setVisibility(View.INVISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void hidePiPRenderer() {
        try {
            pipRenderer.setVisibility(View.INVISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void showPiPRenderer() {
        try {
            pipRenderer.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void showFullscreenRenderer() {
        try {
            fullscreenRenderer.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void showMarketingPopupIfAny() {
        if (mActivity instanceof MainTabsActivity) {
            ((MainTabsActivity) mActivity).showMarketingDialogFragmentIfAny();
        }
    }

    /**
     * Wired headset plug events: unplugging (state 0) restores the user's speaker choice, plugging
     * in (state 1) turns speakerphone off; a missing state (-1) does nothing.
     */
    class HeadsetIntentReceiver extends BroadcastReceiver {
        private String TAG = "HeadSet";

        public HeadsetIntentReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setSpeakerphoneOn(onToggleSpeaker);
                        break;
                    case 1:
                        ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
                        if (isBluetoothHeadsetConnected()) {
                            AudioManager audioManager1 = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Routes audio to the Bluetooth SCO link on connect; on disconnect it stops SCO and restores
     * the user's speaker choice.
     */
    public class BluetoothReceiver extends BroadcastReceiver {
        private String TAG = "BTHeadSet";

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // Reads the connection state from the extras; any value other than connected or
            // disconnected leaves audio routing unchanged.
            int state = bundle
                    .getInt("android.bluetooth.adapter.extra.CONNECTION_STATE");

            if (BluetoothAdapter.STATE_CONNECTED == state) {
                AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(false);

                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();

            } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
                ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE)).setBluetoothScoOn(false);
                ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE)).stopBluetoothSco();

                ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(onToggleSpeaker);
            }

        }
    }

    /**
     * Forwards frames to a swappable target and drops them while the target is null; both methods
     * share the object lock, so after setTarget returns the previous target gets no more frames.
     */
    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

}
