/*
 * Shows the details of one partner pharmacy full-screen: its name in the collapsing toolbar and a
 * label, plus address, opening time, a call button and a list of photos. newInstance stores the
 * item as a Parcelable and onCreate reads it back, so onViewCreated can fill the toolbar, texts
 * and photo list in turn and wire the two buttons. A call goes through
 * callPhoneWithPermissionCheck, and this fragment's onRequestPermissionsResult forwards the result
 * to the dispatcher extension. The directions tap hands the item to the listener set by the host,
 * then dismisses. Tapping a photo opens the image viewer dialog.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.ui.adapter.VerticalSpaceItemDecoration
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.views.widgets.ShadowButton

class PartnerPharmacyInfoDialogFragment : BaseDialogFragment() {

    /**
     * Stays null if there are no arguments or no parcel under the key; every reader uses safe
     * calls, so the screen then keeps its inflated content.
     */
    private var partnerPharmacyClusterItem: PartnerPharmacyClusterItem? = null

    /**
     * Held only in memory, not in the arguments; while it is null, a directions tap just dismisses
     * the dialog.
     */
    private var onStartDirectionsClickListener: ((PartnerPharmacyClusterItem) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)

        // Read in onCreate so the item is available before onViewCreated fills the views.
        arguments?.let {
            partnerPharmacyClusterItem =
                it.getParcelable(KEY_PARTNER_PHARMACY_INFO)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_partner_pharmacy_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        displayInfo()
        setupRecyclerViewPhotos()

        requireView().findViewById<ShadowButton>(R.id.btn_contact_pharmacist)?.let {
            it.setOnSingleClickListener {
                // Dials the number shown in the label, including the hotline fallback; with a null
                // or empty number the tap does nothing.
                partnerPharmacyClusterItem?.info?.let { info ->
                    val phone = info.phone ?: JioGlobalVariables.INSTANCE.configurationSettingResponse.data.pharmacistHotLine
                    if (!phone.isNullOrEmpty()) {
                        callPhoneWithPermissionCheck(phone)
                    }
                }
            }
        }

        requireView().findViewById<ShadowButton>(R.id.btn_start_directions)?.let {
            it.setOnSingleClickListener {
                // dismiss runs even when the item or the listener is null.
                partnerPharmacyClusterItem?.let { partnerPharmacy ->
                    onStartDirectionsClickListener?.invoke(partnerPharmacy)
                }
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setDimAmount(0f)
        }
    }

    /**
     * Places the call only when the host activity is a BaseActivity and does nothing otherwise;
     * both the direct path and the pending request's grant end here.
     */
    fun callPhone(phoneNumber: String) {
        if (requireActivity() is BaseActivity) {
            Utils.callPhone(requireActivity() as BaseActivity, phoneNumber)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the code and results to the dispatcher extension, which only acts on its
        // CALL_PHONE request code.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The listener is read when the directions button is tapped, so it can be set any time before
     * that tap.
     */
    fun setOnStartDirectionsClickListener(listener: (PartnerPharmacyClusterItem) -> Unit) {
        this.onStartDirectionsClickListener = listener
    }

    private fun setupToolbar() {
        view?.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_partner_pharmacy_info)
            ?.let {
                // The title is null when the item or its info is missing.
                it.title = partnerPharmacyClusterItem?.info?.name
            }

        if (requireActivity() is AppCompatActivity) {
            (requireActivity() as AppCompatActivity).apply {
                view?.findViewById<Toolbar>(R.id.toolbar_partner_pharmacy_info)?.let {
                    // The dialog's toolbar becomes the host activity's support action bar, so the
                    // activity must be an AppCompatActivity; otherwise the block is skipped.
                    setSupportActionBar(it)

                    supportActionBar?.apply {
                        setDisplayShowHomeEnabled(true)
                        setDisplayHomeAsUpEnabled(true)
                    }

                    // Set after setDisplayHomeAsUpEnabled so the close icon replaces the default
                    // up arrow; navigation then only dismisses the dialog.
                    it.setNavigationIcon(R.drawable.ic_close_black)
                    it.setNavigationOnClickListener { dismiss() }
                }
            }
        }
    }

    private fun displayInfo() {
        // With no info, every label keeps its layout text.
        partnerPharmacyClusterItem?.info?.let {
            requireView().findViewById<TextView>(R.id.tv_dummy_title)?.let { tv ->
                tv.text = it.name
            }

            requireView().findViewById<TextView>(R.id.tv_pharmacy_address)?.let { tv ->
                tv.text = it.address
            }

            requireView().findViewById<TextView>(R.id.tv_pharmacy_opening_time)?.let { tv ->
                tv.text = it.workingTime
            }

            // Falls back to the pharmacist hotline from global configuration when the pharmacy has
            // no phone, the same fallback the call button dials.
            requireView().findViewById<ShadowButton>(R.id.btn_contact_pharmacist)?.let { button ->
                button.setButtonLabel(it.phone ?: JioGlobalVariables.INSTANCE.configurationSettingResponse.data.pharmacistHotLine)
            }
        }
    }

    private fun setupRecyclerViewPhotos() {
        val photos = partnerPharmacyClusterItem?.info?.photos
        // With no photos the RecyclerView gets no adapter and stays empty.
        if (photos.isNullOrEmpty()) return

        requireView().findViewById<RecyclerView>(R.id.recycler_partner_pharmacy_photos)?.let {
            it.adapter = PartnerPharmacyInfoImageAdapter(photos).apply {
                // The adapter reports a position, which indexes into the same photos list it was
                // given.
                setOnItemClickListener { position -> openImageViewer(photos[position]) }
            }
            it.layoutManager = LinearLayoutManager(requireContext())
            // This runs once per view creation, so one decoration is added each time the view is
            // built.
            it.addItemDecoration(
                VerticalSpaceItemDecoration(
                    it.resources.getDimensionPixelOffset(R.dimen.space_10)
                )
            )
        }
    }

    private fun openImageViewer(imageUrl: String?) {
        if (imageUrl.isNullOrEmpty()) return

        // Shown through the activity's fragment manager, so the viewer is a separate dialog
        // stacked above this one rather than a child fragment.
        PartnerPharmacyImageViewerDialogFragment.newInstance(imageUrl).safeShow(requireActivity().supportFragmentManager)
    }

    companion object {

        private const val KEY_PARTNER_PHARMACY_INFO = "partner_pharmacy_info"

        fun newInstance(info: PartnerPharmacyClusterItem): PartnerPharmacyInfoDialogFragment =
            PartnerPharmacyInfoDialogFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_PARTNER_PHARMACY_INFO, info) }
            }
    }
}
