/*
 * RewardItemView shows one reward, which may be a promotion, a referral code, a voucher or a
 * credit, in the shared item_reward layout, and reports taps on that reward back to the caller.
 * Each nested binder inflates the layout and stores its four child views in the resolver's mutable
 * view fields through bindViews. Its resolveView then calls onResolved, which fills those views
 * from whichever reward objects are non-null. bindClick routes taps on the container to
 * onItemClicked, which hands each non-null reward to its listener. The view fields are shared
 * state and must be bound before onResolved runs, because onResolved dereferences them with !!.
 */
package com.zaldezo.patient.mvvm.ui.booking.promo

import android.content.Context
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.booking.UserPromotion
import com.zaldezo.patient.mvvm.model.reward.ReferralCode
import com.zaldezo.patient.mvvm.model.reward.UserVoucher
import com.zaldezo.patient.mvvm.model.user.UserCredit
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView.FrameView
import com.mindorks.placeholderview.SwipePlaceHolderView.SwipeOption
import java.util.Date

/**
 * Any mix of the four rewards may be non-null, and nothing enforces exactly one. onResolved
 * applies them in a fixed order: promotion, referral code, voucher, credit. A later reward
 * overwrites the views an earlier one set, so an item given both a promotion and a credit shows
 * the credit.
 */
class RewardItemView constructor(
    val context: Context?,
    val shouldDisplayLabel: Boolean,
    val userPromotion: UserPromotion? = null,
    val referralCode: ReferralCode? = null,
    val userVoucher: UserVoucher? = null,
    val userCredit: UserCredit? = null,

    // Events
    val promoCodeSelectedListener: ((UserPromotion) -> Unit)? = null,
    val referralCodeSelectedListener: ((ReferralCode) -> Unit)? = null,
    val voucherSelectedListener: ((UserVoucher) -> Unit)? = null,
    val creditSelectedListener: ((UserCredit) -> Unit)? = null
) {
    /**
     * The four view fields stay null until a binder's bindViews runs. The unbind methods of three
     * binders set them back to null when the binder is nullable.
     */
    var rewardTypeImageView: AppCompatImageView? = null

    var rewardTitleTextView: AppCompatTextView? = null

    var rewardDescriptionTextView: AppCompatTextView? = null

    var useNowTextView: AppCompatTextView? = null

    /**
     * The date line for promotions and vouchers comes from the promotion's dateEnd, formatted by
     * DateUtil for the current locale.
     */
    fun onResolved() {
        // With a null context no image or text is set at all, but the label visibility below is
        // still applied.
        context?.let { context ->
            // PromotionUser
            userPromotion?.let { userPromotion ->
                setupPromoVoucherView(
                    context,
                    userPromotion.title,
                    DateUtil.formatDateForCurrentLocaleSimple(Date(userPromotion.promotion.dateEnd), null)
                )
            }

            // ReferralCode
            referralCode?.let { referralCode ->
                rewardTypeImageView!!.setImageDrawable(
                    AppCompatResources.getDrawable(context, R.drawable.ic_present_bubble)
                )

                // Referral codes have no description, so the description view is cleared.
                rewardTitleTextView!!.text = referralCode.title
                rewardDescriptionTextView!!.text = ""
            }

            // Voucher
            userVoucher?.let { userVoucher ->
                setupPromoVoucherView(
                    context,
                    userVoucher.title,
                    DateUtil.formatDateForCurrentLocaleSimple(Date(userVoucher.promotion.dateEnd), null)
                )
            }

            // Credit
            userCredit?.let { userCredit ->
                rewardTypeImageView!!.setImageDrawable(
                    AppCompatResources.getDrawable(context, R.drawable.ic_cash_credit)
                )

                // The title is the credit total as formatted by UserCredit, and the description is
                // a fixed string resource.
                rewardTitleTextView!!.text = userCredit.getFormattedTotalCreditValue(context)

                rewardDescriptionTextView!!.text = context.getString(R.string.reward_total_credit)
            }
        }

        // The label is visible exactly when shouldDisplayLabel is true; false hides it with GONE.
        // This line runs even when context is null, so useNowTextView must already be bound.
        useNowTextView!!.isVisible = if(shouldDisplayLabel) true else false
    }

    /**
     * Promotions and vouchers share this layout: the present-bubble icon, the title, and a
     * description made of the prefix resource, one space, then dateEnd, giving "<prefix> <date>".
     */
    private fun setupPromoVoucherView(context: Context, title: String?, dateEnd: String?) {
        rewardTypeImageView!!.setImageDrawable(
            AppCompatResources.getDrawable(context, R.drawable.ic_present_bubble)
        )
        rewardTitleTextView!!.text = title
        rewardDescriptionTextView!!.text = "${context.getString(R.string.reward_valid_date_prefix)} $dateEnd"
    }

    /**
     * Every reward that is non-null and has a non-null listener is forwarded, so several listeners
     * can fire for one tap. If no pair matches, the tap does nothing.
     */
    fun onItemClicked() {
        // PromotionUser
        userPromotion?.let { promoCodeSelectedListener?.invoke(it) }

        // ReferralCode
        referralCode?.let { referralCodeSelectedListener?.invoke(it) }

        // Voucher
        userVoucher?.let { voucherSelectedListener?.invoke(it) }

        // Credit
        userCredit?.let { creditSelectedListener?.invoke(it) }
    }

    // ----------------------------
    // View Binders
    // ----------------------------

    class LoadMoreViewBinder constructor(resolver: RewardItemView) :
        ViewBinder(resolver), LoadMoreCallbackBinder<RewardItemView> {
        /**
         * The load-more callback is empty. All binding comes from the inherited ViewBinder.
         */
        override fun bindLoadMore(resolver: RewardItemView?) {
        }
    }

    /**
     * This binder uses the same layout and the same resolver wiring as the others, and adds expand
     * and collapse toggling on the whole item view.
     */
    class ExpandableViewBinder constructor(resolver: RewardItemView) :
        com.mindorks.placeholderview.ExpandableViewBinder<RewardItemView, View>(
            resolver,
            R.layout.item_reward,
            false,
            false,
            false
        ) {
        override fun resolveView(resolver: RewardItemView) {
            resolver.onResolved()
        }

        override fun bindViewPosition(resolver: RewardItemView?, position: Int) {}

        /**
         * The same four ids are looked up in all four binders. A renamed id in item_reward has to
         * be changed in each copy, or the matching field stays null and onResolved throws.
         */
        override fun bindViews(resolver: RewardItemView, itemView: View) {
            resolver.rewardTypeImageView = itemView.findViewById(R.id.ir_reward_type_iv)
            resolver.rewardTitleTextView = itemView.findViewById(R.id.ir_reward_title_tv)
            resolver.rewardDescriptionTextView = itemView.findViewById(R.id.ir_reward_description_tv)
            resolver.useNowTextView = itemView.findViewById(R.id.ir_use_now_tv)
        }

        /**
         * Nothing is released here, so the resolver keeps its view references after recycling.
         */
        override fun recycleView() {

        }

        /**
         * Only the container with this id reports the tap, not the whole item. The !! assumes the
         * resolver is still set when the tap happens.
         */
        override fun bindClick(resolver: RewardItemView?, itemView: View) {
            itemView.findViewById<View>(R.id.ipc_promo_code_container).setOnClickListener {
                resolver!!.onItemClicked()
            }
        }

        override fun bindLongClick(resolver: RewardItemView?, itemView: View) {}
        /**
         * The toggle listener sits on the root item view. It flips between collapse and expand
         * based on the isExpanded state the base class holds.
         */
        override fun bindToggle(resolver: RewardItemView?, itemView: View) {
            itemView.setOnClickListener {
                if (isExpanded) {
                    collapse()
                } else {
                    expand()
                }
            }
        }

        @Deprecated("")
        override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, view: View?) {}
        override fun bindChildPosition(position: Int) {}
        override fun bindCollapse(resolver: RewardItemView?) {}
        override fun bindExpand(resolver: RewardItemView?) {}
        override fun bindParentPosition(position: Int) {}

        @Deprecated("")
        override fun unbind() {}

    }

    /**
     * This variant is for a directional swipe stack. Every swipe callback is empty, so swiping
     * does not change this item's views or call its listeners.
     */
    class DirectionalViewBinder constructor(resolver: RewardItemView) :
        SwipeDirectionalViewBinder<RewardItemView, FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(
            resolver,
            R.layout.item_reward,
            false
        ) {
        override fun resolveView(resolver: RewardItemView) {
            resolver.onResolved()
        }

        override fun recycleView() {

        }

        // Releases the view references when the binder is nullable
        override fun unbind() {
            // The property is copied into a local value so Kotlin can smart-cast it to non-null
            // after the check. A property read can't be smart-cast that way.
            val resolver = resolver
            // Nothing is cleared unless the binder is nullable. When cleared, all four view fields
            // are nulled and the resolver is detached, so calling onResolved on this item
            // afterwards would throw.
            if (resolver != null && isNullable) {
                resolver.rewardTypeImageView = null
                resolver.rewardTitleTextView = null
                resolver.rewardDescriptionTextView = null
                resolver.useNowTextView = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        /**
         * The views are looked up inside the FrameView wrapper the swipe container provides, using
         * the same four ids.
         */
        override fun bindViews(resolver: RewardItemView, itemView: FrameView) {
            resolver.rewardTypeImageView = itemView.findViewById(R.id.ir_reward_type_iv)
            resolver.rewardTitleTextView = itemView.findViewById(R.id.ir_reward_title_tv)
            resolver.rewardDescriptionTextView = itemView.findViewById(R.id.ir_reward_description_tv)
            resolver.useNowTextView = itemView.findViewById(R.id.ir_use_now_tv)
        }

        /**
         * The resolver parameter is nullable here, so the tap handler uses !! and throws if it
         * runs with no resolver.
         */
        override fun bindClick(resolver: RewardItemView?, itemView: FrameView) {
            itemView.findViewById<View>(R.id.ipc_promo_code_container).setOnClickListener {
                resolver!!.onItemClicked()
            }
        }

        override fun bindLongClick(resolver: RewardItemView?, itemView: FrameView) {}
        override fun bindSwipeTouch(
            xStart: Float,
            yStart: Float,
            xCurrent: Float,
            yCurrent: Float
        ) {
        }

        override fun bindViewPosition(resolver: RewardItemView?, position: Int) {}
        override fun bindSwipeCancelState() {}
        override fun bindSwipeHead(resolver: RewardItemView?) {}
        override fun bindSwipeView(itemView: FrameView?) {}
        override fun bindSwipingDirection(swipeDirection: SwipeDirection?) {}
        override fun bindSwipeOutDirectional(swipeDirection: SwipeDirection?) {}
        override fun bindSwipeInDirectional(swipeDirection: SwipeDirection?) {}
        override fun bindSwipeOut(resolver: RewardItemView?) {}
        override fun bindSwipeOutState() {}
        override fun bindSwipeIn(resolver: RewardItemView?) {}
        override fun bindSwipeInState() {}
    }

    /**
     * This variant is for the non-directional swipe stack. Its swipe callbacks are empty as well,
     * and its unbind clears the same fields under the same isNullable condition.
     */
    class SwipeViewBinder constructor(resolver: RewardItemView) :
        com.mindorks.placeholderview.SwipeViewBinder<RewardItemView, FrameView, SwipeOption, SwipeDecor>(
            resolver,
            R.layout.item_reward,
            false
        ) {
        override fun resolveView(resolver: RewardItemView) {
            resolver.onResolved()
        }

        override fun recycleView() {

        }

        // Releases the view references when the binder is nullable
        override fun unbind() {
            // The local copy serves the same smart-cast purpose as in
            // DirectionalViewBinder.unbind.
            val resolver = resolver
            if (resolver != null && isNullable) {
                resolver.rewardTypeImageView = null
                resolver.rewardTitleTextView = null
                resolver.rewardDescriptionTextView = null
                resolver.useNowTextView = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindViews(resolver: RewardItemView, itemView: FrameView) {
            resolver.rewardTypeImageView = itemView.findViewById(R.id.ir_reward_type_iv)
            resolver.rewardTitleTextView = itemView.findViewById(R.id.ir_reward_title_tv)
            resolver.rewardDescriptionTextView = itemView.findViewById(R.id.ir_reward_description_tv)
            resolver.useNowTextView = itemView.findViewById(R.id.ir_use_now_tv)
        }

        /**
         * Here the resolver parameter is non-null, so the listener calls onItemClicked without a
         * null assertion.
         */
        override fun bindClick(resolver: RewardItemView, itemView: FrameView) {
            itemView.findViewById<View>(R.id.ipc_promo_code_container).setOnClickListener {
                resolver.onItemClicked()
            }
        }

        override fun bindLongClick(resolver: RewardItemView, itemView: FrameView) {}
        override fun bindViewPosition(resolver: RewardItemView?, position: Int) {}
        override fun bindSwipeCancelState() {}
        override fun bindSwipeHead(resolver: RewardItemView?) {}
        override fun bindSwipeView(itemView: FrameView?) {}
        override fun bindSwipeOut(resolver: RewardItemView?) {}
        override fun bindSwipeOutState() {}
        override fun bindSwipeIn(resolver: RewardItemView?) {}
        override fun bindSwipeInState() {}
    }

    /**
     * This is the plain list binder. It is open so LoadMoreViewBinder can reuse its view lookup,
     * click wiring and unbind logic unchanged.
     */
    open class ViewBinder constructor(resolver: RewardItemView) :
        com.mindorks.placeholderview.ViewBinder<RewardItemView, View>(
            resolver,
            R.layout.item_reward,
            false
        ) {
        override fun resolveView(resolver: RewardItemView) {
            resolver.onResolved()
        }

        override fun recycleView() {

        }

        /**
         * This follows the same rule as the swipe binders: the view references are dropped and the
         * resolver is detached only when the binder is nullable and a resolver is present.
         */
        override fun unbind() {
            val resolver = resolver
            if (resolver != null && isNullable) {
                resolver.rewardTypeImageView = null
                resolver.rewardTitleTextView = null
                resolver.rewardDescriptionTextView = null
                resolver.useNowTextView = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindViews(resolver: RewardItemView, itemView: View) {
            resolver.rewardTypeImageView = itemView.findViewById(R.id.ir_reward_type_iv)
            resolver.rewardTitleTextView = itemView.findViewById(R.id.ir_reward_title_tv)
            resolver.rewardDescriptionTextView = itemView.findViewById(R.id.ir_reward_description_tv)
            resolver.useNowTextView = itemView.findViewById(R.id.ir_use_now_tv)
        }

        /**
         * The listener captures the resolver passed in here and forwards taps on the container to
         * its onItemClicked.
         */
        override fun bindClick(resolver: RewardItemView, itemView: View) {
            itemView.findViewById<View>(R.id.ipc_promo_code_container).setOnClickListener {
                resolver.onItemClicked()
            }
        }

        override fun bindLongClick(resolver: RewardItemView, itemView: View) {}
        override fun bindViewPosition(resolver: RewardItemView?, position: Int) {}
    }
}
