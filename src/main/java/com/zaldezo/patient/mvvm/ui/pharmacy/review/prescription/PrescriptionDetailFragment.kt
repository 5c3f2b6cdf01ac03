/*
 * Shows one prescription: it asks the view model to load the prescription by id, and each emission
 * of the prescription live data fills a series of cards (doctor, patient, diagnosis, note,
 * medications, supplements, images) plus a referral credit banner. A shared counter, curColor,
 * steps through five card backgrounds, so each visible card takes the next background in binding
 * order. Each divider gradient is picked from the same counter right after its card is colored.
 * When the prescription has both a published file and an id, an export action downloads the PDF
 * into the public Downloads directory through DownloadManager after storage permission checks. A
 * receiver registered between onResume and onPause then offers the finished file to share.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.zaldezo.patient.R
import com.zaldezo.patient.goToUserReferral
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile
import com.zaldezo.patient.mvvm.model.photo.PhotoViewItem
import com.zaldezo.patient.mvvm.model.prescription.Doctor
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.model.prescription.Patient
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.MedicationItemViewV2
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.openImages
import com.zaldezo.patient.mvvm.utils.restoreScreenStatusBar
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionProfileViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.mindorks.placeholderview.PlaceHolderView
import com.nguyenhoanglam.imagepicker.helper.DeviceHelper
import com.nguyenhoanglam.imagepicker.widget.GridSpacingItemDecoration

import kotlinx.android.synthetic.main.fragment_prescription_detail.view.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

import java.io.File
import java.net.URL

/**
 * PermissionsDispatcher generates the WithPermissionCheck variants called in checkPDFFile and the
 * two-argument onRequestPermissionsResult called below.
 */
@RuntimePermissions
class PrescriptionDetailFragment : BaseLifeCycleFragment<PrescriptionProfileViewModel>() {

    /**
     * Set only by newInstance as a plain field, not through the arguments bundle. When it is null,
     * onViewCreated requests nothing and no data is bound.
     */
    private var prescriptionId: Long? = null

    /**
     * Created on first use and scoped to this fragment. It is touched only when the doctor card's
     * callback asks for that doctor's conversations.
     */
    private val chatConversationViewModel by unsafeLazy {
        ViewModelProvider(this).get(ChatConversationViewModel::class.java)
    }

    /**
     * Index into colors of the next card background, kept in the range 0..4. Only
     * getBackgroundByOrder advances it. It is never reset between bindData calls, so the rotation
     * carries across emissions.
     */
    private var curColor = 0

    /**
     * Card backgrounds. Each position must match the same position in gradientColors so that a
     * card and its divider share a scheme.
     */
    private val colors = arrayOf(
        R.drawable.bg_specialties, R.drawable.bg_schools, R.drawable.bg_degrees, R.drawable.bg_language, R.drawable.bg_practice
    )

    /**
     * Divider gradients. gradientColors[i] goes with a card whose background came from colors[i].
     */
    private val gradientColors = arrayOf(
        R.drawable.bg_gradient_specialties, R.drawable.bg_gradient_schools, R.drawable.bg_gradient_degrees, R.drawable.bg_gradient_language, R.drawable.bg_gradient_practice
    )


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_prescription_detail, container, false)
    }


    companion object {
        /**
         * Builds the fragment and stores the id directly on the instance.
         */
        fun newInstance(prescriptionId: Long?): PrescriptionDetailFragment = PrescriptionDetailFragment().apply {
            this.prescriptionId = prescriptionId
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().lch_back_iv.setOnClickListener {
            finishFragment()
        }
        requireView().lch_type_tv.setText(R.string.clinical_note_prescription)
        // The loaded prescription arrives through prescriptionLiveData, which is observed in
        // observeLiveData.
        prescriptionId?.let {
            viewModel.getPrescriptionById(it)
        }
    }


    override fun observeLiveData() {
        super.observeLiveData()
        // Uses the view lifecycle so bindData only runs while the view exists. Each emission runs
        // the whole binding pass again.
        viewModel.prescriptionLiveData.observe(viewLifecycleOwner) {
            bindData(it)
        }
    }


    /**
     * Returns colors[curColor] and advances the counter, wrapping after the last entry. Trace:
     * curColor 0..3 yields colors[0..3] and leaves curColor at 1..4, while curColor 4 yields
     * colors[4] and resets it to 0. After any call, the index just used is therefore curColor - 1,
     * or 4 when curColor is 0. The divider code relies on this.
     */
    private fun getBackgroundByOrder(): Drawable? {
        val background = if (curColor == 4) {
            curColor = 0
            ContextCompat.getDrawable(requireContext(), colors[4])
        } else {
            curColor ++
            ContextCompat.getDrawable(requireContext(), colors[curColor - 1])
        }
        return background
    }

    /**
     * The call order fixes which background each visible card gets, because every card that is
     * shown takes the next color from the rotation.
     */
    private fun bindData(data: OrderPrescription) {
        requireView().lch_time_tv.text = DateUtil.formatTimeForHeader(data.dateCreated)
        bindingCreditData()
        bindDoctorData(data.doctor, data.doctorName)
        bindPatient(data.patient, data.patientLegalName)
        bindDiagnosis(data)
        bindNote(data)
        bindPrescription(data)
        bindSupplement(data)
        bindMediaData(data)
        // The export action is only wired when both the published file and the prescription id are
        // present.
        data.publishedFile?.let { publishedFile ->
            data.prescriptionID?.let { prescriptionID ->
                checkPDFFile(publishedFile, prescriptionID)
            }
        }
    }

    /**
     * The export view is shown whenever fileURL is non-null. If the URL is blank, the view stays
     * visible but a click does nothing.
     */
    private fun checkPDFFile(publishedFile: JioFile, prescriptionID: Long) {
        val pdfURL = publishedFile.fileURL
        pdfURL?.let {
            requireView().lch_export_tv.visibility = View.VISIBLE
            requireView().lch_export_tv.setOnClickListener {
                if (!pdfURL.isBlank()) {
                    // Gives, for example, "ZaldeZo-<prescription label>-12-345.pdf" for user 12
                    // and prescription 345.
                    val fileName = "ZaldeZo-${getString(R.string.clinical_note_prescription)}-${JioAppPreferences.INSTANCE.userId}-$prescriptionID.pdf"
                    // Both branches reach downloadFile only after the generated code has confirmed
                    // the storage permissions.
                    if(DeviceHelper.isMinSdk29()){
                        downloadWithSDK29WithPermissionCheck(pdfURL, fileName)
                    }else {
                        downloadWithBelowSDK29WithPermissionCheck(pdfURL, fileName)
                    }
                }
            }
        }
    }

    /**
     * Shared between downloadFile, which sets it, and onComplete, which reads it.
     */
    var dm: DownloadManager? = null

    /**
     * Holds only the most recently enqueued download, so completions of earlier downloads are
     * ignored by onComplete.
     */
    var downloadId: Long = 0

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Routes the result to the generated handler, which runs the pending download method when
        // the permissions are granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Requires both storage permissions before the download starts.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun downloadWithSDK29(mFileURL: String, fileName: String) {
        downloadFile(mFileURL, fileName)
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun downloadWithBelowSDK29(mFileURL: String, fileName: String) {
        downloadFile(mFileURL, fileName)
    }

    /**
     * The loading state shown here is hidden only by onComplete, when the broadcast for this
     * download id arrives.
     */
    private fun downloadFile(mFileURL: String, fileName: String) {
        showLoading()
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        // Points at the same Downloads directory and file name that the request uses below, so a
        // file left by an earlier export with this name is removed first.
        val outputFile = File(dir?.absolutePath, "/$fileName")
        if (outputFile.exists()) {
            outputFile.delete()
        }

        // Constructing URL throws MalformedURLException if the string is not a valid URL.
        val downloadUri = Uri.parse(URL(mFileURL).toString())

        // PDF MIME type, metered networks allowed, and the file saved under fileName in the public
        // Downloads directory.
        val request = DownloadManager.Request(downloadUri).apply {
            setMimeType("application/pdf")
            setAllowedOverMetered(true)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        }
        // get download service and enqueue file
        dm = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        downloadId = dm!!.enqueue(request)
    }

    /**
     * Reacts to the ACTION_DOWNLOAD_COMPLETE broadcast of the downloadId stored last, and shares
     * the Uri of its file when the download succeeded.
     */
    var onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        // Runs on every download-complete broadcast while the receiver is registered.
        override fun onReceive(ctxt: Context, intent: Intent) {
            // Broadcasts for other downloads, or ones without an id extra (-1), are ignored and
            // the loading state stays.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
            hideLoading()
            // If DownloadManager gives no Uri for the download, loading is hidden and nothing is
            // shared.
            val fileUri = dm?.getUriForDownloadedFile(downloadId) ?: return
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "application/pdf"
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            // Opens a share chooser titled with the app name, sending the downloaded file's Uri as
            // the stream.
            startActivity(Intent.createChooser(shareIntent, requireContext().getString(R.string.app_name)))
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver is only registered while the fragment is resumed, so completions broadcast
        // while it is paused are not received here.
        requireActivity().registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        restoreScreenStatusBar()
    }

    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(onComplete)
    }

    private fun bindingCreditData() {
        // With no reward condition set, the method returns early, and the invite button gets no
        // click listener either.
        val creditCondition = JioGlobalVariables.INSTANCE.rewardCreditCondition ?: return
        creditCondition.referralCondition?.let { referralCondition ->
            requireView().lrc_imv_referral_condition_icon?.let {
                Glide.with(requireContext())
                    .load(referralCondition.iconURL)
                    .into(it)
            }

            // The amount is converted to Long before the integer division. For example, 5000.0
            // becomes 5 and 2500.0 becomes 2.
            val amount = (referralCondition.amount
                ?: 0.0).toLong() / 1000
            requireView().lrc_tv_referral_condition_amount?.apply {
                text = requireContext().getString(R.string.number_credit, amount.toString())
            }
        }

        requireView().lrc_btn_invite_friends?.apply {
            setOnClickListener {
                goToUserReferral()
            }
        }
    }

    /**
     * bindDoctor reports whether the doctor card was filled. Only then does the card take a
     * background, so a card that is not bound uses up no color.
     */
    private fun bindDoctorData(doctor: Doctor?, doctorOutSideName: String?) {
        val viewBinder = PrescriptionDoctorViewBinder()
        val isBinded = viewBinder.bindDoctor(this, doctor, requireView().cl_dr, null, true, doctorOutSideName) { doctorId ->
            chatConversationViewModel.getDoctorConversations(doctorId) {
                it?.let {
                    gotoChatConversationV2(it)
                }
            }
        }
        if (isBinded) {
            requireView().cl_dr.background = getBackgroundByOrder()
        }
    }

    /**
     * A null patient leaves the card untouched and uses up no color.
     */
    private fun bindPatient(patient: Patient?, legalName: String?) {
        patient?.let {
            requireView().cl_patient.background = getBackgroundByOrder()
            val avatar = it.userCharacterAvatar
            requireView().fca_patient_icon_iv.loadCircleAvatar(it.imageURL, avatar)
            requireView().fca_patient_name_tv.text = it.fullNameWithFallback
        }
    }

    /**
     * With no medications, both containers are hidden and the rotation is not advanced. Otherwise
     * each medication becomes one row, and only the first row gets true for its index == 0 flag.
     */
    private fun bindPrescription(prescription: OrderPrescription?) {
        if (prescription?.prescriptionMedications.isNullOrEmpty()) {
            requireView().cl_prescription.visibility = View.GONE
            requireView().ll_prescription.visibility = View.GONE
        } else {
            requireView().cl_prescription.visibility = View.VISIBLE
            requireView().ll_prescription.visibility = View.VISIBLE
            requireView().cl_prescription.background = getBackgroundByOrder()
            prescription?.prescriptionMedications?.forEachIndexed { index, medication ->
                requireView().fpd_prescription_list_phv.addView(
                    MedicationItemViewV2(
                        medication,
                        index == 0
                    )
                )
            }
            // The divider takes the gradient of the background just given to the card. For
            // example, a card given colors[2] leaves curColor at 3 and selects gradientColors[2],
            // while a card given colors[4] resets curColor to 0 and selects gradientColors[4].
            val background = if (curColor == 0) {
                ContextCompat.getDrawable(requireContext(), gradientColors[4])
            } else {
                ContextCompat.getDrawable(requireContext(), gradientColors[curColor - 1])
            }
            requireView().v_divider_prescription.background = background
        }
    }

    /**
     * Mirrors bindPrescription for dietary supplements, using its own containers, list view and
     * divider.
     */
    private fun bindSupplement(prescription: OrderPrescription?) {
        if (prescription?.dietarySupplement.isNullOrEmpty()) {
            requireView().cl_supplement.visibility = View.GONE
            requireView().ll_supplement.visibility = View.GONE
        } else {
            requireView().cl_supplement.visibility = View.VISIBLE
            requireView().ll_supplement.visibility = View.VISIBLE
            requireView().cl_supplement.background = getBackgroundByOrder()
            prescription?.dietarySupplement?.forEachIndexed { index, medication ->
                requireView().fpd_supplement_list_phv.addView(
                    MedicationItemViewV2(
                        medication,
                        index == 0
                    )
                )
            }
            val background = if (curColor == 0) {
                ContextCompat.getDrawable(requireContext(), gradientColors[4])
            } else {
                ContextCompat.getDrawable(requireContext(), gradientColors[curColor - 1])
            }
            requireView().v_divider_supplement.background = background
        }
    }

    /**
     * The card is shown and colored only when diagnosis text is present.
     */
    private fun bindDiagnosis(prescription: OrderPrescription?) {
        if (prescription?.diagnosis.isNullOrEmpty()) {
            requireView().cl_diagnosis.visibility = View.GONE
        } else {
            requireView().cl_diagnosis.visibility = View.VISIBLE
            requireView().tv_diagnosis.text = prescription?.diagnosis
            requireView().cl_diagnosis.background = getBackgroundByOrder()
        }
    }

    /**
     * Same pattern for the after-visit summary.
     */
    private fun bindNote(prescription: OrderPrescription?) {
        if (prescription?.afterVisitSummary.isNullOrEmpty()) {
            requireView().cl_note.visibility = View.GONE
        } else {
            requireView().cl_note.visibility = View.VISIBLE
            requireView().tv_note.text = prescription?.afterVisitSummary
            requireView().cl_note.background = getBackgroundByOrder()
        }
    }


    private fun bindMediaData(prescription: OrderPrescription?) {
        // Wraps each image URL as a JioFile marked IMAGE. A null images list makes mediaList null,
        // which hides the card.
        var mediaList = prescription?.images?.map {
            JioFile(fileURL = it, mimeType = "IMAGE")
        } as ArrayList<JioFile>?

        if (mediaList.isNullOrEmpty()) {
            requireView().cl_media.visibility = View.GONE
        } else {
            requireView().cl_media.visibility = View.VISIBLE
            requireView().cl_media.background = getBackgroundByOrder()
            val background = if (curColor == 0) {
                ContextCompat.getDrawable(requireContext(), gradientColors[4])
            } else {
                ContextCompat.getDrawable(requireContext(), gradientColors[curColor - 1])
            }
            requireView().v_divider_media.background = background

            requireView()?.recycler_medias?.apply {
                // Three columns in a vertical grid.
                layoutManager = GridLayoutManager(requireContext(), 3).apply {
                    orientation = GridLayoutManager.VERTICAL
                }
                val spanCount =
                    (layoutManager as GridLayoutManager).spanCount
                val spacing = resources.getDimension(R.dimen.space_5).toInt()
                // The spacing decoration reads its column count from the layout manager so the two
                // stay in step.
                addItemDecoration(GridSpacingItemDecoration(spanCount, spacing))


                // A click rebuilds the photo list from all media and starts the viewer at the
                // first item whose URL equals the clicked file's. If URLs repeat, the first match
                // wins. If none matches, firstOrNull gives null and indexOf returns -1.
                adapter =
                    PrescriptionMediaAdapter(mediaList) { curMediaFile ->
                        val photoItems = mediaList.map {
                            PhotoViewItem().apply {
                                thumbUrl = it.fileURL
                                url = it.fileURL
                            }
                        }
                        openImages(
                            listOfImages = photoItems,
                            startPosition = photoItems.indexOf(photoItems.firstOrNull { it.url == curMediaFile.fileURL }))
                    }
            }
        }
    }

    /**
     * Tells the base fragment which view model class to create for viewModel.
     */
    override fun getViewModelClass(): Class<PrescriptionProfileViewModel> =
        PrescriptionProfileViewModel::class.java
}
