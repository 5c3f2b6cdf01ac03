/*
 * Shows the user's reward credit balance, a list of benefits and a referral offer in a vertical
 * LinearLayout inflated from layout_reward_credit. The isHideCreditInformation XML attribute is
 * read once, at construction. When true, it hides the balance rows and restyles the container.
 * loadData later fills the balance, the benefit list and the referral amount from a
 * RewardCreditSummary and a RewardCreditCondition. A click on the transaction button, the invite
 * button or a matching benefit goes to the caller's callback or opens a bottom sheet, and then
 * calls onDismissDialog so the host can close whatever holds this view.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.healthplan.condition.RewardCreditCondition
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.ui.home_v4.adapter.BenefitAdapter
import com.zaldezo.patient.mvvm.ui.home_v4.dialog.BookACareVisitDialog
import com.zaldezo.patient.mvvm.ui.home_v4.dialog.OnlinePharmacyDialog
import com.zaldezo.patient.mvvm.utils.CurrencyUtil

class RewardCreditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Callbacks are read when a click happens, not when loadData runs, so the setters below may be
     * called before or after loadData; a null callback is skipped.
     */
    private var onInviteFriendClick: (() -> Unit)? = null
    private var onViewTransactionClick: (() -> Unit)? = null
    private var onDismissDialog: (() -> Unit)? = null

    /**
     * Resolved once into pixel offsets from the dimension resources; only
     * hideCreditInformationIfNeeded uses them, for padding and margins.
     */
    private val space5: Int = context.resources.getDimensionPixelOffset(R.dimen.space_5)
    private val space10: Int = context.resources.getDimensionPixelOffset(R.dimen.space_10)
    private val space15: Int = context.resources.getDimensionPixelOffset(R.dimen.space_15)
    private val space20: Int = context.resources.getDimensionPixelOffset(R.dimen.space_20)

    /**
     * One adapter lives for the whole view, so repeated loadData calls replace its items rather
     * than build a new list.
     */
    private val benefitAdapter = BenefitAdapter()

    /**
     * The layout is inflated before setupAttrs because hideCreditInformationIfNeeded finds the
     * inflated children by id.
     */
    init {
        inflate(context, R.layout.layout_reward_credit, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        clipChildren = false
        clipToPadding = false
        setupAttrs(attrs)
    }

    private fun setupAttrs(attrs: AttributeSet?) {
        // Reads this view's own styleable set with no default style; when the attribute is absent,
        // isHideCreditInformation falls back to false.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RewardCreditView, 0, 0)
        try {
            val isHideCreditInformation: Boolean = typedArray.getBoolean(
                R.styleable.RewardCreditView_isHideCreditInformation,
                false
            )
            // Any exception while reading or applying the attribute is swallowed, leaving the
            // layout as inflated; the finally block recycles the typed array on every path.
            hideCreditInformationIfNeeded(isHideCreditInformation = isHideCreditInformation)
        } catch (_: Exception) {
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * When true, hides the label, the balance and the transaction button, and gives the container
     * a rounded white background, 5/15 padding and 20 horizontal margins. When false, it only sets
     * 10 horizontal padding. Every lookup is null-safe, so a layout lacking one of these ids skips
     * that step.
     */
    private fun hideCreditInformationIfNeeded(isHideCreditInformation: Boolean) {
        val tvRewardCreditLabel = findViewById<TextView>(R.id.lrc_tv_reward_credit_label)
        tvRewardCreditLabel?.visibility = if (isHideCreditInformation) GONE else VISIBLE

        val tvCreditValue = findViewById<TextView>(R.id.lrc_tv_credit_value)
        tvCreditValue?.visibility = if (isHideCreditInformation) GONE else VISIBLE

        val btnViewCreditTransaction =
            findViewById<TextView>(R.id.lrc_btn_view_credit_transaction)
        btnViewCreditTransaction?.visibility = if (isHideCreditInformation) GONE else VISIBLE

        val container =
            findViewById<LinearLayout>(R.id.lrc_container)
        container?.apply {
            if (isHideCreditInformation) {
                background = ContextCompat.getDrawable(context, R.drawable.bg_white_70_corner_20)
                setPadding(space5, space15, space5, space15)
                // Margins can be set only when the container's params support them; they are
                // edited in place and then assigned back so the change takes effect.
                val lp = layoutParams as? MarginLayoutParams
                lp?.let {
                    it.setMargins(
                        space20,
                        0,
                        space20,
                        0
                    )
                }

                layoutParams = lp
            } else {
                setPadding(space10, 0, space10, 0)
            }
        }
    }

    fun setOnDismissDialog(listener: () -> Unit) {
        onDismissDialog = listener
    }

    fun setOnInviteFriendClick(listener: () -> Unit) {
        onInviteFriendClick = listener
    }

    fun setOnViewTransactionClick(listener: () -> Unit) {
        onViewTransactionClick = listener
    }

    /**
     * Can be called repeatedly; each call overwrites the balance text, reloads the benefits and
     * re-registers both click listeners.
     */
    fun loadData(
        rewardCreditSummary: RewardCreditSummary,
        rewardCreditCondition: RewardCreditCondition
    ) {
        // A missing rewardsCredit or creditAmount is shown as a formatted zero.
        val creditValue = rewardCreditSummary.rewardsCredit?.creditAmount ?: 0.0
        findViewById<TextView>(R.id.lrc_tv_credit_value)?.run {
            text = CurrencyUtil.formatCurrencyForLocale(context, currencyCode = null, amount = creditValue)
        }
        setupBenefitRecyclerView(rewardCreditCondition = rewardCreditCondition)

        // Without a referral condition, the icon and amount keep whatever they showed before.
        rewardCreditCondition.referralCondition?.let { referralCondition ->
            findViewById<ImageView>(R.id.lrc_imv_referral_condition_icon)?.run {
                Glide.with(context).load(referralCondition.iconURL).into(this)
            }
            // The amount is truncated to a whole number and integer-divided by 1000, so 25000.0
            // gives 25 and 1999.0 gives 1; a null amount gives 0.
            val creditCondition: Long = (referralCondition.amount ?: 0.0).toLong().div(1000)
            findViewById<TextView>(R.id.lrc_tv_referral_condition_amount)?.run {
                text = context.getString(R.string.number_credit, creditCondition.toString())
            }
        }
        findViewById<TextView>(R.id.lrc_btn_view_credit_transaction)?.setOnClickListener {
            onViewCreditTransactionClicked()
        }

        findViewById<TextView>(R.id.lrc_btn_invite_friends)?.setOnClickListener {
            onInviteFriendsClicked()
        }
    }

    /**
     * Attaches the shared adapter, sets the benefit click routing and loads the items; a null
     * benefits list is treated as empty.
     */
    private fun setupBenefitRecyclerView(rewardCreditCondition: RewardCreditCondition) {
        val benefits = rewardCreditCondition.benefits ?: emptyList()
        findViewById<RecyclerView?>(R.id.lrc_recycler_benefits)?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = benefitAdapter
        }
        // Routing checks for exact entries in usedFor. HOMEVISIT or SMART_CLINIC opens the
        // care-visit sheet, and PHARMACY_OTC or PRESCRIPTION opens the pharmacy sheet. The first
        // match wins, so a list holding both HOMEVISIT and PRESCRIPTION opens only the care-visit
        // sheet. A null usedFor, or one with no matching entry, does nothing.
        benefitAdapter.setOnBenefitClicked {benefit ->
            benefit.usedFor?.let {
                when {
                    it.contains("HOMEVISIT") ||
                            it.contains("SMART_CLINIC") -> {
                        showBookACareVisitDialog(it)
                    }

                    it.contains("PHARMACY_OTC") ||
                            it.contains("PRESCRIPTION") -> {
                        showOnlinePharmacyDialog(it)
                    }
                }
            }
        }

        // With no benefits, the adapter is loaded with an empty list so earlier items are cleared.
        if (benefits.isNotEmpty()) {
            benefitAdapter.loadBenefits(benefits)
        } else {
            benefitAdapter.loadBenefits(emptyList())
        }
    }

    private fun showBookACareVisitDialog(usedFor: List<String>) {
        // The sheet needs the activity's fragment manager. If the context is not itself an
        // AppCompatActivity (for example, a wrapper around one), nothing is shown and
        // onDismissDialog is not called.
        if (context !is AppCompatActivity) return
        val bottomSheet = BookACareVisitDialog.newInstance(usedFor)
        bottomSheet.safeShow((context as AppCompatActivity).supportFragmentManager)
        // onDismissDialog runs only after the sheet has been passed to safeShow.
        onDismissDialog?.invoke()
    }

    private fun showOnlinePharmacyDialog(usedFor: List<String>) {
        if (context !is AppCompatActivity) return
        val bottomSheet = OnlinePharmacyDialog.newInstance(usedFor)
        bottomSheet.safeShow((context as AppCompatActivity).supportFragmentManager)
        onDismissDialog?.invoke()
    }

    /**
     * The caller's action runs first and onDismissDialog second, the same order the invite button
     * uses.
     */
    private fun onViewCreditTransactionClicked() {
        onViewTransactionClick?.invoke()
        onDismissDialog?.invoke()
    }

    private fun onInviteFriendsClicked() {
        onInviteFriendClick?.invoke()
        onDismissDialog?.invoke()
    }
}
