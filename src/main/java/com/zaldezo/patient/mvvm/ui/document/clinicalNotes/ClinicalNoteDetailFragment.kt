/*
 * Shows one of three kinds of medical record on a single screen: a full clinical note, a corporate
 * check-up exam result, or an appointment's vitals, depending on which of three ids a factory
 * method set. onViewCreated asks the view model for the matching record, and observeLiveData then
 * binds it into cards, marks it seen and shows the hotline card. The binders share curColor, so
 * each visible card takes the next background in a five-step cycle in the order it is bound, and
 * its divider takes the matching gradient. The user can also export the note's PDF through
 * DownloadManager and share it when the completion broadcast arrives, play audio downloaded into a
 * local cache, and call the support hotline after a runtime permission check.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.facebook.bolts.Task
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.SystemUtils
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.goToUserReferral
import com.zaldezo.patient.mvvm.model.appointment.ECP
import com.zaldezo.patient.mvvm.model.appointment.Patient
import com.zaldezo.patient.mvvm.model.clinical_note.Allergy
import com.zaldezo.patient.mvvm.model.clinical_note.CheckUpUserResult
import com.zaldezo.patient.mvvm.model.clinical_note.ClinicalNoteData
import com.zaldezo.patient.mvvm.model.clinical_note.ClinicalNoteDetail
import com.zaldezo.patient.mvvm.model.clinical_note.Diagnosis
import com.zaldezo.patient.mvvm.model.clinical_note.Investigation
import com.zaldezo.patient.mvvm.model.clinical_note.PastMedicalHistory
import com.zaldezo.patient.mvvm.model.clinical_note.VitalType
import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.model.shared.BasicExpandableDataType
import com.zaldezo.patient.mvvm.model.shared.ExpandableData
import com.zaldezo.patient.mvvm.model.shared.TimelineExpandableDataType
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.adapter.clinical_note.ExpandableAdapter
import com.zaldezo.patient.mvvm.ui.adapter.clinical_note.ExpandableViewHolderType
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.doctor_profile.ClinicDoctorProfileFragment
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription.PrescriptionMediaAdapter
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.mvvm.viewModel.clinical_note.ClinicalNoteDetailViewModel
import com.zaldezo.patient.nonUS.fragments.profile.pdf.PdfViewerLollilopFragment
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.nguyenhoanglam.imagepicker.helper.DeviceHelper
import com.nguyenhoanglam.imagepicker.widget.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.fragment_clinical_note_detail.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import java.util.LinkedHashMap

@RuntimePermissions
class ClinicalNoteDetailFragment : BaseLifeCycleFragment<ClinicalNoteDetailViewModel>() {
    private val chatConversationViewModel by unsafeLazy { ViewModelProvider(this).get(ChatConversationViewModel::class.java) }
    /**
     * Maps an audio file name to the local copy written by playAudio. An entry is added only after
     * a download has read to the end of the stream, so a later call with the same name reuses the
     * file without any network access.
     */
    private val cachedSoundFile: MutableMap<String?, File?> = LinkedHashMap()
    private val diagnosisViewBinder: DiagnosisViewBinder by lazy { DiagnosisViewBinder() }

    /**
     * Setting the note also syncs clinicalNoteId. A note with no clinicalNoteID sets the id to -1,
     * which onViewCreated treats the same as 0, meaning no note id.
     */
    var clinicalNoteDetail: ClinicalNoteDetail? = null
        set(value) {
            field = value
            clinicalNoteId = value?.clinicalNoteID ?: -1
        }
    /**
     * Id returned by DownloadManager.enqueue for the most recent export. onComplete ignores
     * completion broadcasts for any other id, so once a second export starts, the first one's
     * completion no longer triggers a share.
     */
    var downloadId: Long = 0
    /**
     * Assigned in downloadFile just before enqueueing. onComplete uses it to resolve the finished
     * download's content URI and returns early while it is null.
     */
    var dm: DownloadManager? = null
    /**
     * Each companion factory sets one of these three ids and leaves the other two at the default
     * 0. Both 0 and -1 mean the id is unset.
     */
    var clinicalNoteId: Long = 0
    var corporateCheckUpUserID: Long = 0L
    var eUserApptID: Long = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_clinical_note_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHeaderView()
        bindingCreditData()

        // Chooses exactly one load. A clinical note id wins; otherwise a check-up user id loads
        // the exam record; otherwise an appointment id loads vitals. If all three ids are 0 or -1,
        // nothing is requested and the screen stays unbound. Example: newInstanceExam(55) leaves
        // clinicalNoteId at 0, so getClinicalNoteExamDetail(55) runs.
        if (clinicalNoteId == -1L || clinicalNoteId == 0L) {
            if (corporateCheckUpUserID == -1L || corporateCheckUpUserID == 0L){
                if (eUserApptID != -1L && eUserApptID != 0L){
                    viewModel.getClinicalNoteVitalDetail(eUserApptID)
                }
            }else{
                viewModel.getClinicalNoteExamDetail(corporateCheckUpUserID)
            }
        } else {
            viewModel.getClinicalNoteById(clinicalNoteId)
        }

        // Debounced so rapid taps don't start several permission requests. A missing or empty
        // hotline number in the configuration makes the tap do nothing.
        view.findViewById<LinearLayout>(R.id.btn_contact_our_hotline).setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                val supportPhoneNumber = JioGlobalVariables.INSTANCE.getConfigurationSettingResponse().data.hotLineNumber
                if (supportPhoneNumber != null && supportPhoneNumber.isNotEmpty()) {
                    // Asks for CALL_PHONE if it is not yet granted and runs callPhone only once
                    // the permission is available.
                    this@ClinicalNoteDetailFragment.callPhoneWithPermissionCheck(supportPhoneNumber)
                }
            }
        })
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        if (pIsEnter) {
            // Back presses are routed to finishFragment only after the enter animation has
            // finished. Until then, this screen has no back-press subscription of its own.
            EventUtil.subscribeToBackPressEvent(activity, this) { finishFragment() }
        }
    }

    private fun initHeaderView() {
        lch_back_iv.setOnClickListener { finishFragment() }
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // Full clinical note path. Assigning clinicalNoteDetail also refreshes clinicalNoteId
        // through its setter. bindDoctorData runs before bindClinicalNoteData, so the doctor card
        // takes the current cycle colour, the patient card the next one, and each visible section
        // the one after that.
        viewModel?.clinicalNoteDetailLiveData?.observe(viewLifecycleOwner) { pClinicalNote ->
            if (pClinicalNote != null) {
                lch_type_tv.text = getString(R.string.notify_clinical_note)
                clinicalNoteDetail = pClinicalNote
                lch_time_tv.text = DateUtil.formatTimeForHeader(pClinicalNote.dateCreated, null)
                lch_type_tv.text = getString(R.string.notify_clinical_note)
                bindDoctorData(pClinicalNote.ecp)
                bindClinicalNoteData(clinicalNoteDetail)
                // Reports the note as seen on every non-null emission this observer receives,
                // including the last value LiveData redelivers when the view is recreated.
                viewModel?.updateClinicalNoteSeen(pClinicalNote.clinicalNoteID)
                // The export action appears only when the note has a published file, the file has
                // a URL, and the note has an id.
                pClinicalNote.data?.publishedFile?.let { publishedFile ->
                    pClinicalNote.clinicalNoteID?.let { checkPDFFile(publishedFile, it) }
                }
                cv_contact.visibility = View.VISIBLE
            }
        }

        // Vitals path for an appointment. The doctor card is hidden and never takes a colour, so
        // the patient card takes the first one; the record is passed to bindVitals as is.
        viewModel.clinicalNoteVitalDatalLiveData.observe(viewLifecycleOwner){
            if (it != null){
                lch_time_tv.text = DateUtil.formatTimeForHeader(it.dateCreated, null)
                lch_type_tv.text = it.title
                cl_dr.visibility = View.GONE
                bindBasicInfo(it.patient)
                bindVitals(it)
                // Seen state is reported with the appointment id the fragment was opened with, not
                // with an id read from the record.
                viewModel.updateClinicalNoteVitalSeen(eUserApptID)
                cv_contact.visibility = View.VISIBLE
            }
        }

        // Exam path for a corporate check-up. The patient card is followed by up to two PDF result
        // slots, each taking the next cycle colour.
        viewModel.clinicalNoteExamDatalLiveData.observe(viewLifecycleOwner){
            if (it != null){
                lch_time_tv.text = DateUtil.formatTimeForHeader(it.dateCreated, null)
                lch_type_tv.text = it.title
                cl_dr.visibility = View.GONE
                bindBasicInfo(it.patient)
                bindCheckupResultData(it.checkUpUserResults)
                viewModel.updateClinicalNoteExamSeen(corporateCheckUpUserID)
                cv_contact.visibility = View.VISIBLE
                (cv_contact.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }.also { l ->
                    cv_contact.layoutParams = l
                }
            }
        }

        // Receives the prescription that checkForPrescription requested. Only the full clinical
        // note path makes that request, so this observer stays idle on the other two paths.
        viewModel?.prescriptionLiveData?.observe(viewLifecycleOwner) { pPrescription ->
            bindPrescription(pPrescription)
        }
    }

    /**
     * Fills at most two fixed slots: result 0 goes to cl_pdf_1 and result 1 to cl_pdf_2, and any
     * further results are not shown. A null list shows only the empty container. Each slot opens
     * its result's file in the PDF viewer.
     */
    private fun bindCheckupResultData(checkUpUserResults: List<CheckUpUserResult>?) {
        ll_new_vital_pdf.visibility = View.VISIBLE
        checkUpUserResults?.forEachIndexed { index, medicalTestResult ->
            when(index){
                0->{
                    cl_pdf_1.visibility = View.VISIBLE
                    cl_pdf_1.background = getBackgroundByOrder()
                    tv_pdf_title_1.text = medicalTestResult.title
                    cl_pdf_1.setOnSingleClickListener {
                        // Drops the back-press subscription made in onAnimationEnded before
                        // pushing the viewer, because that subscription calls finishFragment.
                        EventUtil.unsubscribeFromBackPressEvent(activity, this@ClinicalNoteDetailFragment)
                        this@ClinicalNoteDetailFragment.switchFragment(
                            PdfViewerLollilopFragment.newInstance(medicalTestResult.fileUrl, PdfViewerLollilopFragment.ViewMode.MEDICAL_TEST_RESULT)
                        )
                    }
                }
                1->{
                    cl_pdf_2.visibility = View.VISIBLE
                    cl_pdf_2.background = getBackgroundByOrder()
                    tv_pdf_title_2.text = medicalTestResult.title
                    cl_pdf_2.setOnSingleClickListener {
                        EventUtil.unsubscribeFromBackPressEvent(activity, this@ClinicalNoteDetailFragment)
                        this@ClinicalNoteDetailFragment.switchFragment(
                            PdfViewerLollilopFragment.newInstance(medicalTestResult.fileUrl, PdfViewerLollilopFragment.ViewMode.MEDICAL_TEST_RESULT)
                        )
                    }
                }
            }
        }
    }

    private fun checkPDFFile(publishedFile: JioFile, clinicalNoteID: Long) {
        publishedFile.fileURL?.let { mFileURL ->
            lch_export_tv.visibility = View.VISIBLE
            lch_export_tv.setOnClickListener {
                // mFileURL is non-null here, but a blank URL turns the tap into a no-op.
                if (!mFileURL.isNullOrBlank()) {
                    // For user 42 and note 7 the file name is "ZaldeZo-<empty-title
                    // string>-42-7.pdf". The same name is used for the public Downloads
                    // destination.
                    val fileName = "ZaldeZo-" + getString(R.string.frag_clinical_note_empty_title) + "-" + JioAppPreferences.INSTANCE.getUserId() + "-" + (clinicalNoteID.toString()) + ".pdf"
                    // On API 29 and newer the export asks for READ_EXTERNAL_STORAGE, and below
                    // that for WRITE_EXTERNAL_STORAGE. Both paths end in downloadFile with the
                    // same URL and file name.
                    if (DeviceHelper.isMinSdk29) {
                        this@ClinicalNoteDetailFragment.downloadWithSDK29WithPermissionCheck(
                            mFileURL,
                            fileName
                        )
                    } else {
                        this@ClinicalNoteDetailFragment.downloadWithBelowSDK29WithPermissionCheck(
                            mFileURL,
                            fileName
                        )
                    }
                }
            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to PermissionsDispatcher's handler for this fragment. When the request
        // code matches and the permission was granted, that handler runs the waiting download or
        // phone call.
        onRequestPermissionsResult(requestCode, grantResults)
    }


    // region Download
    private val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        // Runs for the download-complete broadcast of the most recently enqueued download, and
        // shares its file as a PDF when the download succeeded.
        override fun onReceive(ctxt: Context, intent: Intent) {
            // Every DownloadManager completion broadcast reaches this receiver, so any id that
            // doesn't match the stored downloadId is ignored. A broadcast without an id falls back
            // to -1.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
            hideLoading()
            // getUriForDownloadedFile returns null when the download did not succeed. The loader
            // is already hidden at that point, so a failed export ends without a share sheet.
            val fileUri = dm?.getUriForDownloadedFile(downloadId) ?: return
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "application/pdf"
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
            // The chooser lets the user pick the app that receives the PDF as an EXTRA_STREAM
            // attachment.
            startActivity(Intent.createChooser(intent, requireContext().getString(R.string.app_name)))
        }
    }


    /**
     * Both permission-gated entry points do the same work. Only the required permission differs by
     * API level, as chosen in checkPDFFile.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun downloadWithSDK29(mFileURL: String, fileName: String) {
        downloadFile(mFileURL, fileName)
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun downloadWithBelowSDK29(mFileURL: String, fileName: String) {
        downloadFile(mFileURL, fileName)
    }

    private fun downloadFile(mFileURL: String, fileName: String) {
        showLoading()
        // Removes any earlier file with the same name in the public Downloads folder, so the
        // destination handed to DownloadManager is free. With the naming used in checkPDFFile,
        // re-exporting the same note for the same user replaces the old file.
        val photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val downloadFile = File(photoDir?.absolutePath, "/" + fileName)
        if (downloadFile.exists()) {
            downloadFile.delete()
        }

        val uri = Uri.parse(URL(mFileURL).toString())
        val request = DownloadManager.Request(uri)
        request.setMimeType("application/pdf")
        // Lets the download run over metered connections such as mobile data.
        request.setAllowedOverMetered(true)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        // dm must be set before enqueue, because onComplete reads both dm and downloadId when the
        // completion broadcast arrives.
        dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        downloadId = dm!!.enqueue(request)
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered only while the fragment is resumed. A download that finishes
        // while the fragment is paused has no receiver here, so no share sheet appears for it.
        // Each register call is matched by the unregister call in onPause.
        requireActivity().registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(onComplete)
    }
    // endregion

    private var curColor = 0;
    /**
     * Card backgrounds cycled by getBackgroundByOrder. gradientColors holds the matching divider
     * drawable at the same index.
     */
    private val colors = arrayOf(
        R.drawable.bg_specialties,
        R.drawable.bg_schools,
        R.drawable.bg_degrees,
        R.drawable.bg_language,
        R.drawable.bg_practice,
    )
    private val gradientColors = arrayOf(
        R.drawable.bg_gradient_specialties,
        R.drawable.bg_gradient_schools,
        R.drawable.bg_gradient_degrees,
        R.drawable.bg_gradient_language,
        R.drawable.bg_gradient_practice,
    )

    /**
     * Returns colors[curColor] and then advances, wrapping after index 4, so successive calls give
     * indexes 0,1,2,3,4,0,1 and so on. Example: after four calls curColor is 4, so the fifth call
     * returns colors[4] and resets curColor to 0. The counter is never reset between loads, so a
     * later emission continues the cycle where the previous one stopped.
     */
    private fun getBackgroundByOrder(): Drawable? {
        return if (curColor == 4) {
            curColor = 0
            ContextCompat.getDrawable(requireContext(), colors[4])
        } else {
            ContextCompat.getDrawable(requireContext(), colors[curColor++])
        }
    }

    /**
     * Returns the gradient matching the background from the most recent getBackgroundByOrder call,
     * without moving the counter. It uses index curColor - 1, or index 4 when the previous call
     * has just wrapped curColor to 0. Every caller invokes it right after getBackgroundByOrder, so
     * each card and its divider match.
     */
    private fun getDividerBackgroundByOrder(): Drawable? {
        return if (curColor == 0) {
            ContextCompat.getDrawable(requireContext(), gradientColors[4])
        } else {
            ContextCompat.getDrawable(requireContext(), gradientColors[curColor - 1])
        }
    }

    //region bindingCreditView
    private fun bindingCreditData() {
        // When no reward credit condition is configured, the method returns here, and the invite
        // button below gets no click listener.
        val rewardCreditCondition = JioGlobalVariables.INSTANCE.getRewardCreditCondition() ?: return
        val referralCondition = rewardCreditCondition.referralCondition
        if (referralCondition != null) {
            requireView().findViewById<ImageView>(R.id.lrc_imv_referral_condition_icon)?.let { imageView ->
                Glide.with(requireContext()).load(referralCondition.iconURL).into(imageView)
            }
            // The amount is shown as a whole number of thousands. A null amount counts as 0, the
            // Double is truncated to a Long, and the result is integer-divided by 1000. Example:
            // 25999.0 becomes 25999 and then 25.
            val amount = referralCondition.amount.let { if (it == null) 0.0 else it }.toLong() / 1000
            requireView().findViewById<TextView>(R.id.lrc_tv_referral_condition_amount)?.let { textView ->
                textView.text = requireContext().getString(
                    R.string.number_credit,
                    amount.toString()
                )
            }
        }
        requireView().findViewById<TextView>(R.id.lrc_btn_invite_friends)?.apply {
            setOnClickListener {
                this@ClinicalNoteDetailFragment.goToUserReferral()
            }
        }
    }
    //endregion

    private fun bindDoctorData(ecp: ECP?) {
        // The click listener is set even when ecp is null. A tap opens the doctor's profile only
        // when the ECP has a userID.
        id_name_tv.text = ecp?.getFullNameWithFallbackBasedOnRole(id_name_tv.context)
        cl_dr.setOnClickListener {
            ecp?.userID?.let { userId ->
                this.switchFragment(ClinicDoctorProfileFragment.newInstance(userId))
            }
        }

        ecp?.let { doctor ->
            id_avatar_iv.loadCircleDoctorAvatar(doctor.avatar?.fileURL, doctor.gender)
        }
        cl_dr.background = getBackgroundByOrder()
    }

    /**
     * Binds the sections in a fixed order, and that order decides which cycle colour each visible
     * section gets, because hidden sections never call getBackgroundByOrder. The prescription is
     * only requested here. It is bound later by the prescriptionLiveData observer, so it takes its
     * colour after whatever was bound last.
     */
    private fun bindClinicalNoteData(clinicalNote: ClinicalNoteDetail?) {
        bindBasicInfo(clinicalNote?.patient)
        bindAllergies(clinicalNote?.data?.allergies)
        bindVitals(clinicalNote?.data)
        bindPastMedicalHistory(clinicalNote?.data?.pastMedicalHistory)
        bindFamilyMedicalHistory(clinicalNote?.data?.familyMedicalHistory)
        bindPhysicalExam(clinicalNote?.data?.physicalExam)
        bindInvestigations(clinicalNote?.data?.investigations)
        bindDiagnosis(clinicalNote?.data?.diagnosisList)
        checkForPrescription(clinicalNote?.data?.prescriptionID)
        bindMediaData(clinicalNote?.data?.clinicalMedias)
        bindNote(clinicalNote?.data?.additionalNote)
    }

    private fun bindBasicInfo(patient: Patient?) {
        patient?.let { p ->
            fca_patient_icon_iv.loadCircleAvatar(p.avatar?.fileURL)
            fca_patient_name_tv.text = p.fullNameWithFallback
            // A null patient leaves this card untouched and consumes no colour, which shifts every
            // later section by one step in the cycle.
            cl_patient.background = getBackgroundByOrder()
        }
    }

    private fun bindAllergies(allergyList: List<Allergy>?) {
        if (allergyList.isNullOrEmpty()) {
            cl_allergy.visibility = View.GONE
            ll_allergy.visibility = View.GONE
        } else {
            cl_allergy.visibility = View.VISIBLE
            ll_allergy.visibility = View.VISIBLE
            cl_allergy.background = getBackgroundByOrder()
            v_divider_allergy.background = getDividerBackgroundByOrder()
            val list = mutableListOf<ExpandableData>()
            // Each allergy becomes one BASIC expandable row. A new adapter and layout manager
            // replace any set by a previous bind.
            for (allergy in allergyList) {
                list.add(ExpandableData(BasicExpandableDataType.ALLERGY, allergy))
            }
            val adapter = ExpandableAdapter(ExpandableViewHolderType.BASIC, list)
            lcnd_allergy_list_rc.layoutManager = LinearLayoutManager(context)
            lcnd_allergy_list_rc.adapter = adapter
        }
    }

    /**
     * Height and weight each need both a value and a unit; otherwise their text becomes EMPTY and
     * their group is hidden. The third slot shows head circumference when present, otherwise BMI,
     * otherwise nothing. Blood pressure, pulse, temperature, respiratory rate, SpO2 and blood
     * glucose are then shown or hidden independently. A null clinicalNoteData changes nothing.
     */
    private fun bindVitals(clinicalNoteData: ClinicalNoteData?) {
        if (clinicalNoteData != null) {
            var height = clinicalNoteData.getVital(VitalType.HEIGHT)
            var weight = clinicalNoteData.getVital(VitalType.WEIGHT)
            var bmi = clinicalNoteData.getVital(VitalType.BMI)
            var headCircumference = clinicalNoteData.getVital(VitalType.HEAD_CIRCUMFERENCE)
            if ((height?.value != null) && (height?.unit != null)) {
                lcnd_height_tv.text = height.value?.toString()
                lcnd_height_tv_unit.text = height.unit?.toString()
                lcnd_height_tv_unit.visibility = View.VISIBLE
            } else {
                lcnd_height_tv.text = EMPTY
                lcnd_height_tv_unit.visibility = View.GONE
                lcnd_height_group.visibility = View.GONE
            }
            if ((weight?.value != null) && (weight?.unit != null)) {
                lcnd_weight_tv.text = weight.value?.toString()
                lcnd_weight_tv_unit.text = weight.unit?.toString()
                lcnd_weight_tv_unit.visibility = View.VISIBLE
            } else {
                lcnd_weight_tv.text = EMPTY
                lcnd_weight_tv_unit.visibility = View.GONE
                lcnd_weight_group.visibility = View.GONE
            }
            // Head circumference takes precedence over BMI. The BMI group and its separator are
            // hidden, and the height separator gets a space_1-wide layout with a space_40 end
            // margin. Example: with HC 45 cm and BMI 22 both present, the slot shows "45 cm" and
            // BMI is not shown.
            if (headCircumference != null) {
                lcnd_head_title_tv.text = getString(R.string.clinical_note_head_circumference)
                lcnd_hc_tv.text = "${headCircumference.value} ${headCircumference.unit}"
                v_bmi.visibility = View.GONE
                lcnd_bmi_group.visibility = View.GONE
                val params = LinearLayout.LayoutParams(resources.getDimensionPixelOffset(R.dimen.space_1), LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(
                    0,
                    resources.getDimensionPixelOffset(R.dimen.space_10),
                    resources.getDimensionPixelOffset(R.dimen.space_40),
                    resources.getDimensionPixelOffset(R.dimen.space_10)
                )
                v_height.layoutParams = params
            } else if (bmi != null) {
                lcnd_bmi_title_tv.text = getString(R.string.clinical_note_bmi)
                lcnd_bmi_tv.text = "${bmi.value}"
                lcnd_head_group.visibility = View.GONE
            } else {
                v_bmi.visibility = View.GONE
                lcnd_bmi_group.visibility = View.GONE
                lcnd_head_group.visibility = View.GONE
                // With neither head circumference nor BMI, the separator after height is hidden
                // whenever height or weight is shown.
                if (((height?.value != null) && (height?.unit != null)) || ((weight?.value != null) && (weight?.unit != null))) {
                    v_height.visibility = View.GONE
                }
            }

            // Only the value fields are checked here, unlike the value-and-unit checks above. So a
            // height with a value but no unit keeps the card visible while its own group stays
            // hidden. When the card is shown, it takes the next cycle colour.
            if (((height?.value == null) && (weight?.value == null) && (bmi?.value == null))) {
                lcnd_hwb_group.visibility = View.GONE
                lcnd_head_group.visibility = View.GONE
                cl_vitals.visibility = View.GONE
            } else {
                cl_vitals.background = getBackgroundByOrder()
                cl_vitals.visibility = View.VISIBLE
                ll_vitals.visibility = View.VISIBLE
            }

            var bloodPressure = clinicalNoteData.getVital(VitalType.BLOOD_PRESSURE)
            if (bloodPressure != null) {
                // Requires exactly two child readings, shown as first/second with the parent's
                // unit. Example: children 120 and 80 with unit mmHg give "120/80" and "mmHg". With
                // any other child count, the group's visibility is left as the layout or a
                // previous bind set it.
                if (!bloodPressure.childs.isNullOrEmpty() && bloodPressure.childs!!.size == 2) {
                    lcnd_blood_pressure_group.visibility = View.VISIBLE
                    lcnd_blood_pressure_title_tv.text = bloodPressure.name
                    lcnd_blood_pressure_tv.text = "${bloodPressure.childs!![0].value}/${bloodPressure.childs!![1].value}"
                    lcnd_blood_pressure_tv_unit.text = "${bloodPressure.unit}"
                }
                if (bloodPressure == null) {
                    lcnd_blood_pressure_group.visibility = View.GONE
                }
            } else {
                lcnd_blood_pressure_group.visibility = View.GONE
            }

            // Pulse, temperature, respiratory rate, SpO2 and blood glucose all follow one pattern.
            // When the vital exists, its group is shown with the vital's name, value and unit;
            // otherwise the group is hidden.
            var pulse = clinicalNoteData.getVital(VitalType.PULSE)
            if (pulse != null) {
                lcnd_heart_rate_group.visibility = View.VISIBLE
                lcnd_heart_rate_title_tv.text = pulse.name
                lcnd_heart_rate_tv.text = "${pulse.value}"
                lcnd_heart_rate_tv_unit.text = "${pulse.unit}"
                if (pulse == null) {
                    lcnd_heart_rate_group.visibility = View.GONE
                }
            } else {
                lcnd_heart_rate_group.visibility = View.GONE
            }

            var temperature = clinicalNoteData.getVital(VitalType.TEMPERATURE)
            if (temperature != null) {
                lcnd_temperature_group.visibility = View.VISIBLE
                lcnd_temperature_title_tv.text = temperature.name
                lcnd_temperature_tv.text = "${temperature.value}"
                lcnd_temperature_tv_unit.text = "${temperature.unit}"
                if (temperature == null) {
                    lcnd_temperature_group.visibility = View.GONE
                }
            } else {
                lcnd_temperature_group.visibility = View.GONE
            }

            var respiratoryRate = clinicalNoteData.getVital(VitalType.RESPIRATORY_RATE)
            if (respiratoryRate != null) {
                lcnd_respiratory_group.visibility = View.VISIBLE
                lcnd_respiratory_title_tv.text = respiratoryRate.name
                lcnd_respiratory_tv.text = "${respiratoryRate.value}"
                lcnd_respiratory_tv_unit.text = "${respiratoryRate.unit}"
                if (respiratoryRate == null) {
                    lcnd_respiratory_group.visibility = View.GONE
                }
            } else {
                lcnd_respiratory_group.visibility = View.GONE
            }

            var spo2 = clinicalNoteData.getVital(VitalType.SPO2)
            if (spo2 != null) {
                lcnd_spo2_group.visibility = View.VISIBLE
                lcnd_spo2_title_tv.text = spo2.name
                lcnd_spo2_tv.text = "${spo2.value}"
                lcnd_spo2_tv_unit.text = "${spo2.unit}"
                if (spo2 == null) {
                    lcnd_spo2_group.visibility = View.GONE
                }
            } else {
                lcnd_spo2_group.visibility = View.GONE
            }

            var bloodGlucose = clinicalNoteData.getVital(VitalType.BLOOD_GLUCOSE)
            if (bloodGlucose != null) {
                lcnd_blood_glucose_group.visibility = View.VISIBLE
                lcnd_blood_glucose_title_tv.text = bloodGlucose.name
                lcnd_blood_glucose_tv.text = "${bloodGlucose.value}"
                lcnd_blood_glucose_tv_unit.text = "${bloodGlucose.unit}"
                if (bloodGlucose == null) {
                    lcnd_blood_glucose_group.visibility = View.GONE
                }
            } else {
                lcnd_blood_glucose_group.visibility = View.GONE
            }
        }
    }

    private fun bindPastMedicalHistory(pastMedicalHistory: PastMedicalHistory?) {
        // The section is visible only when the history has at least one diagnosis. Each diagnosis
        // becomes a TIMELINE row of type PAST_MEDICAL_HISTORY.
        if (pastMedicalHistory?.diagnosisList.isNullOrEmpty()) {
            cl_past_medical_history.visibility = View.GONE
            ll_past_medical_history.visibility = View.GONE
        } else {
            cl_past_medical_history.visibility = View.VISIBLE
            ll_past_medical_history.visibility = View.VISIBLE
            cl_past_medical_history.background = getBackgroundByOrder()
            v_divider_past_medical_history.background = getDividerBackgroundByOrder()
            val list = mutableListOf<ExpandableData>()
            for (medicalHistory in pastMedicalHistory?.diagnosisList!!) {
                list.add(ExpandableData(TimelineExpandableDataType.PAST_MEDICAL_HISTORY, medicalHistory))
            }
            val adapter = ExpandableAdapter(ExpandableViewHolderType.TIMELINE, list)
            lcnd_past_medical_history_list_rc.layoutManager = LinearLayoutManager(context)
            lcnd_past_medical_history_list_rc.adapter = adapter
        }
    }

    /**
     * Plain-text section. Null or empty text hides the card and its container; otherwise the text
     * is set and the card takes the next cycle colour.
     */
    private fun bindFamilyMedicalHistory(content: String?) {
        if (content.isNullOrEmpty()) {
            cl_family_medical_history.visibility = View.GONE
            ll_family_medical_history.visibility = View.GONE
        } else {
            tv_family_medical_history.text = content
            cl_family_medical_history.visibility = View.VISIBLE
            ll_family_medical_history.visibility = View.VISIBLE
            cl_family_medical_history.background = getBackgroundByOrder()
            v_divider_family_medical_history.background = getDividerBackgroundByOrder()
        }
    }

    /**
     * Same rule as bindFamilyMedicalHistory, applied to the physical-exam text.
     */
    private fun bindPhysicalExam(content: String?) {
        if (content.isNullOrEmpty()) {
            cl_physical_exam.visibility = View.GONE
            ll_physical_exam.visibility = View.GONE
        } else {
            tv_physical_exam.text = content
            cl_physical_exam.visibility = View.VISIBLE
            ll_physical_exam.visibility = View.VISIBLE
            cl_physical_exam.background = getBackgroundByOrder()
            v_divider_physical_exam.background = getDividerBackgroundByOrder()
        }
    }

    private fun bindInvestigations(data: List<Investigation>?) {
        if (!data.isNullOrEmpty()) {
            cl_investigation.visibility = View.VISIBLE
            ll_investigation.visibility = View.VISIBLE
            cl_investigation.background = getBackgroundByOrder()
            v_divider_investigation.background = getDividerBackgroundByOrder()
            // Appends one InvestigationItemView per item to the container and does not remove
            // earlier children. Tapping an item opens its detail screen using its
            // medicalTestOrderID.
            data.forEach { item ->
                lcnd_investigation_list_phv.addView(InvestigationItemView(item) {
                    switchFragment(
                        InvestigationDetailFragment.newInstance(
                            id = it.medicalTestOrderID
                        )
                    )
                })
            }
        } else {
            cl_investigation.visibility = View.GONE
            ll_investigation.visibility = View.GONE
        }
    }

    /**
     * Same pattern as past medical history, with each diagnosis shown as a DIAGNOSIS timeline row.
     */
    private fun bindDiagnosis(diagnosisList: List<Diagnosis>?) {
        if (diagnosisList.isNullOrEmpty()) {
            cl_diagnosis.visibility = View.GONE
            ll_diagnosis.visibility = View.GONE
        } else {
            cl_diagnosis.visibility = View.VISIBLE
            ll_diagnosis.visibility = View.VISIBLE
            cl_diagnosis.background = getBackgroundByOrder()
            v_divider_diagnosis.background = getDividerBackgroundByOrder()
            val list = mutableListOf<ExpandableData>()
            for (diagnosis in diagnosisList) {
                list.add(ExpandableData(TimelineExpandableDataType.DIAGNOSIS, diagnosis))
            }
            val adapter = ExpandableAdapter(ExpandableViewHolderType.TIMELINE, list)
            lcnd_diagnosis_list_rc.layoutManager = LinearLayoutManager(context)
            lcnd_diagnosis_list_rc.adapter = adapter
        }
    }


    /**
     * Without a prescription id the section is hidden at once. Otherwise it keeps its layout state
     * until the view model posts the prescription and bindPrescription decides what to show.
     */
    private fun checkForPrescription(prescriptionID: Long?) {
        if (prescriptionID == null) {
            cl_prescription.visibility = View.GONE
            ll_prescription.visibility = View.GONE
        } else {
            viewModel.getPrescriptionDetail(prescriptionID)
        }
    }

    /**
     * Binds the diagnosis and after-visit-summary text blocks, then the body. The body is a
     * TIMELINE list when medications or dietary supplements exist, an image grid when neither
     * exists but images do, and hidden entirely when none of the three exist. A null prescription
     * takes the hide path.
     */
    private fun bindPrescription(prescription: OrderPrescription?) {
        // region Diagnosis
        if (prescription?.diagnosis != null && prescription.diagnosis != null) {
            // The diagnosis block is shown only when its text is non-empty.
            if ((prescription.diagnosis?.length ?: 0) > 0) {
                tv_content_diagnosis_pre.text = prescription.diagnosis ?: ""
                g_diagnosis_pre.visibility = View.VISIBLE
            } else {
                g_diagnosis_pre.visibility = View.GONE
            }
        } else {
            g_diagnosis_pre.visibility = View.GONE
        }
        //endregion
        //region After visit summary
        if (prescription?.afterVisitSummary != null && prescription.afterVisitSummary != null) {
            if ((prescription.afterVisitSummary?.length ?: 0) > 0) {
                tv_content_note_pre.text = prescription.afterVisitSummary ?: ""
                g_note_pre.visibility = View.VISIBLE
                // The line between the diagnosis and the summary is shown only when both texts are
                // present. When there is no summary, its visibility is not changed here.
                if (prescription.diagnosis.isNullOrEmpty()) {
                    v_line.visibility = View.GONE
                } else {
                    v_line.visibility = View.VISIBLE
                }
            } else {
                g_note_pre.visibility = View.GONE
            }
        } else {
            g_note_pre.visibility = View.GONE
        }
        //endregion
        if (prescription?.prescriptionMedications.isNullOrEmpty() && prescription?.dietarySupplement.isNullOrEmpty()
        ) {
            var medicalTestResultDetailMedias: ArrayList<JioFile>? = null
            if (prescription?.images.isNullOrEmpty()) {
                cl_prescription.visibility = View.GONE
                ll_prescription.visibility = View.GONE
                return
            } else {
                cl_prescription.visibility = View.VISIBLE
                ll_prescription.visibility = View.VISIBLE
                cl_prescription.background = getBackgroundByOrder()
                v_divider_prescription.background = getDividerBackgroundByOrder()

                // Each image URL is wrapped as a JioFile with mimeType IMAGE so the media adapter
                // can show it. The medication list is hidden in favour of a 3-column grid with
                // space_5 spacing.
                medicalTestResultDetailMedias = prescription?.images?.map { JioFile(fileURL = it, mimeType = "IMAGE") } as ArrayList<JioFile>

                fpd_prescription_list_phv.visibility = View.GONE

                recycler_prescription_medias.visibility = View.VISIBLE
                recycler_prescription_medias?.apply {
                    layoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
                    addItemDecoration(GridSpacingItemDecoration(3, resources.getDimension(R.dimen.space_5).toInt()))
                    adapter = PrescriptionMediaAdapter(medicalTestResultDetailMedias, PrescriptionMediaSelectedHandler(medicalTestResultDetailMedias, this@ClinicalNoteDetailFragment))
                }
            }
        } else {
            cl_prescription.visibility = View.VISIBLE
            ll_prescription.visibility = View.VISIBLE

            cl_prescription.background = getBackgroundByOrder()
            v_divider_prescription.background = getDividerBackgroundByOrder()
            // Builds up to two rows, both carrying the whole prescription: one for medications and
            // one flagged isOTC for dietary supplements. Example: medications present with
            // supplements empty gives a single row.
            val list = mutableListOf<ExpandableData>()
            if (!prescription?.prescriptionMedications.isNullOrEmpty()) {
                list.add(ExpandableData(TimelineExpandableDataType.PRESCRIPTION, prescription))
            }

            if (!prescription?.dietarySupplement.isNullOrEmpty()) {
                list.add(ExpandableData(type = TimelineExpandableDataType.PRESCRIPTION, isOTC = true, data = prescription))
            }

            val adapter = ExpandableAdapter(ExpandableViewHolderType.TIMELINE, list)

            fpd_prescription_list_phv.layoutManager = LinearLayoutManager(context)
            fpd_prescription_list_phv.adapter = adapter
        }
    }

    /**
     * Shows the media files in a 3-column grid. The list is cast to ArrayList for
     * PrescriptionMediaAdapter and is also passed, together with this fragment, to
     * ClinicalNoteMediaSelectedHandler.
     */
    private fun bindMediaData(clinicalNoteMediaList: List<JioFile>?) {
        if (clinicalNoteMediaList.isNullOrEmpty()) {
            cl_media.visibility = View.GONE
            ll_media.visibility = View.GONE
        } else {
            ll_media.visibility = View.VISIBLE
            cl_media.visibility = View.VISIBLE
            cl_media.background = getBackgroundByOrder()
            v_divider_media.background = getDividerBackgroundByOrder()
            recycler_medias?.apply {
                layoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
                addItemDecoration(GridSpacingItemDecoration(3, resources.getDimension(R.dimen.space_5).toInt()))
                adapter = PrescriptionMediaAdapter(clinicalNoteMediaList as ArrayList<JioFile>, ClinicalNoteMediaSelectedHandler(clinicalNoteMediaList, this@ClinicalNoteDetailFragment))
            }
        }
    }

    /**
     * Free-text note, following the same show, hide and colour rules as the other text sections.
     */
    private fun bindNote(additionalNote: String?) {
        if (additionalNote.isNullOrEmpty()) {
            cl_note.visibility = View.GONE
            ll_note.visibility = View.GONE
        } else {
            cl_note.visibility = View.VISIBLE
            ll_note.visibility = View.VISIBLE
            cl_note.background = getBackgroundByOrder()
            v_divider_note.background = getDividerBackgroundByOrder()
            tv_note.text = additionalNote
        }
    }

    /**
     * Downloads the audio on a background thread and plays it on the UI thread through
     * fcnd_audio_player. A name already in cachedSoundFile returns its file immediately. Otherwise
     * the URL is streamed into a file named fileName, in external storage when SystemUtils reports
     * an SD card and in the app's files directory otherwise. The outer catch covers only starting
     * the task; exceptions thrown inside the background block stay with the task.
     */
    fun playAudio(mediaUrl: String, fileName: String) {
        try {
            showLoading()
            Task.callInBackground {
                var cachedFile: File?
                if (cachedSoundFile.containsKey(fileName)) {
                    cachedFile = cachedSoundFile[fileName]
                    return@callInBackground cachedFile
                }

                val url = URL(mediaUrl)
                val connection: URLConnection = url.openConnection()

                val inputStream: InputStream = connection.getInputStream()
                val fileOutput: FileOutputStream

                try {
                    cachedFile = if (SystemUtils.isSDCardPresent(getApplicationContext())) {
                        val imagePath = File(Environment.getExternalStorageDirectory(), fileName)
                        fileOutput = FileOutputStream(imagePath)
                        imagePath
                    } else {
                        val imagePath = File(getApplicationContext().filesDir, fileName)
                        fileOutput = FileOutputStream(imagePath)
                        imagePath
                    }

                    // Copies the stream in 16 KiB chunks (16 * 1024 = 16384 bytes).
                    val buffer = ByteArray(16 * 1024)
                    var bufferLength = 0

                    Log.i("FileOutputStream", "Download")
                    var isSaved = false
                    try {
                        // Stops early when the fragment leaves the screen; only complete downloads are cached
                        while (true) {
                            bufferLength = inputStream.read(buffer)
                            // A read that returns -1, or 0, marks the end of the stream. Only then
                            // does the file count as complete.
                            if (bufferLength <= 0) {
                                isSaved = true
                                break
                            }
                            fileOutput.write(buffer, 0, bufferLength)

                            // Checked after each chunk is written. Breaking here leaves isSaved
                            // false, so the partial file stays on disk but is neither cached nor
                            // returned.
                            if (!(isVisible && isAdded && !isRemoving && !isDetached)) {
                                break
                            }
                        }

                        if (isSaved) {
                            cachedSoundFile[fileName] = cachedFile
                        }

                        fileOutput.flush()
                    } finally {
                        // Both streams are closed in finally blocks, the output stream first, even
                        // when a read or write throws.
                        fileOutput.close()
                    }
                    Log.i("FileOutputStream", "Saved")

                    // This expression becomes the task result: the file after a complete download,
                    // or null after an early stop.
                    if (isSaved) cachedFile else null
                } finally {
                    inputStream.close()
                }
            }.continueWith({ task: Task<File> ->
                hideLoading()
                // Runs on the UI thread once the background block finishes. hideLoading always
                // runs first, and playback starts only when a file came back.
                val localFile = task.result
                if (localFile != null) {
                    fcnd_audio_player.playAudio(localFile)
                }
                null
            }, Task.UI_THREAD_EXECUTOR)
        } catch (e: Exception) {
            hideLoading()
            e.printStackTrace()
        }
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        // Utils.callPhone needs a BaseActivity, so under any other host activity a granted
        // permission still leads to no call.
        if (requireActivity() is BaseActivity) {
            Utils.callPhone(activity as BaseActivity, supportPhoneNumber)
        }
    }

    /**
     * Tells BaseLifeCycleFragment which view model class to create for viewModel.
     */
    override fun getViewModelClass(): Class<ClinicalNoteDetailViewModel> {
        return ClinicalNoteDetailViewModel::class.java
    }

    companion object {
        /**
         * Each factory sets one id and leaves the other two at 0, which onViewCreated reads as
         * unset.
         */
        fun newInstance(clinicalNoteId: Long): ClinicalNoteDetailFragment {
            val fragment = ClinicalNoteDetailFragment()
            fragment.clinicalNoteId = clinicalNoteId
            return fragment
        }

        fun newInstanceExam(corporateCheckUpUserID: Long): ClinicalNoteDetailFragment {
            val fragment = ClinicalNoteDetailFragment()
            fragment.corporateCheckUpUserID = corporateCheckUpUserID
            return fragment
        }

        fun newInstanceVital(eUserApptID: Long): ClinicalNoteDetailFragment {
            val fragment = ClinicalNoteDetailFragment()
            fragment.eUserApptID = eUserApptID
            return fragment
        }

        /**
         * Acts only for MainTabsActivity. The fragment shares the activity's parentStack and is
         * pushed onto its full-screen container with a right-in, left-out animation. Any other
         * activity is ignored.
         */
        fun showFragmentOnTop(activity: Activity, clinicalNoteID: Long) {
            if (activity is MainTabsActivity) {
                val f = newInstance(clinicalNoteID)
                f.parentStack = activity.parentStack
                activity.parentStack.addFragmentOnTopWithDifferentContainer(f, activity.fullScreenFragmentContainerID, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
            }
        }

        /**
         * Placeholder text shown in place of a height or weight that lacks a value or unit.
         */
        private const val EMPTY = "--"
    }
}
