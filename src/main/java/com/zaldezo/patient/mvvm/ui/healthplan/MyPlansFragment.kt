/*
 * Shows the patient's subscription plans as a list of tappable rows, and reports a tap to the host
 * through the openHealthPlan callback. The host must set mPatientID, subscriptionInfos and
 * openHealthPlan before the view is created. onViewCreated asks the view model for badges, and
 * inside that callback it rebuilds the plan list from subscriptionInfos. The animated background
 * runs only between onResume and onPause.
 */
package com.zaldezo.patient.mvvm.ui.healthplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.SubscriptionInfosItem
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.home_v4.view.CommonBackgroundView
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.loadImage
import com.zaldezo.patient.mvvm.utils.makeFullScreenStatusBar
import com.zaldezo.patient.mvvm.viewModel.healthplan.MyPlansViewModel

class MyPlansFragment : BaseLifeCycleFragment<MyPlansViewModel>() {

    /**
     * Patient id sent to getBadge and passed on to openHealthPlan. It stays 0 unless the host
     * assigns it.
     */
    var mPatientID = 0L

    /**
     * Must be assigned before the getBadge callback runs, or reading it throws
     * UninitializedPropertyAccessException. Its order sets the order of the rows.
     */
    lateinit var subscriptionInfos: List<SubscriptionInfosItem>

    /**
     * Called on a row tap with the patient id, the plan's member id and its title. While it is
     * null, taps do nothing.
     */
    var openHealthPlan : ((patientId : Long,memberId : String,title : String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_plans, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        makeFullScreenStatusBar()
        // The on-screen back button and the system back event, subscribed just below, both end in
        // finishFragment.
        requireView().findViewById<AppCompatImageView>(R.id.btnBack).setOnClickListener {
            finishFragment()
        }
        EventUtil.subscribeToBackPressEvent(activity, this, ::finishFragment)
        requireView().findViewById<CommonBackgroundView>(R.id.fmp_background).bringViewToFront(
            requireView().findViewById<ConstraintLayout>(R.id.fmp_mainContainer),
            CommonBackgroundView.BallView.BALL_1)

        viewModel.getBadge(
            patientID = mPatientID,
            todo = {notificationBadges ->

                requireView().findViewById<LinearLayout>(R.id.plansContainer).removeAllViews()

                subscriptionInfos.forEach { item ->

                    val child = layoutInflater.inflate(R.layout.view_plan_layout,
                        requireView().findViewById<LinearLayout>(R.id.plansContainer), false)

                    // Each row is inflated against the container so it gets the right layout
                    // params, but it is not attached yet (false); it is added explicitly at the
                    // end.
                    child?.let {

                        // A missing image URL leaves the icon as inflated, and a null title or
                        // type sets empty text.
                        item?.imageUrl?.let { imageUrl ->
                            it.findViewById<ImageView>(R.id.ivPlanIcon).loadImage(imageUrl, 0, 0)
                        }

                        it.findViewById<TextView>(R.id.tvPlanName).let { tvPlanName ->
                            tvPlanName.text = item?.title
                        }

                        it.findViewById<TextView>(R.id.tvPlanDes).let { tvPlanDes ->
                            tvPlanDes.text = item?.subscriptionType
                        }

                        it.setOnClickListener {
                            // Rows whose plan has no member id ignore taps. A missing title is
                            // sent as an empty string.
                            item?.memberID?.let { memberId ->
                                openHealthPlan?.invoke(mPatientID, memberId, item.title ?: "")
                            }
                        }

                        requireView().findViewById<LinearLayout>(R.id.plansContainer).addView(it)
                    }
                }
            }
        )
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    /**
     * The background animation starts here and stops in onPause, so it runs only while the
     * fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<CommonBackgroundView>(R.id.fmp_background).startAnimation()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<CommonBackgroundView>(R.id.fmp_background).stopAnimation()
    }

    override fun getViewModelClass(): Class<MyPlansViewModel> {
        return MyPlansViewModel::class.java
    }

}
