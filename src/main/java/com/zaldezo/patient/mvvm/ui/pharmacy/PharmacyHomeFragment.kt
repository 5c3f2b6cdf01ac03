/*
 * Shows the pharmacy landing screen: a list of services that each open another screen, a location
 * button, learn-more and contact buttons, and four drifting decorative icons. onViewCreated wires
 * the views, routes back presses to closing the host activity, then checks stored deep-link data
 * and may jump straight to the shop. The selected location and the list of locations are read from
 * the shared JioGlobalVariables singleton. After the location dialog's first callback, the button
 * is rebuilt from that singleton and, if a location is selected, its code goes to the view model.
 * The icon animations start in onResume and are cleared in onPause.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.dynamicLink.Screen
import com.zaldezo.patient.goToIntroPartnerPharmacy
import com.zaldezo.patient.goToPharmacyLearnMore
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.adapter.VerticalSpaceItemDecoration
import com.zaldezo.patient.mvvm.ui.pharmacy.review.order.PharmacyHistoryActivity
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PharmacyHomeViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class PharmacyHomeFragment : BaseLifeCycleFragment<PharmacyHomeViewModel>() {
    /**
     * Lazy, so it is read only once resources are available; it serves both as the gap between
     * service items and as extra bottom padding under the list.
     */
    private val space15 by lazy { resources.getDimensionPixelOffset(R.dimen.space_15) }

    override fun initViewModel(): PharmacyHomeViewModel {
        // Scoped to the activity, so the same view model instance is shared with other fragments
        // in that activity and outlives this fragment's view.
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pharmacy_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // A back press closes the whole activity rather than popping a fragment.
        EventUtil.subscribeToBackPressEvent(activity, this) { finishFragment() }
        // Runs after the views are wired, because it may navigate away immediately.
        checkDeeplinkData()
    }

    private fun checkDeeplinkData() {
        // Check deeplink data
        val deeplinkData = JioAppPreferences.INSTANCE.deeplinkData
        // A null map or a missing "action" key skips the redirect.
        val action = deeplinkData?.get("action")
        // A prefix match is enough: any action that begins with one of these six pharmacy screen
        // names opens the shop, whatever detail follows the prefix.
        if (action != null && (
                    action.startsWith(Screen.PHARMACY_CATEGORY.screen) ||
                            action.startsWith(Screen.PHARMACY_SUB_CATEGORY.screen) ||
                            action.startsWith(Screen.PHARMACY_CATEGORY_BRAND.screen) ||
                            action.startsWith(Screen.PHARMACY_SUB_CATEGORY_BRAND.screen) ||
                            action.startsWith(Screen.PHARMACY_BRAND.screen) ||
                            action.startsWith(Screen.PHARMACY_PRODUCT.screen)
                    )
        ) {
            openShopPharmacy()
        }
    }

    override fun onResume() {
        super.onResume()
        startBallAnimations()
        // Refreshed on every resume so the button reflects a selection made while this screen was
        // hidden; when nothing is selected, the button keeps the state initView gave it.
        if (JioGlobalVariables.INSTANCE.selectedPharmacyLocation != null) {
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location)?.let {
                it.visibility = View.VISIBLE
                // Color.parseColor throws IllegalArgumentException if iconColor is not a colour
                // string it can parse.
                it.iconTint = ColorStateList.valueOf(Color.parseColor(JioGlobalVariables.INSTANCE.selectedPharmacyLocation!!.iconColor))
                it.text = JioGlobalVariables.INSTANCE.selectedPharmacyLocation!!.locationName
                it.setOnClickListener {
                    showLocationPopup()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        stopBallAnimations()
    }

    override fun finishFragment() {
        // This fragment is the activity's first fragment, so finishing it means closing the
        // activity.
        requireActivity().finish()
    }

    /**
     * Init views
     */
    fun initView() {
        setupAppBarLayout()
        setupToolbar()
        setupServiceRecycler()
        updatePaddingServiceRecyclerView()
        requireView().findViewById<AppCompatButton>(R.id.fph_learn_more_btn)?.let {
            it.setOnSingleClickListener { openPharmacyLearnMore() }
        }
        requireView().findViewById<AppCompatButton>(R.id.fph_contact_jio_pharmacy_btn)?.let {
            it.setOnSingleClickListener { openContactPharmacy() }
        }
        initUiMultiLocation()
    }

    private fun initUiMultiLocation() {
        // With no selection, the button is hidden and the picker opens at once; otherwise the
        // button shows the location name, its colour and a click that reopens the picker.
        if (JioGlobalVariables.INSTANCE.selectedPharmacyLocation == null) {
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location).visibility =
                View.GONE
            showLocationPopup()
        } else {
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location).visibility =
                View.VISIBLE
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location).iconTint =
                ColorStateList.valueOf(Color.parseColor(JioGlobalVariables.INSTANCE.selectedPharmacyLocation!!.iconColor))
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location).text =
                JioGlobalVariables.INSTANCE.selectedPharmacyLocation!!.locationName
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location)
                .setOnClickListener {
                    showLocationPopup()
                }
        }
    }

    private fun showLocationPopup() {
        // The picker appears only when there are two or more locations; with null, zero or one,
        // nothing opens, so with no selection the button stays hidden.
        if (JioGlobalVariables.INSTANCE.pharmacyLocations != null && JioGlobalVariables.INSTANCE.pharmacyLocations!!.size >= 2) {
            (requireActivity() as BaseLifecycleActivity<*>).initAndShowPharmacySelectLocationDialogFragment(
                {
                    // Redraws the button from the new selection; the second, empty callback means
                    // dismissing the dialog changes nothing.
                    initUiMultiLocation()
                    if (JioGlobalVariables.INSTANCE.selectedPharmacyLocation != null) {
                        viewModel.updateUserLocation(
                            JioGlobalVariables.INSTANCE.selectedPharmacyLocation!!.locationCode.toString()
                        )
                    }
                },
                {}
            )
        }
    }

    /**
     * Change the collapsing toolbar title on offset change
     * @see [R.id.app_bar_layout] offset change
     */
    private fun setupAppBarLayout() {
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
            ?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    if (appBarLayout == null) return
                    // An offset of 0 means the app bar is fully expanded, so the full label shows
                    // only then and any scroll (for example an offset of -1) switches to the short
                    // label.
                    val isCollapsing = verticalOffset == 0
                    val stringId =
                        if (isCollapsing) R.string.pharmacy_label else R.string.pharmacy_shorten_label
                    requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
                        ?.run { title = getString(stringId) }
                }
            })
    }

    /**
     * Setup toolbar and handle its back arrow click
     */
    private fun setupToolbar() {
        val activity = requireActivity()
        if (activity is AppCompatActivity) {
            val appCompatActivity = activity as AppCompatActivity
            // The toolbar is looked up in the activity's views, not the fragment's, and setup is
            // skipped if it is missing or the activity is not an AppCompatActivity.
            appCompatActivity.findViewById<Toolbar>(R.id.toolbar)?.let {
                appCompatActivity.setSupportActionBar(it)
                appCompatActivity.supportActionBar?.apply {
                    setDisplayShowHomeEnabled(true)
                    setDisplayHomeAsUpEnabled(true)
                }
                it.setNavigationIcon(R.drawable.ic_back_black)
                // The up arrow closes the activity, the same as a back press.
                it.setNavigationOnClickListener { finishFragment() }
            }
        }
    }

    /**
     * Setup services recycler
     */
    private fun setupServiceRecycler() {
        requireView().findViewById<RecyclerView>(R.id.recycler_services)?.let {
            val adapter = PharmacyServiceAdapter()
            // Each item click is turned into a navigation by handleServiceItemClicked.
            adapter.setServiceItemClickListener { item ->
                handleServiceItemClicked(item)
            }
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(requireContext())
            it.addItemDecoration(VerticalSpaceItemDecoration(space15))
        }
    }

    /**
     * Get height of the [R.id.constraint_learn_more] that used to determine bottom padding of the RecyclerView [R.id.recycler_services]
     */
    private fun updatePaddingServiceRecyclerView() {
        requireView().findViewById<ConstraintLayout>(R.id.constraint_learn_more)
            ?.let { view ->
                view.viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    // The listener removes itself on its first call, so the padding is set once
                    // after the panel is first laid out, not on every layout pass.
                    override fun onGlobalLayout() {
                        requireView().findViewById<ConstraintLayout>(R.id.constraint_learn_more)
                            ?.viewTreeObserver
                            ?.removeOnGlobalLayoutListener(this)
                        val paddingHeight = requireView().findViewById<ConstraintLayout>(
                            R.id.constraint_learn_more
                        )?.measuredHeight ?: 0
                        requireView().findViewById<RecyclerView>(R.id.recycler_services)
                            ?.let { recyclerView ->
                                with(recyclerView) {
                                    // Bottom padding is the panel height plus space15: a 200 px
                                    // panel with space15 at 30 px gives 230 px, while the other
                                    // three sides are kept as they are.
                                    setPadding(
                                        paddingLeft,
                                        paddingTop,
                                        paddingRight,
                                        paddingHeight + space15
                                    )
                                }
                            }
                    }
                })
            }
    }

    /**
     * Each icon gets its own duration from 7 to 10 seconds so the four move out of step; the third
     * uses the left-moving animation and the rest use the right-moving one.
     */
    private fun startBallAnimations() {
        requireView().findViewById<ImageView>(R.id.lcbwb_imv_icon1)?.let {
            val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_right_ball)
            anim.duration = 7000
            it.startAnimation(anim)
        }
        requireView().findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon2)?.let {
            val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_right_ball)
            anim.duration = 8000
            it.startAnimation(anim)
        }
        requireView().findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon3)?.let {
            val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_left_ball)
            anim.duration = 9000
            it.startAnimation(anim)
        }
        requireView().findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon4)?.let {
            val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_right_ball)
            anim.duration = 10000
            it.startAnimation(anim)
        }
    }

    /**
     * Paired with onPause so the animations run only while the screen is resumed and restart fresh
     * on return.
     */
    private fun stopBallAnimations() {
        requireView().findViewById<ImageView>(R.id.lcbwb_imv_icon1)?.clearAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon2)?.clearAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon3)?.clearAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon4)?.clearAnimation()
    }

    private fun handleServiceItemClicked(item: PharmacyServiceEnum) {
        // The else branch ignores any enum value that has no screen here.
        when (item) {
            PharmacyServiceEnum.ORDER_PRESCRIPTION -> openOrderPrescription()
            PharmacyServiceEnum.SHOP_PHARMACY -> openShopPharmacy()
            PharmacyServiceEnum.MY_PRESCRIPTION -> openMyPrescription()
            PharmacyServiceEnum.VIEW_ORDER_HISTORY -> openOrderHistory()
            PharmacyServiceEnum.FIND_NEAREST_PHARMACY -> openFindNearestPharmacy()
            else -> {}
        }
    }

    private fun openOrderPrescription() {
        ActivityNavigator.gotoCreatePrescription(this)
    }

    private fun openShopPharmacy() {
        ActivityNavigator.goToPharmacyShop(this)
    }

    private fun openMyPrescription() {
        // My prescriptions and order history open the same activity; the action constant decides
        // which list it shows.
        ActivityNavigator.gotoPharmacy(this, PharmacyHistoryActivity.ACTION_PHARMACY_HISTORY)
    }

    private fun openOrderHistory() {
        ActivityNavigator.gotoPharmacy(this, PharmacyHistoryActivity.ACTION_ORDER_HISTORY)
    }

    private fun openFindNearestPharmacy() {
        goToIntroPartnerPharmacy()
    }

    private fun openPharmacyLearnMore() {
        goToPharmacyLearnMore()
    }

    private fun openContactPharmacy() {
    }

    /**
     * initViewModel passes this class to the activity-scoped ViewModelProvider.
     */
    override fun getViewModelClass(): Class<PharmacyHomeViewModel> {
        return PharmacyHomeViewModel::class.java
    }
}
