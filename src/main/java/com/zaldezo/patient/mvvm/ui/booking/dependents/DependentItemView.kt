/*
 * Binds one UserProfile into a PlaceholderView row inflated from item_dependent. The library
 * injects the @View fields, then calls onResolved, which fills in the avatar, name, date of birth,
 * relationship and premium badge. A tap on the row container runs the supplied callback.
 */
package com.zaldezo.patient.mvvm.ui.booking.dependents

import android.content.Context
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.mindorks.placeholderview.annotations.Click
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

/**
 * **Display views for [UserProfile], it displays UserProfile associated name, dob, avatar icon,
 * relationship, and premium subscriber status.**
 *
 *
 * @param userProfile [UserProfile] instance to display.
 * @param userSelectedListener Callback to be triggered when [UserProfile] is selected.
 */
@Layout(R.layout.item_dependent)
class DependentItemView(
    val context: Context?,
    val userProfile: UserProfile,
    val userSelectedListener: () -> Unit) {

    /**
     * PlaceholderView injects these lateinit fields when the layout is bound, so reading them
     * before then throws UninitializedPropertyAccessException.
     */
    @View(R.id.id_dependent_avatar_iv)
    lateinit var avatarImageView: AppCompatImageView

    @View(R.id.id_dependent_avatar_initials_tv)
    lateinit var initialsNameTextView: AppCompatTextView

    @View(R.id.id_dependent_name_tv)
    lateinit var nameTextView: AppCompatTextView

    @View(R.id.id_dob_value_tv)
    lateinit var dobTextView: AppCompatTextView

    @View(R.id.id_relationship_value_tv)
    lateinit var relationshipTextView: AppCompatTextView

    @View(R.id.ivPremiumIcon)
    lateinit var ivPremiumIcon: ImageView

    @Resolve
    fun onResolved() {
        prepareAvatarPlaceholder()
        nameTextView.text = userProfile.fullNameWithFallback
        dobTextView.text = userProfile.formattedDOB
        // no relationship means the profile is of logged in user (self)
        if (userProfile.relationship == null) {
            relationshipTextView.setText(R.string.label_yourself)
        } else {
            relationshipTextView.text = userProfile.relationship?.name
        }
        // GONE rather than INVISIBLE, so the row keeps no space for the badge when the profile is
        // not a subscriber.
        ivPremiumIcon.visibility = if (userProfile.isSubscriber()) VISIBLE else GONE
    }

    private fun prepareAvatarPlaceholder() {
        val placeholder = userProfile.userCharacterAvatar
        // The context must be non-null when this runs, because the !! throws a
        // NullPointerException otherwise. The space_16 dimension is passed as a pixel size.
        avatarImageView.loadCircleAvatar(userProfile.imageURL, userProfile.userCharacterAvatar, context!!.resources.getDimensionPixelSize(R.dimen.space_16))
    }

    @Click(R.id.id_dependent_container)
    fun onItemClicked() {
        // The listener takes no arguments, so any profile-specific handling must come from what
        // the lambda itself captures.
        userSelectedListener()
    }
}
