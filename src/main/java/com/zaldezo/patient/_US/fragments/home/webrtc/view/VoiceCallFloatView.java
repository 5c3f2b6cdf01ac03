/*
 * Shows an ongoing voice call as an overlay window added straight to the WindowManager, switching
 * between a full-screen layout and an 80dp draggable bubble that share one set of state flags.
 * Construction runs init and then onCreate. onCreate inflates both layouts, binds the views,
 * builds the per-second timer, loads the other party's name and photo, and hooks call-state, mute
 * and video-track listeners on the JioCallInfo. Each timer tick goes through setElapsedTime. For
 * an appointment it counts down the paid or free minutes, shows the price, may warn under one
 * minute, and past zero shows overtime and, unless disabled, ends the call. Call-state changes and
 * button clicks drive hidePopup and cancelCall, which release audio mode, pause the timer and hang
 * up.
 */
package com.zaldezo.patient._US.fragments.home.webrtc.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldezo.base.activity.base.ActivityBackStack;
import com.zaldezo.base.activity.base.BaseActivity;
import com.zaldezo.base.util.DimenUtil;
import com.zaldezo.base.widget.AdjustableImageView;
import com.zaldezo.base.widget.StyleTextView;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.mvvm.utils.CurrencyUtil;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.fragment.base.BaseConsumerFragment;
import com.zaldezo.patient.share.utils.CountUpTimer;
import com.zaldezo.patient.share.utils.JioUtils;
import com.zaldezo.patient.share.utils.dialogs.JioDialogUtil;
import com.zaldezo.patient.share.webrtc.jio.JioCallInfo;
import com.zaldezo.patient.share.webrtc.jio.JioCallState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;

import org.webrtc.VideoTrack;

/**
 * Floating window showing the voice call screen, in full or minimized form.
 */
public class VoiceCallFloatView implements View.OnClickListener {

    /**
     * Format for mm:ss, used for both the countdown and the count-up; minutes are not capped, so
     * 125 minutes prints as 125:00.
     */
    public static final String D_02D = "%02d:%02d";
    private JioCallInfo callInfo;

    /**
     * Static, so it holds the flag of the most recently constructed view; it decides whether the
     * name and photo come from the call's source (incoming) or its destination (outgoing).
     */
    private static boolean isComingCall = false;
    AdjustableImageView minimizeButton;
    CircleImageView doctorImageView;
    StyleTextView doctorNameTextView;
    /**
     * Must be an activity: showPopup casts it to Activity and onClick casts it to BaseActivity.
     */
    private Context act;
    private AppCompatImageButton btnEndCall;
    private AppCompatImageButton btnSpeaker;
    private AppCompatImageButton btnMicroPhone;
    private TextView timerTextView;
    private TextView priceTextView;

    private Appointment appointment;
    private CountUpTimer callTimer;
    /**
     * Guards handleCallbackListener so that speaker setup and listener registration happen once
     * per instance.
     */
    boolean resumed = false;
    /**
     * Milliseconds already spent on the call before this view existed; it is added to the timer's
     * own time for the display and for getElapsedCallTimeMillis.
     */
    int timerResumeFrom = 0;
    /**
     * Once true, the under-one-minute warning is not shown. It is set after the warning, by
     * setTimerResumeFrom when resuming past that point, and for calls without an appointment.
     */
    boolean isShownOpeningPriceExceedAlert = false;
    /**
     * When true, reaching zero remaining time forces the appointment to end and hangs up. It is
     * cleared by the alert's negative button, by resuming past the limit, or for calls without an
     * appointment.
     */
    boolean shouldEndCallWhenEndedBlockMinutes = true;
    /**
     * Kept so cancelCall can dismiss it if it is still on screen when the call ends.
     */
    private Dialog callAlerDiaglog;
    private WindowManager wm;
    private WindowManager.LayoutParams windowFullViewParams;
    private WindowManager.LayoutParams windowMinimizeViewParams;
    /**
     * The two inflated layouts; maximizePopup and minimizePopup swap them so the attached one
     * matches isMaximizing.
     */
    private View mFullPopupWindow, mMinimizePopupWindow;
    public static final String TAG = "VoiceCallFloatView";


    /**
     * isShowing tracks whether a layout is attached and isMaximizing says which one.
     * setElapsedTime also uses isMaximizing to pick which timer text to update, so after a switch
     * the newly shown layout's text only catches up on the next tick.
     */
    boolean isShowing = false;
    boolean isMaximizing = true;

    /**
     * Only assigned in the constructor, so getLatestInstance returns the last view built, even
     * after its call has ended.
     */
    private static VoiceCallFloatView instance = null;

    public static VoiceCallFloatView getLatestInstance() {
        return instance;
    }

    /**
     * Registers itself as the latest instance, then builds both layouts and hooks the call
     * listeners at once; nothing is shown until showPopup.
     */
    public VoiceCallFloatView(Context act, JioCallInfo callInfo, boolean isCallComing, Appointment appointment) {
        instance = this;
        // Assigned before init, so getPromotionType and the first setElapsedTime, both reached from
        // init, see the real value.
        isUsFlow = BaseConsumerFragment.isUSVersion();
        init(act, callInfo, isCallComing, appointment);
    }

    /**
     * A press on the bubble shorter than this many milliseconds counts as a tap and restores the
     * full view; only the duration is checked, so a quick drag also counts as a tap.
     */
    private static final int MAX_CLICK_DURATION = 200;

    /**
     * One of none, patial, full or subscription, computed once in init; later code compares
     * against these exact strings.
     */
    String promotionType;
    private void init(Context context, JioCallInfo jioCallInfo, boolean isCallComing, Appointment appointment) {
        isComingCall = isCallComing;
        this.act = context;
        this.callInfo = jioCallInfo;
        this.appointment = appointment;
        promotionType = getPromotionType();
        onCreate();
    }

    /**
     * Non-US calls with a promotion become patial when a price above zero remains and full
     * otherwise. Failing that, a SUBSCRIPTION payment type in any case gives subscription, and no
     * appointment gives none. In the US flow this never yields patial or full, so setElapsedTime's
     * promotion branches only act outside it.
     */
    private String getPromotionType() {
        String promoType = "none";
        if (appointment != null){
            if(!isUsFlow && appointment.getPromotion() != null){
                if(appointment.getPrice() > 0){
                    promoType = "patial";
                }else{
                    promoType = "full";
                }
            } else if("SUBSCRIPTION".equalsIgnoreCase(appointment.getPaymentType()) ){
                promoType = "subscription";
            }
        }
        return promoType;
    }

    /**
     * Order matters. findView builds the timer that hidePopup and the state listener rely on.
     * findMinimizeView must run before getValueFromPreviousPage and the listeners, which write to
     * the minimized views.
     */
    public void onCreate() {
        wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The full view fills the screen and can take focus; the keyguard and screen-on flags let
        // it appear over a locked screen and keep the display awake during the call.
        windowFullViewParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        windowFullViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowFullViewParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowFullViewParams.gravity = Gravity.TOP | Gravity.LEFT;

        // The bubble adds FLAG_NOT_FOCUSABLE and, with FLAG_NOT_TOUCH_MODAL, lets key events and
        // touches outside its 80dp square reach the windows behind it.
        windowMinimizeViewParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        windowMinimizeViewParams.width = DimenUtil.dip2px(act, 80);
        windowMinimizeViewParams.height = DimenUtil.dip2px(act, 80);
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner; the drag handler
        // moves the bubble by changing them.
        windowMinimizeViewParams.x = 0;
        windowMinimizeViewParams.y = 0;
        windowMinimizeViewParams.gravity = Gravity.TOP | Gravity.LEFT;

        mFullPopupWindow = inflater.inflate(R.layout.webrtc_activity_voice_call, null, false);
        mMinimizePopupWindow = inflater.inflate(R.layout.webrtc_activity_voice_call_minimize, null, false);

        // consume all touches on the popup views
        mFullPopupWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Replaced later in onCreate by onTouchEventCatch, which handles drag and tap.
        mMinimizePopupWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        findView(mFullPopupWindow);

        findMinimizeView(mMinimizePopupWindow);


        getValueFromPreviousPage();
        handleCallbackListener();
        setUpUI();
        onTouchEventCatch();
        // This local shadows the act field; the back-stack activity's own window gets the same
        // lock-screen flags, so it also wakes and stays on behind the overlay.
        BaseActivity act = JioUtils.getActivityInBackStack();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
    }

    /**
     * Replaces the bubble's touch listener with one that drags the bubble and treats a short press
     * as a tap; it returns true for every event, so the bubble consumes all of them.
     */
    private void onTouchEventCatch() {
        mMinimizePopupWindow.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start time from Calendar and the end time from
                        // System.currentTimeMillis are both epoch milliseconds, so their
                        // difference is the press length.
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        initialX = windowMinimizeViewParams.x;
                        initialY = windowMinimizeViewParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        long clickDuration = System.currentTimeMillis() - startClickTime;
                        // a short tap restores the full view
                        if (clickDuration < MAX_CLICK_DURATION) {

                            maximizePopup();

                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves the bubble by the finger's offset from the press point: starting
                        // at x 0 with a press at raw x 100, a move to raw x 160 puts the bubble at
                        // x 60.
                        windowMinimizeViewParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        windowMinimizeViewParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                        wm.updateViewLayout(mMinimizePopupWindow, windowMinimizeViewParams);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Calls hidePopup first, which always leaves isShowing false, so the check below always passes
     * and the full layout is attached; hidePopup also resets audio to normal mode and pauses the
     * timer.
     */
    public void showPopup() {

        hidePopup();

        if (!isShowing) {
            // This cast needs act to be an Activity.
            FirebaseAnalytics.getInstance(act).setCurrentScreen((Activity) act, "VoiceCallScr", null);
            isShowing = true;
            isMaximizing = true;
            ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).addView(mFullPopupWindow, windowFullViewParams);
        }

    }

    /**
     * Releases the call audio and pauses the timer on every call, even when nothing is showing;
     * callTimer must already exist, which findView ensures.
     */
    public void hidePopup() {
        if (isShowing) {
            isShowing = false;
            final WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);

            // The removal is posted to the main looper and reads isMaximizing when it runs, not
            // when posted, so it removes whichever layout the flag names at that moment; errors
            // from removing a view that is not attached are swallowed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isMaximizing)
                            wm.removeView(mFullPopupWindow);
                        else
                            wm.removeView(mMinimizePopupWindow);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        //Disconnect audio
        resetAudioMode();
        callTimer.pause();
    }

    /**
     * Replaces the bubble with the full layout only while one is attached; otherwise it only flips
     * the flag.
     */
    public void maximizePopup() {
        if (!isMaximizing) {
            if (isShowing) {
                wm.removeView(mMinimizePopupWindow);
                wm.addView(mFullPopupWindow, windowFullViewParams);
            }

            isMaximizing = true;
        }
    }

    /**
     * When attached, replaces the full layout with the bubble at its last dragged position, which
     * windowMinimizeViewParams keeps between switches.
     */
    public void minimizePopup() {
        if (isMaximizing) {
            if (isShowing) {
                wm.removeView(mFullPopupWindow);
                wm.addView(mMinimizePopupWindow, windowMinimizeViewParams);
            }
            isMaximizing = false;
        }


    }

    /**
     * Applies the current speaker setting and registers every JioCallInfo listener; the resumed
     * flag makes later calls do nothing.
     */
    private void handleCallbackListener() {
        if (resumed) return;
        resumed = true;
        setupSpeaker();


        callInfo.setCallStateListener(new JioCallInfo.CallStateChangedListener() {
            @Override
            public void onChanged(JioCallState state) {
                switch (state) {
                    // While connecting, both timer texts show the connecting label and the count
                    // pauses, so reconnect time is not counted.
                    case JIO_CALL_STATE_CONNECTING:
                        timerTextView.setText(act.getString(R.string.web_rtc_voice_video_call_connecting));
                        timerTextViewMin.setText(act.getString(R.string.web_rtc_voice_video_call_connecting));
                        pauseCountUp();
                        break;
                    case JIO_CALL_STATE_CONNECTED: {
                        // Counting runs only while connected; each tick then goes through
                        // setElapsedTime.
                        callTimer.resume();
                        break;
                    }
                    // Expiry and disconnection both stop the count and hide the overlay through
                    // the back-stack activity's UI thread, but unlike hangup they do not call
                    // cancelCall.
                    case JIO_CALL_STATE_EXPIRE: {
                        callTimer.pause();
                        BaseActivity act = JioUtils.getActivityInBackStack();
                        if (act != null) {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hidePopup();
                                }
                            });
                        }
                        break;
                    }
                    case JIO_CALL_STATE_DISCONNECTED: {
                        BaseActivity act = JioUtils.getActivityInBackStack();
                        if (act != null) {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hidePopup();
                                }
                            });
                        }
                        callTimer.pause();
                        break;
                    }
                    // Terminated falls through to hangup: both hang up through cancelCall and hide
                    // through the visible activity's UI thread.
                    case JIO_CALL_STATE_TERMINATED:
                        //Hang up call
                    case JIO_CALL_STATE_HANGUP: {
                        cancelCall();
                        if (ActivityBackStack.getActivityVisible() != null)
                            ActivityBackStack.getActivityVisible().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hidePopup();

                                }

                            });
                        break;
                    }
                }
            }
        });
        // A voice call has no video to show, so both track listeners have empty bodies.
        callInfo.setLocalVideoTrackChangedListener(new JioCallInfo.LocalVideoTrackChangedListener() {
            @Override
            public void onChanged(VideoTrack oldVideoTrack, VideoTrack newVideoTrack) {

            }
        });

        callInfo.setRemoteVideoTrackChangedListener(new JioCallInfo.RemoteVideoTrackChangedListener() {
            @Override
            public void onChanged(VideoTrack oldVideoTrack, VideoTrack newVideoTrack) {

            }
        });

        callInfo.setMuteAudioChangedListener(new JioCallInfo.MuteAudioChangedListener() {
            @Override
            public void onChanged(boolean mute) {
                // Keeps the button's pressed state in step with mute changes reported by the call.
                btnMicroPhone.setPressed(mute);
            }
        });

    }

    CircleImageView doctorImageMinimize;
    StyleTextView doctorNameTextViewMin;
    private TextView timerTextViewMin;

    /**
     * Binds the full layout, routes its four buttons to onClick and builds the timer; this must
     * come before anything that touches callTimer or priceTextView.
     */
    private void findView(View view) {
        minimizeButton = view.findViewById(R.id.btn_call_minimize);

        doctorNameTextView = view.findViewById(R.id.text_doctor_name);

        timerTextView = view.findViewById(R.id.text_timer);

        timerTextView.setText(act.getString(R.string.web_rtc_voice_video_call_connecting));

        timerTextView.setVisibility(View.VISIBLE);

        priceTextView = view.findViewById(R.id.text_price);

        doctorImageView = view.findViewById(R.id.img_doctor_pic);

        btnEndCall = view.findViewById(R.id.btn_end_call);

        btnSpeaker = view.findViewById(R.id.btn_speaker);

        btnMicroPhone = view.findViewById(R.id.btn_micro_phone);
        JioUtils.setOnClickListenerTargetForViews(this, minimizeButton, btnEndCall, btnSpeaker, btnMicroPhone);
        setupTimeCounter();
    }

    /**
     * Binds the bubble's name, timer and photo; the bubble has no buttons, so its taps come only
     * through the touch listener.
     */
    private void findMinimizeView(View view) {
        doctorNameTextViewMin = view.findViewById(R.id.text_doctor_name_min);

        timerTextViewMin = view.findViewById(R.id.text_timer_min);

        timerTextViewMin.setText(act.getString(R.string.web_rtc_voice_video_call_connecting));

        doctorImageMinimize = view.findViewById(R.id.img_doctor_pic_min);

        timerTextViewMin.setVisibility(View.VISIBLE);
    }


    /**
     * Total call time in milliseconds: time before this view plus time counted while connected.
     */
    public int getElapsedCallTimeMillis() {
        return timerResumeFrom + callTimer.getTime();
    }

    /**
     * Sets the earlier call time and presets the warning and auto-end flags when that time is
     * already past them; the display changes on the next tick. The limit is the free minutes when
     * they exceed the block minutes, else the block minutes. With 15 block minutes and no free
     * ones, a value of 870000 (14.5 minutes) is past 14 minutes, so the warning is skipped, but
     * auto-end stays on until the value passes 900000.
     */
    public void setTimerResumeFrom(int value) {
        timerResumeFrom = value;

        long freeMins = appointment.getFreeCallingMinutes();


        if (freeMins > 0 && freeMins > callInfo.getBlockMins()) {
            if (value > freeMins * 60 * 1000) {
                shouldEndCallWhenEndedBlockMinutes = false;
            }

            if (value > (freeMins - 1) * 60 * 1000) {
                isShownOpeningPriceExceedAlert = true;
            }

        } else {
            if (value > callInfo.getBlockMins() * 60 * 1000) {
                shouldEndCallWhenEndedBlockMinutes = false;
            }

            if (value > (callInfo.getBlockMins() - 1) * 60 * 1000) {
                isShownOpeningPriceExceedAlert = true;
            }
        }
    }

    boolean isUsFlow;

    /**
     * Shows the starting time, then builds a timer ticking every 1000 ms whose ticks add
     * timerResumeFrom to the counted time. Without an appointment id, both flags are preset, so
     * the call never warns or auto-ends and the price stays hidden.
     */
    void setupTimeCounter() {
        setElapsedTime(timerResumeFrom);
        callTimer = new CountUpTimer(false).setTickListener(1000, new CountUpTimer.TickListener() {
            @Override
            public void onTick(int millis) {

                setElapsedTime(timerResumeFrom + millis);
            }
        });
        if (callInfo.getAppointmentId() > 0) {
            priceTextView.setVisibility(View.VISIBLE);
        } else {

            isShownOpeningPriceExceedAlert = true;
            shouldEndCallWhenEndedBlockMinutes = false;

            priceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds milliseconds to seconds, so 1499 shows as 1 and 1500 as 2. For an appointment it
     * counts down from the free minutes when they exceed the block minutes, else from the block
     * minutes: 15 block minutes after 125 seconds leaves 775, shown as 12:55. Without an
     * appointment it counts up, so 125 seconds shows as 02:05.
     */
    void setElapsedTime(int value) {
        int secondTime = Math.round((float) value / 1000);

        if (callInfo.getAppointmentId() > 0) {

            long duration;
            long freeMins = appointment.getFreeCallingMinutes();

            if (!isUsFlow && "full".equalsIgnoreCase(promotionType)) {

            }

            if (freeMins > 0 && freeMins > callInfo.getBlockMins()) {
                duration = freeMins * 60 - secondTime;

            } else {
                duration = callInfo.getBlockMins() * 60 - secondTime;

            }

            // Java division truncates toward zero, so in overtime both parts are zero or negative:
            // a duration of -75 gives minutes -1 and seconds -15, which the negations turn into
            // 01:15.
            long minutes = duration / 60;
            long seconds = duration % 60;

            long overtimeMins = -minutes;
            long overtimeSecs = -seconds;

            if (duration >= 0) {

                if (isMaximizing)
                    timerTextView.setText(String.format(D_02D, minutes, seconds));
                else
                    timerTextViewMin.setText(String.format(D_02D, minutes, seconds));

                // Only non-US promotions reach the free or promotional-price branches. Everything
                // else, including US subscriptions, shows zero when free minutes cover the call,
                // or else the block price less the appointment's free amount.
                if (!isUsFlow && ("full".equalsIgnoreCase(promotionType) ||
                        "subscription".equalsIgnoreCase(promotionType))) {
                    priceTextView.setText(act.getString(R.string.frag_configure_call_promo_code_free_price).toUpperCase());
                } else if ("patial".equalsIgnoreCase(promotionType)) {
                    if (appointment.getPrice() == 0) {
                        priceTextView.setText(act.getString(R.string.frag_configure_call_promo_code_free_price).toUpperCase());
                    } else {
                        priceTextView.setText(CurrencyUtil.formatCurrencyForLocale(priceTextView.getContext(), appointment.getPromotion().getCurrencyCode(), appointment.getPrice()));

                    }
                } else {
                    if (freeMins > 0 && freeMins > callInfo.getBlockMins()) {
                        priceTextView.setText(CurrencyUtil.formatCurrencyForLocale(priceTextView.getContext(), callInfo.getCurrencyCode(), 0.0));

                    } else {
                        priceTextView.setText(CurrencyUtil.formatCurrencyForLocale(priceTextView.getContext(), callInfo.getCurrencyCode(), callInfo.getBlockPrice() - appointment.getFreeAmount()));
                    }
                }

                // Warns once, when less than a minute of the countdown is left, that is when
                // duration is 0 to 59 seconds.
                if (!isShownOpeningPriceExceedAlert && minutes < 1) {
                    showSessionToBeEndedAlert();
                    isShownOpeningPriceExceedAlert = true;
                }
            } else {

                // At zero the call is forced to end unless the flag was cleared; the overtime
                // display below still runs in the same tick.
                if (shouldEndCallWhenEndedBlockMinutes) {
                    callInfo.setForceToEndAppointment(true);
                    cancelCall();
                    hidePopup();
                }


                if (!isUsFlow && ("full".equalsIgnoreCase(promotionType) ||
                        "subscription".equalsIgnoreCase(promotionType))) {
                    //show free promotion
                    if (isMaximizing)
                        priceTextView.setText(act.getString(R.string.frag_configure_call_promo_code_free_price).toUpperCase());
                    else
                        timerTextViewMin.setText(act.getString(R.string.frag_configure_call_promo_code_free_price).toUpperCase());

                } else if ("patial".equalsIgnoreCase(promotionType)) {
                    if (isMaximizing) {
                        if (appointment.getPrice() == 0) {
                            priceTextView.setText(act.getString(R.string.frag_configure_call_promo_code_free_price).toUpperCase());
                        } else {
                            priceTextView.setText(CurrencyUtil.formatCurrencyForLocale(priceTextView.getContext(), appointment.getPromotion().getCurrencyCode(), appointment.getPrice()));
                        }
                    } else {
                        if (appointment.getPrice() == 0) {
                            timerTextViewMin.setText(act.getString(R.string.frag_configure_call_promo_code_free_price).toUpperCase());
                        } else {
                            timerTextViewMin.setText(CurrencyUtil.formatCurrencyForLocale(timerTextViewMin.getContext(), appointment.getPromotion().getCurrencyCode(), appointment.getPrice()));
                        }
                    }

                } else {
                    // Only plain paid calls turn the timer red and show a growing overtime price.
                    timerTextView.setTextColor(Color.RED);
                    timerTextViewMin.setTextColor(Color.RED);

                    //Overtime price: <block price> + (<overtime minutes> + 1) * <block price> / <block minutes>
                    double overtimePrice = callInfo.getBlockPrice() + (1 + overtimeMins) * callInfo.getBlockPrice() / callInfo.getBlockMins();

                    if (isMaximizing)
                        priceTextView.setText(CurrencyUtil.formatCurrencyForLocale(priceTextView.getContext(), callInfo.getCurrencyCode(), overtimePrice));
                    else
                        timerTextViewMin.setText(CurrencyUtil.formatCurrencyForLocale(timerTextViewMin.getContext(), callInfo.getCurrencyCode(), overtimePrice));
                }
                if (isMaximizing)
                    timerTextView.setText(String.format(D_02D, overtimeMins, overtimeSecs));
                else
                    timerTextViewMin.setText(String.format(D_02D, overtimeMins, overtimeSecs));
            }
        } else {
            int minutes = secondTime / 60;
            int seconds = secondTime % 60;

            if (isMaximizing)
                timerTextView.setText(String.format(D_02D, minutes, seconds));
            else
                timerTextViewMin.setText(String.format(D_02D, minutes, seconds));
        }
    }

    /**
     * Puts audio into in-call mode, routes it to the speaker according to isSpeakerEnable, which
     * starts false, and mirrors that choice on the button's pressed state.
     */
    private void setupSpeaker() {
        AudioManager audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);

        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(isSpeakerEnable);
        btnSpeaker.setPressed(isSpeakerEnable);
    }

    private void resumeCountUp() {
        if (callTimer != null)
            callTimer.resume();
    }

    private void pauseCountUp() {
        if (callTimer != null)
            callTimer.pause();
    }

    /**
     * Undoes setupSpeaker; hidePopup runs it whenever the overlay is hidden, including at the
     * start of showPopup.
     */
    private void resetAudioMode() {
        AudioManager audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);

        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }

    void setUpUI() {

    }

    /**
     * Shows the other party: the call's source for an incoming call and its destination otherwise.
     * The bubble's name gets a trailing colon, and the default avatar appears while loading, on
     * failure or for an empty URL.
     */
    private void getValueFromPreviousPage() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageForEmptyUri(R.drawable.ic_avatar_user_default_blue)
                .showImageOnFail(R.drawable.ic_avatar_user_default_blue)
                .showImageOnLoading(R.drawable.ic_avatar_user_default_blue)
                .build();
        if (isComingCall) {
            doctorNameTextView.setText(act.getString(R.string.web_rtc_voice_video_call_dr_label) + " " + callInfo.getSource().getFullName());
            doctorNameTextViewMin.setText(act.getString(R.string.web_rtc_voice_video_call_dr_label) + " " + callInfo.getSource().getFullName() + ": ");
            imageLoader.displayImage(callInfo.getSource().getImageURL(), doctorImageView, options);
            imageLoader.displayImage(callInfo.getSource().getImageURL(), doctorImageMinimize, options);
        } else {

            doctorNameTextViewMin.setText(act.getString(R.string.web_rtc_voice_video_call_dr_label) + " " + callInfo.getDestination().getFullName() + ": ");
            doctorNameTextView.setText(act.getString(R.string.web_rtc_voice_video_call_dr_label) + " " + callInfo.getDestination().getFullName());
            imageLoader.displayImage(callInfo.getDestination().getImageURL(), doctorImageView, options);
            imageLoader.displayImage(callInfo.getDestination().getImageURL(), doctorImageMinimize, options);
        }
    }

    /**
     * Only none and subscription calls get the warning. Subscription appointments get a plain
     * dismiss alert; others get the call alert, whose negative button clears the auto-end flag so
     * the call can run past the limit. It shows only if the visible activity is not finishing and
     * the dialog is not already up.
     */
    void showSessionToBeEndedAlert() {
        if(!"patial".equalsIgnoreCase(promotionType) && !"full".equalsIgnoreCase(promotionType)){
            BaseActivity activity = ActivityBackStack.getActivityVisible();
            if (activity == null) return;
            if(appointment.getSubscriptionID()>0){
                callAlerDiaglog = JioDialogUtil.getDismissAlertDialog(activity,activity.getString(R.string.subscription_telemedicine_call_alert_end),null);
            }else{
                boolean oneUsCall = JioGlobalVariables.INSTANCE.isCardUsing();
                callAlerDiaglog = JioDialogUtil.getAlertCallDialog(activity, callInfo, oneUsCall, new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                        if (pDialogType == DialogInterface.BUTTON_NEGATIVE) {
                            shouldEndCallWhenEndedBlockMinutes = false;
                        }
                    }
                });
            }
            if (callAlerDiaglog != null && !activity.isFinishing() && !callAlerDiaglog.isShowing()) {

                callAlerDiaglog.show();
            }
        }
    }

    /**
     * Hangs up, stops the count and closes any end-of-session alert; it does not hide the overlay,
     * so callers pair it with hidePopup.
     */
    void cancelCall() {
        callInfo.hangupCall();
        if (callTimer != null) {
            callTimer.pause();
        }
        if (callAlerDiaglog != null && callAlerDiaglog.isShowing()) {
            callAlerDiaglog.dismiss();
        }

    }

    private boolean isSpeakerEnable = false;


    @Override
    public void onClick(View v) {

        // Ignores clicks the activity rejects through isValidContinueClick; each accepted click
        // logs an analytics event carrying the user id.
        if (act != null && ((BaseActivity) act).isValidContinueClick()){
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(act);

            Bundle bundle = new Bundle();
            bundle.putString("UserID", String.valueOf(JioAppPreferences.INSTANCE.getUserId()));

            switch (v.getId()) {
                case R.id.btn_call_minimize:
                    if (isMaximizing)
                        analytics.logEvent("Tap_Minimized_View", bundle);
                    else
                        analytics.logEvent("Tap_Maximize_View", bundle);

                    onMinimizeButtonClick();
                    break;

                case R.id.btn_end_call:
                    analytics.logEvent("Tap_End_Call", bundle);
                    hidePopup();
                    cancelCall();
                    break;

                case R.id.btn_micro_phone:
                    analytics.logEvent("Tap_Change_Speaker", bundle);
                    onMicrophoneButtonClick();
                    break;

                case R.id.btn_speaker:
                    analytics.logEvent("Tap_Mute", bundle);
                    // Flips the speaker choice and reapplies it at once.
                    isSpeakerEnable = !isSpeakerEnable;
                    setupSpeaker();
                    break;

                default:

                    break;
            }
        }
    }

    private void onMinimizeButtonClick() {
        if (isMaximizing)
            minimizePopup();
        else
            maximizePopup();
    }

    /**
     * Sets the pressed state from the mute state before the toggle, so it shows the state the
     * toggle is about to produce; the mute listener also updates it when the call reports a
     * change.
     */
    private void onMicrophoneButtonClick() {
        btnMicroPhone.setPressed(!callInfo.isMuteAudio());
        callInfo.toggleMuteMode();
    }
}
