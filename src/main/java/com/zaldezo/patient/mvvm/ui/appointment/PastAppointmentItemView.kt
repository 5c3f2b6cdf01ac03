/*
 * Shows one past appointment as a list row for the placeholderview library, with a doctor avatar,
 * doctor name, patient name, time and a status that is coloured by its value. Each nested binder
 * inflates item_past_appointment and assigns the row's views through bindViews. It records the
 * adapter position through bindViewPosition and wires the root click to onClicked. Through
 * resolveView it calls onResolved, which fills the views from the single FollowUpAppointmentV2 it
 * holds. The view references are shared state on the outer object: onResolved needs them assigned
 * first, and most binders null them again in unbind.
 */
package com.zaldezo.patient.mvvm.ui.appointment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointmentV2
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView
import java.util.Date

class PastAppointmentItemView(
	val appointment: FollowUpAppointmentV2,
	val onClick: ((FollowUpAppointmentV2, Int) -> Unit)? = null
) {
	@JvmField
	var position: Int = -1
	
	// Views are cleared by the binders on unbind; reading one before it is bound throws.
	private var _ivDrPhoto: ImageView? = null
	/**
	 * The non-null getter hides the nullable backing field, while the nested binders write the
	 * private backing fields directly in unbind. Kotlin lets nested classes reach private members
	 * of the outer class.
	 */
	var ivDrPhoto: ImageView
		get() = _ivDrPhoto ?: throw UninitializedPropertyAccessException("ivDrPhoto")
		set(value) {
			_ivDrPhoto = value
		}
	
	/**
	 * The same backing-field pattern as the avatar view, repeated for each of the four text views.
	 */
	private var _tvDrName: TextView? = null
	var tvDrName: TextView
		get() = _tvDrName ?: throw UninitializedPropertyAccessException("tvDrName")
		set(value) {
			_tvDrName = value
		}
	
	private var _tvPatientName: TextView? = null
	var tvPatientName: TextView
		get() = _tvPatientName ?: throw UninitializedPropertyAccessException("tvPatientName")
		set(value) {
			_tvPatientName = value
		}
	
	private var _tvAppointmentTime: TextView? = null
	var tvAppointmentTime: TextView
		get() = _tvAppointmentTime ?: throw UninitializedPropertyAccessException("tvAppointmentTime")
		set(value) {
			_tvAppointmentTime = value
		}
	
	private var _tvAppointmentStatus: TextView? = null
	var tvAppointmentStatus: TextView
		get() = _tvAppointmentStatus ?: throw UninitializedPropertyAccessException("tvAppointmentStatus")
		set(value) {
			_tvAppointmentStatus = value
		}
	
	/**
	 * Passes the held appointment and the last stored position to the caller's callback. This does
	 * nothing when no callback was given, and reports -1 if bindViewPosition has not run yet.
	 */
	fun onClicked() {
		onClick?.invoke(appointment, position)
	}
	
	/**
	 * Reads all five view getters, so it throws unless bindViews has run on this object since the
	 * last unbind.
	 */
	fun onResolved() {
		// The day text is null when apptTime is null. Otherwise it is formatted in the fixed
		// Asia/Ho_Chi_Minh zone, whatever the device's own zone is.
		val sAppTime: String? =
			appointment.apptTime?.let { DateUtil.formatDayOfWeekForCurrentLocaleSimple(Date(it), "Asia/Ho_Chi_Minh") }
		// The 24-hour time uses the same fixed zone and is computed for every row. Only rows
		// without a followUpID display it.
		val sDateTime = DateUtil.formatTimestampTo24H(
			appointment.apptTime,
			"Asia/Ho_Chi_Minh"
		)
		
		ivDrPhoto.loadCircleDoctorAvatar(appointment.ecpUrl, appointment.ecpGender)
		tvDrName.text = appointment.ecpName
		tvPatientName.text = "${tvPatientName.context?.getString(R.string.frag_my_patient_name)} ${appointment.patientName}"
		// Follow-up rows show only the day text. Other rows show the day text, then " | ", then
		// the 24-hour time. A null day becomes an empty string, so the text then starts with " |
		// ".
		if (appointment.followUpID != null) {
			tvAppointmentTime.text = sAppTime.orEmpty()
		} else {
			tvAppointmentTime.text = "${sAppTime.orEmpty()} | $sDateTime"
		}
		// A null status shows the wait_for_confirm string in main_blue, without calling
		// getDisplayAppointmentStatus.
		if (appointment.currentStatus == null) {
			tvAppointmentStatus.setTextColor(ContextCompat.getColor(tvAppointmentStatus.context, R.color.main_blue))
			tvAppointmentStatus.text = tvAppointmentStatus.context.getString(R.string.wait_for_confirm)
		} else {
			// getDisplayAppointmentStatus must return a string resource id, because
			// Context.getText takes an int id.
			tvAppointmentStatus.text = tvAppointmentStatus.context.getText(appointment.getDisplayAppointmentStatus())
			
			// The match is on exact, case-sensitive strings. MISSED and CANCELLED use main_red,
			// STARTED and ON_MY_WAY use status_processing, and every other non-null status uses
			// main_blue.
			when (appointment.currentStatus) {
				"MISSED" -> tvAppointmentStatus.setTextColor(ContextCompat.getColor(tvAppointmentStatus.context, R.color.main_red))
				"STARTED" -> tvAppointmentStatus.setTextColor(ContextCompat.getColor(tvAppointmentStatus.context, R.color.status_processing))
				"ON_MY_WAY" -> tvAppointmentStatus.setTextColor(ContextCompat.getColor(tvAppointmentStatus.context, R.color.status_processing))
				"CANCELLED" -> tvAppointmentStatus.setTextColor(ContextCompat.getColor(tvAppointmentStatus.context, R.color.main_red))
				else -> tvAppointmentStatus.setTextColor(ContextCompat.getColor(tvAppointmentStatus.context, R.color.main_blue))
			}
		}
	}
	
	/**
	 * This is the plain list binder; LoadMoreViewBinder extends it and inherits all of its
	 * binding.
	 */
	open class ViewBinder(resolver: PastAppointmentItemView) : com.mindorks.placeholderview.ViewBinder<PastAppointmentItemView, View>(resolver, R.layout.item_past_appointment, false) {
		override fun resolveView(resolver: PastAppointmentItemView) {
			resolver.onResolved()
		}
		
		override fun recycleView() {
			val resolver = resolver
		}
		
		/**
		 * Storing the position here is what lets onClicked report which row was tapped.
		 */
		override fun bindViewPosition(resolver: PastAppointmentItemView, position: Int) {
			resolver.position = position
		}
		
		/**
		 * Each lookup goes through a setter that takes a non-null parameter. If an id is absent
		 * from the layout, findViewById returns null and the assignment fails here, not later in
		 * onResolved.
		 */
		override fun bindViews(resolver: PastAppointmentItemView, itemView: View) {
			resolver.ivDrPhoto = itemView.findViewById(R.id.ipa_doctor_avatar_iv)
			resolver.tvDrName = itemView.findViewById(R.id.ipa_doctor_name_tv)
			resolver.tvPatientName = itemView.findViewById(R.id.ipa_patient_name_tv)
			resolver.tvAppointmentTime = itemView.findViewById(R.id.ipa_appt_time_tv)
			resolver.tvAppointmentStatus = itemView.findViewById(R.id.ipa_appt_status_tv)
		}
		
		/**
		 * Only the ipa_root view gets the listener. Because the lambda captures the resolver, the
		 * click reaches whatever position the resolver holds at tap time.
		 */
		override fun bindClick(resolver: PastAppointmentItemView, itemView: View) {
			itemView.findViewById<View>(R.id.ipa_root).setOnClickListener {
				resolver.onClicked()
			}
		}
		
		override fun bindLongClick(resolver: PastAppointmentItemView, itemView: View) {
		}
		
		/**
		 * Cleanup runs only when a resolver is attached and the library's isNullable() returns
		 * true. Clearing the backing fields makes the view getters throw again, and after that the
		 * resolver and the animation resolver are detached.
		 */
		override fun unbind() {
			val resolver = resolver
			if (resolver != null && isNullable()) {
				resolver._ivDrPhoto = null
				resolver._tvDrName = null
				resolver._tvPatientName = null
				resolver._tvAppointmentTime = null
				resolver._tvAppointmentStatus = null
				setResolver(null)
				setAnimationResolver(null)
			}
		}
	}
	
	/**
	 * Binds the same layout and views for a swipe-card host. Its swipe callbacks are all empty, so
	 * swiping never changes the row's content.
	 */
	open class SwipeViewBinder(resolver: PastAppointmentItemView) : com.mindorks.placeholderview.SwipeViewBinder<PastAppointmentItemView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(resolver, R.layout.item_past_appointment, false) {
		override fun resolveView(resolver: PastAppointmentItemView) {
			resolver.onResolved()
		}
		
		override fun recycleView() {
			val resolver = resolver
		}
		
		override fun bindViewPosition(resolver: PastAppointmentItemView, position: Int) {
			resolver.position = position
		}
		
		override fun bindViews(resolver: PastAppointmentItemView, itemView: SwipePlaceHolderView.FrameView) {
			resolver.ivDrPhoto = itemView.findViewById(R.id.ipa_doctor_avatar_iv)
			resolver.tvDrName = itemView.findViewById(R.id.ipa_doctor_name_tv)
			resolver.tvPatientName = itemView.findViewById(R.id.ipa_patient_name_tv)
			resolver.tvAppointmentTime = itemView.findViewById(R.id.ipa_appt_time_tv)
			resolver.tvAppointmentStatus = itemView.findViewById(R.id.ipa_appt_status_tv)
		}
		
		override fun bindClick(resolver: PastAppointmentItemView, itemView: SwipePlaceHolderView.FrameView) {
			itemView.findViewById<View>(R.id.ipa_root).setOnClickListener {
				resolver.onClicked()
			}
		}
		
		override fun bindLongClick(resolver: PastAppointmentItemView, itemView: SwipePlaceHolderView.FrameView) {
		}
		
		/**
		 * None of these swipe-state hooks has a body, so the item does not react to swipe in,
		 * swipe out, head or cancel events.
		 */
		override fun bindSwipeIn(resolver: PastAppointmentItemView) {
		}
		
		override fun bindSwipeOut(resolver: PastAppointmentItemView) {
		}
		
		override fun bindSwipeHead(resolver: PastAppointmentItemView) {
		}
		
		override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView) {
		}
		
		override fun bindSwipeCancelState() {
		}
		
		override fun bindSwipeInState() {
		}
		
		override fun bindSwipeOutState() {
		}
		
		/**
		 * Uses the same conditional cleanup as the plain binder: the backing fields are cleared,
		 * then the resolvers are detached.
		 */
		override fun unbind() {
			val resolver = resolver
			if (resolver != null && isNullable()) {
				resolver._ivDrPhoto = null
				resolver._tvDrName = null
				resolver._tvPatientName = null
				resolver._tvAppointmentTime = null
				resolver._tvAppointmentStatus = null
				setResolver(null)
				setAnimationResolver(null)
			}
		}
	}
	
	/**
	 * Binds the same layout for a directional swipe host. On top of the SwipeViewBinder hooks it
	 * adds direction and touch callbacks, and all of them are empty too.
	 */
	open class DirectionalViewBinder(resolver: PastAppointmentItemView) : SwipeDirectionalViewBinder<PastAppointmentItemView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(resolver, R.layout.item_past_appointment, false) {
		override fun resolveView(resolver: PastAppointmentItemView) {
			resolver.onResolved()
		}
		
		override fun recycleView() {
			val resolver = resolver
		}
		
		override fun bindViewPosition(resolver: PastAppointmentItemView, position: Int) {
			resolver.position = position
		}
		
		override fun bindViews(resolver: PastAppointmentItemView, itemView: SwipePlaceHolderView.FrameView) {
			resolver.ivDrPhoto = itemView.findViewById(R.id.ipa_doctor_avatar_iv)
			resolver.tvDrName = itemView.findViewById(R.id.ipa_doctor_name_tv)
			resolver.tvPatientName = itemView.findViewById(R.id.ipa_patient_name_tv)
			resolver.tvAppointmentTime = itemView.findViewById(R.id.ipa_appt_time_tv)
			resolver.tvAppointmentStatus = itemView.findViewById(R.id.ipa_appt_status_tv)
		}
		
		override fun bindClick(resolver: PastAppointmentItemView, itemView: SwipePlaceHolderView.FrameView) {
			itemView.findViewById<View>(R.id.ipa_root).setOnClickListener {
				resolver.onClicked()
			}
		}
		
		override fun bindLongClick(resolver: PastAppointmentItemView, itemView: SwipePlaceHolderView.FrameView) {
		}
		
		override fun bindSwipeIn(resolver: PastAppointmentItemView) {
		}
		
		override fun bindSwipeOut(resolver: PastAppointmentItemView) {
		}
		
		override fun bindSwipeHead(resolver: PastAppointmentItemView) {
		}
		
		override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView) {
		}
		
		override fun bindSwipeCancelState() {
		}
		
		override fun bindSwipeInDirectional(direction: SwipeDirection) {
		}
		
		override fun bindSwipeOutDirectional(direction: SwipeDirection) {
		}
		
		/**
		 * The raw touch coordinates from the library are accepted and ignored.
		 */
		override fun bindSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {
		}
		
		override fun bindSwipingDirection(direction: SwipeDirection) {
		}
		
		override fun bindSwipeInState() {
		}
		
		override fun bindSwipeOutState() {
		}
		
		/**
		 * Uses the same conditional cleanup as the plain binder.
		 */
		override fun unbind() {
			val resolver = resolver
			if (resolver != null && isNullable()) {
				resolver._ivDrPhoto = null
				resolver._tvDrName = null
				resolver._tvPatientName = null
				resolver._tvAppointmentTime = null
				resolver._tvAppointmentStatus = null
				setResolver(null)
				setAnimationResolver(null)
			}
		}
	}
	
	/**
	 * Binds the same views and click handler as the other binders, and also makes the whole item
	 * toggle between expanded and collapsed.
	 */
	open class ExpandableViewBinder(resolver: PastAppointmentItemView) : com.mindorks.placeholderview.ExpandableViewBinder<PastAppointmentItemView, View>(resolver, R.layout.item_past_appointment, false, false, false) {
		override fun resolveView(resolver: PastAppointmentItemView) {
			resolver.onResolved()
		}
		
		override fun recycleView() {
			val resolver = resolver
		}
		
		override fun bindViewPosition(resolver: PastAppointmentItemView, position: Int) {
			resolver.position = position
		}
		
		override fun bindViews(resolver: PastAppointmentItemView, itemView: View) {
			resolver.ivDrPhoto = itemView.findViewById(R.id.ipa_doctor_avatar_iv)
			resolver.tvDrName = itemView.findViewById(R.id.ipa_doctor_name_tv)
			resolver.tvPatientName = itemView.findViewById(R.id.ipa_patient_name_tv)
			resolver.tvAppointmentTime = itemView.findViewById(R.id.ipa_appt_time_tv)
			resolver.tvAppointmentStatus = itemView.findViewById(R.id.ipa_appt_status_tv)
		}
		
		override fun bindClick(resolver: PastAppointmentItemView, itemView: View) {
			itemView.findViewById<View>(R.id.ipa_root).setOnClickListener {
				resolver.onClicked()
			}
		}
		
		override fun bindLongClick(resolver: PastAppointmentItemView, itemView: View) {
		}
		
		/**
		 * Each tap on the item view reads isExpanded and calls the opposite action, so repeated
		 * taps alternate between expand and collapse.
		 */
		override fun bindToggle(resolver: PastAppointmentItemView, itemView: View) {
			itemView.setOnClickListener {
				if (isExpanded)
					collapse()
				else
					expand()
			}
		}
		
		/**
		 * Parent and child positions are not stored; only bindViewPosition updates position.
		 */
		override fun bindParentPosition(position: Int) {
		}
		
		override fun bindChildPosition(position: Int) {
		}
		
		override fun bindExpand(resolver: PastAppointmentItemView) {
		}
		
		override fun bindCollapse(resolver: PastAppointmentItemView) {
		}
		
		@Deprecated("Deprecated in Java")
		override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, view: View) {
		}
		
		/**
		 * This unbind has no body, unlike the other binders. Rows bound this way keep their view
		 * references after unbind, and the getters do not throw afterwards.
		 */
		@Deprecated("Deprecated in Java")
		override fun unbind() {
		}
	}
	
	/**
	 * Reuses the plain binder's binding in full; bindLoadMore has no body, so the load-more signal
	 * takes no action for this item.
	 */
	open class LoadMoreViewBinder(resolver: PastAppointmentItemView) : ViewBinder(resolver), LoadMoreCallbackBinder<PastAppointmentItemView> {
		override fun bindLoadMore(resolver: PastAppointmentItemView) {
		
		}
	}
}
