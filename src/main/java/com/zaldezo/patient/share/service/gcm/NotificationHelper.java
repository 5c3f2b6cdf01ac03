/*
 * Routes an incoming FCM message either to a status-bar notification or to an EventBus event,
 * depending on whether the application reports itself visible. When the app is in the background
 * and the message has both a title and a text, showNotification builds a notification through
 * BuildDefaultAppNotification and posts it. BuildDefaultAppNotification must have invoke called
 * before its getters, because only invoke fills the manager and builder. When the app is in the
 * foreground, a NotificationEvent carrying the message and intent is posted instead, so code on
 * screen can react to it.
 */
package com.zaldezo.patient.share.service.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zaldezo.base.activity.base.ActivityBackStack;
import com.zaldezo.base.activity.base.BaseActivity;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.patient.ZaldeZoApplication;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.common.NotificationEvent;
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity;

import org.greenrobot.eventbus.EventBus;

public class NotificationHelper {

	/**
	 * Used as the id for every notify call, so a new notification replaces one still shown from an
	 * earlier message.
	 */
	public static final int REQUEST_CODE = 1;
	public static final Uri DEFAULT_SOUND_URI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

	public static boolean isActivityRunning() {
		return ActivityBackStack.isActivityRunning(MainTabsActivity.class.getName());
	}

	public static BaseActivity getActivityInBackStack() {
		return ActivityBackStack.getActivityInBackStack(MainTabsActivity.class.getName());
	}

	public static void showNotification(Context pContext, FCMMessage pfcmMessage, Intent intent, PendingIntent pendingIntent, Uri pDefaultSoundUri) {
		if (isAbleShowNotificationStatusBar(pContext)) {
			// In the background, a message missing either title or text is dropped with no
			// notification and no event.
			if (!StringUtils.isNullOrEmpty(pfcmMessage.getTitle()) && !StringUtils.isNullOrEmpty(pfcmMessage.getMessage())) {
				NotificationManager mNotificationManager = null;
				NotificationCompat.Builder mBuilder = null;
				// invoke creates the channel and builder; without it both getters below would
				// return null.
				BuildDefaultAppNotification buildDefaultAppNotification = new BuildDefaultAppNotification(pContext, pfcmMessage, pendingIntent, pDefaultSoundUri).invoke(pContext);
				mBuilder = buildDefaultAppNotification.getNotificationBuilder();
				mNotificationManager = buildDefaultAppNotification.getNotificationManager();
				Notification notif = mBuilder.build();
				// Sets auto-cancel on the built object as well as through setAutoCancel on the
				// builder.
				notif.flags |= Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(REQUEST_CODE, notif);
			}
		} else if (intent != null && pfcmMessage != null) {
			EventBus.getDefault().post(new NotificationEvent(pfcmMessage, intent));
		}
	}

	public static class BuildDefaultAppNotification {
		private Context context;
		private NotificationCompat.Builder notificationBuilder;
		private String title, type, message;
		private PendingIntent pendingIntent;
		private Uri defaultSoundUri;
		private NotificationManager notificationManager;

		/**
		 * Message fields are copied here; type later serves as the channel id, and title serves as
		 * the group key.
		 */
		public BuildDefaultAppNotification(Context pContext, FCMMessage pfcmMessage, PendingIntent ppendingIntent, Uri pdefaultSoundUri) {
			this.context = pContext;
			this.title = pfcmMessage.getTitle();
			this.type = pfcmMessage.getType();
			this.message = pfcmMessage.getMessage();
			this.pendingIntent = ppendingIntent;
			this.defaultSoundUri = pdefaultSoundUri;
		}

		public NotificationManager getNotificationManager() {
			return notificationManager;
		}

		public NotificationCompat.Builder getNotificationBuilder() {
			return notificationBuilder;
		}

		/**
		 * The builder uses pContext, while the system service and resources come from the
		 * constructor's context.
		 */
		public BuildDefaultAppNotification invoke(Context pContext) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Channels exist only on Android O and later. Their id is the message type, so each
			// distinct type gets its own channel, all under the same visible name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(type, "Jio Notifications", NotificationManager.IMPORTANCE_DEFAULT);
				channel.enableLights(true);
				channel.setLightColor(Color.GREEN);
				// Pattern in milliseconds: start at once, vibrate 300, pause 500, vibrate 300.
				channel.setVibrationPattern(new long[]{0, 300, 500, 300});
				channel.enableVibration(true);
				channel.setShowBadge(true);
				notificationManager.createNotificationChannel(channel);
			}

			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
			// PRIORITY_MAX and the sound apply on versions before O; from O on, the channel's
			// importance and settings are used instead.
			notificationBuilder = new NotificationCompat.Builder(pContext, type)
					.setSmallIcon(NotificationHelper.getNotificationIcon())
					.setLargeIcon(bm)
					.setContentTitle(title)
					.setContentText(message)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					.setPriority(Notification.PRIORITY_MAX)
					.setSound(defaultSoundUri)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.setGroupSummary(true)
					.setGroup(title)
					.setShowWhen(true)
					.setColor(context.getResources().getColor(R.color.green));
			return this;
		}
	}

	/**
	 * Lollipop and later use ic_jio_logo as the small icon; earlier versions use ic_logo.
	 */
	public static int getNotificationIcon() {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.ic_jio_logo : R.drawable.ic_logo;
	}

	/**
	 * Check app in foreground or background
	 *
	 * @param pContext context
	 * @return true in background - false in foreground
	 */
	public static boolean isAbleShowNotificationStatusBar(Context pContext) {
		// Any exception counts as foreground, so the caller posts an event instead of a
		// notification. One example is an application context that is not a ZaldeZoApplication.
		try {
			// Returns true, meaning a notification may be shown, only while the application
			// reports it is not visible.
			return !((ZaldeZoApplication) (pContext.getApplicationContext())).isVisible();
		} catch (Exception ex) {
			return false;
		}
	}
}
