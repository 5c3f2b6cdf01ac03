/*
 * Implements the SDK's in-meeting listener with empty bodies, so an anonymous subclass can be
 * registered with the in-meeting service and override only the callbacks it needs, as
 * MeetingAudioCallback does for the audio events.
 */
package com.zaldezo.calling.inmeetingfunction.customizedmeetingui;

import java.util.List;

import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingServiceListener;

/**
 * An InMeetingServiceListener that ignores every event, so a subclass overrides only the events it
 * wants.
 */
public class SimpleInMeetingListener implements InMeetingServiceListener {
    /**
     * Left empty, this does nothing with the handler it receives, so no password or display name
     * is supplied from here.
     */
    @Override
    public void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler) {
    }

    @Override
    public void onWebinarNeedRegister(String registerUrl) {
    }

    @Override
    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler) {
    }

    @Override
    public void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler handler) {
    }

    @Override
    public void onMeetingFail(int errorCode, int internalErrorCode) {
    }

    @Override
    public void onMeetingLeaveComplete(long ret) {
    }

    @Override
    public void onMeetingUserJoin(List<Long> userList) {
    }

    @Override
    public void onMeetingUserLeave(List<Long> userList) {
    }

    /**
     * MeetingAudioCallback overrides this and forwards only the user id, dropping the audio
     * status.
     */
    @Override
    public void onUserAudioStatusChanged(long userId, AudioStatus audioStatus) {
    }

    @Override
    public void onUserAudioTypeChanged(long userId) {
    }

    @Override
    public void onMyAudioSourceTypeChanged(int type) {
    }

    @Override
    public void onUserVideoStatusChanged(long userId, VideoStatus status) {
    }

    @Override
    public void onSilentModeChanged(boolean inSilentMode) {
    }

    @Override
    public void onFreeMeetingReminder(boolean isOrignalHost, boolean canUpgrade, boolean isFirstGift) {
    }

    /**
     * Overridden by MeetingAudioCallback, which hands the requested permission names on to the
     * audio screens.
     */
    @Override
    public void onPermissionRequested(String[] permissions) {
    }
}
