/*
 * Shows one medical test result: the patient's profile, the result's title and upload time, a PDF
 * thumbnail that opens a viewer, image attachments, an optional doctor's conclusion, and an export
 * button that downloads and shares the PDF. The view model is asked for the result from the
 * fragment arguments when the view is created, and each detail that its LiveData delivers is bound
 * into the views, then marked seen. Export goes through a runtime permission check, then into the
 * system DownloadManager, and the id it returns is kept in the fragment. A receiver registered
 * between onResume and onPause matches that id when the download completes and offers the file
 * through a share chooser.
 */
package com.zaldezo.patient.mvvm.ui.document.medical_test_result

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.Patient
import com.zaldezo.patient.mvvm.model.medical_test_result.Conclusion
import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile
import com.zaldezo.patient.mvvm.model.medical_test_result.Media
import com.zaldezo.patient.mvvm.model.medical_test_result.MedicalTestResultDetail
import com.zaldezo.patient.mvvm.model.photo.PhotoViewItem
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.ClinicalNoteMediaItemView
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.utils.openImages
import com.zaldezo.patient.mvvm.viewModel.medical_test_result.MedicalTestResultViewModel
import com.zaldezo.patient.nonUS.fragments.profile.pdf.PdfViewerLollilopFragment
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.mindorks.placeholderview.PlaceHolderView
import com.nguyenhoanglam.imagepicker.helper.DeviceHelper

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

import java.io.File
import java.net.URL

@RuntimePermissions
class MedicalTestResultDetailFragment : BaseLifeCycleFragment<MedicalTestResultViewModel>() {

    /**
     * Set by downloadFile and read by the completion receiver to turn the download id into a file
     * Uri; null until the first export.
     */
    var dm: DownloadManager? = null
    /**
     * Id of the latest enqueued download; the receiver ignores completion broadcasts for any other
     * id, so only the newest export is shared.
     */
    var downloadId: Long = 0

    companion object {
        /**
         * If BundleBuilder returns no bundle, arguments stay unset and getMedicalTestResultDetail
         * later loads nothing.
         */
        fun newInstance(medicalTestResultId: Long?): MedicalTestResultDetailFragment {
            val fragment = MedicalTestResultDetailFragment()
            BundleBuilder.createMedicalTestResultDetailBundle(medicalTestResultId)?.let {
                fragment.arguments = it
            }

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_medical_test_result_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<AppCompatImageView>(R.id.lch_back_iv).setOnClickListener {
            finishFragment()
        }

        // The scroll view is looked up again on every scroll event, and the header divider is
        // shown or hidden by ViewUtils from the current scrollY.
        requireView().findViewById<ScrollView>(R.id.fmtrd_scroll_view)?.viewTreeObserver?.addOnScrollChangedListener {

            requireView().findViewById<ScrollView>(R.id.fmtrd_scroll_view)?.let {

                ViewUtils.showHideDividerBasedOnCurrentScrollPosition(it.scrollY, requireView().findViewById(R.id.fmtrd_header_divider))
            }

        }

        // Loading starts only after the listeners are in place, so the views exist when
        // observeLiveData binds the result.
        getMedicalTestResultDetail()
    }

    // Shares the downloaded PDF once the download manager reports completion
    private val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            // The extra defaults to -1L, so a broadcast without an id never matches; other apps'
            // downloads are skipped before the loading indicator is touched.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
            hideLoading()
            // If the download manager has no Uri for the id, the receiver stops after hiding the
            // loading indicator, and no chooser is shown.
            val fileUri = dm?.getUriForDownloadedFile(downloadId) ?: return

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "application/pdf"
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
            startActivity(
                Intent.createChooser(
                    intent,
                    requireContext().getString(R.string.app_name)
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver only listens while the fragment is resumed, and completions that arrive
        // while it is paused are not received.
        requireActivity().registerReceiver(
            onComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with the registration in onResume, so the same receiver is
        // never registered twice.
        requireActivity().unregisterReceiver(onComplete)
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)

        // The back-press subscription starts only once the enter animation ends; the PDF preview
        // click unsubscribes it before switching screens.
        if (pIsEnter) {
            EventUtil.subscribeToBackPressEvent(activity, this) {
                finishFragment()
            }
        }
    }

    private fun getMedicalTestResultDetail() {
        BundleBuilder.getMedicalTestResultId(arguments)?.let {
            viewModel.getMedicalTestResultById(it)
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // Each emission is bound in a fixed order: patient, result data, conclusion, and finally
        // the seen flag; a missing patient skips only the profile part.
        viewModel.medicalTestResultDetailLiveData.observe(viewLifecycleOwner) {

            it.patient?.let { patientProfile ->
                bindPatientProfileData(patientProfile)
            }

            bindMedicalTestResultData(it)

            handleShowHideConclusion(it.conclusion)

            markSeen(it)
        }
    }

    private fun bindPatientProfileData(patientProfile: Patient) {
        val appCompatImageView = requireView().findViewById<AppCompatImageView>(R.id.fmtrd_avatar_tv)
        appCompatImageView.loadCircleAvatar(patientProfile.getImageURL())

        requireView().findViewById<AppCompatTextView>(R.id.fmtrd_name_tv).text =
            patientProfile.getFullNameWithFallback()

        context?.let {
            requireView().findViewById<AppCompatTextView>(R.id.fmtrd_dob_tv).text =
                DateUtil.parseAndShortenDate(patientProfile.dob)
        }

        // Any gender other than the two known values, null included, shows "--".
        requireView().findViewById<AppCompatTextView>(R.id.fmtrd_gender_tv).text = when {
            patientProfile.gender == Gender.MALE -> getText(R.string.fragment_hv_account_male)
            patientProfile.gender == Gender.FEMALE -> getText(R.string.fragment_hv_account_female)
            else -> "--"
        }
    }

    private fun bindMedicalTestResultData(medicalTestResult: MedicalTestResultDetail) {
        context?.let {
            // Title and upload time are both set only when uploadedAt is present, so a result
            // without it leaves the header text unchanged.
            medicalTestResult.uploadedAt?.let { uploadedAt ->
                requireView().findViewById<AppCompatTextView>(R.id.lch_type_tv).text = medicalTestResult.title
                requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).text =
                    DateUtil.formatTimeForHeader(uploadedAt, null)
            }
        }

        Glide.with(this)
            .load(medicalTestResult.thumbnailFile?.fileURL)
            .listener(object : RequestListener<Drawable?> {

                override fun onResourceReady(
                    resource: Drawable?, model: Any?, target: Target<Drawable?>?,
                    dataSource: DataSource?, isFirstResource: Boolean
                ): Boolean {
                    // Scales the thumbnail by width once the image is ready; returning false still
                    // lets Glide put the drawable into the image view.
                    scaleThumbnailImage(resource)

                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {

                    // Returning false on failure leaves error handling to Glide, and no scaling
                    // happens.
                    return false
                }

            })
            .into(requireView().findViewById<AppCompatImageView>(R.id.fmtrd_pdf_preview_iv))

        // The preview click and the export button are wired only when the published file has a
        // URL; otherwise the export button keeps the visibility set in the layout.
        medicalTestResult.publishedFile?.let { publishedFile ->
            publishedFile.fileURL?.let { fileURL ->
                requireView().findViewById<AppCompatImageView>(R.id.fmtrd_pdf_preview_iv).setOnClickListener {
                    EventUtil.unsubscribeFromBackPressEvent(activity, this)
                    val pdfViewerFragment = PdfViewerLollilopFragment.newInstance(
                        fileURL,
                        PdfViewerLollilopFragment.ViewMode.MEDICAL_TEST_RESULT
                    )
                    switchFragment(pdfViewerFragment)
                }

                requireView().findViewById<TextView>(R.id.lch_export_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.lch_export_tv).setOnClickListener {
                    if (fileURL.isNotBlank()) {
                        // For example, a title of "CBC", user 42 and result 7 give
                        // "ZaldeZo-CBC-42-7.pdf".
                        val fileName = "ZaldeZo-" +
                                medicalTestResult.title + "-" +
                                JioAppPreferences.INSTANCE.userId + "-" +
                                medicalTestResult.medicalTestResultId + ".pdf"
                        // Both branches end in downloadFile; the PermissionsDispatcher wrappers
                        // ask for storage permissions first and run the download only after they
                        // are granted.
                        if (DeviceHelper.isMinSdk29()) {
                            downloadWithSDK29WithPermissionCheck(fileURL, fileName)
                        } else {
                            downloadWithBelowSDK29WithPermissionCheck(fileURL, fileName)
                        }
                    }
                }

            }
        }

        // Only IMAGE media are kept, each wrapped as a JioFile with mimeType "IMAGE"; a null media
        // list gives null, which bindMediaData hides.
        val clinicalNoteMediaList = medicalTestResult.listOfMedia?.filter {
            it.type == Media.Type.IMAGE
        }?.map {
            JioFile(fileURL = it.fileUrl, mimeType = "IMAGE")
        }

        bindMediaData(
            requireView().findViewById(R.id.fmtrd_media_group),
            requireView().findViewById(R.id.fmtrd_media_list_phv),
            clinicalNoteMediaList
        )

    }

    private fun bindMediaData(
        mediaGroup: Group,
        mediaPlaceHolderView: PlaceHolderView,
        clinicalNoteMediaList: List<JioFile>?
    ) {
        if (clinicalNoteMediaList.isNullOrEmpty()) {
            mediaGroup.visibility = View.GONE
        } else {
            mediaGroup.visibility = View.VISIBLE
            mediaPlaceHolderView.builder.setLayoutManager(
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )

            // One item view is added per image, and every click builds the full photo list so the
            // gallery opens on the tapped image with the others reachable.
            clinicalNoteMediaList.forEach { media ->
                mediaPlaceHolderView.addView(
                    ClinicalNoteMediaItemView(media) { selectedMedia ->

                        val mediaItems = clinicalNoteMediaList.map {
                            PhotoViewItem().apply {
                                thumbUrl = it.fileURL
                                url = it.fileURL
                            }
                        }

                        // The index comes from the first photo with a matching URL: with two
                        // photos sharing a URL, tapping either opens the first, and with no match
                        // indexOf(null) gives -1.
                        val selectedMediaIndex = mediaItems.indexOf(
                            mediaItems.firstOrNull {
                                it.url == selectedMedia.fileURL
                            }
                        )

                        openImages(mediaItems, selectedMediaIndex)
                    }
                )
            }
        }
    }

    private fun handleShowHideConclusion(conclusion: Conclusion?) {
        // The conclusion section is shown only when a conclusion exists and names its author,
        // because the avatar, name and gender all come from createdBy.
        if (conclusion == null || conclusion.createdBy == null) {
            requireView().findViewById<Group>(R.id.fmtrd_conclusion_group).visibility = View.GONE
        } else {
            requireView().findViewById<Group>(R.id.fmtrd_conclusion_group).visibility = View.VISIBLE

            val appCompatImageView = requireView().findViewById<AppCompatImageView>(R.id.fmtrd_doctor_avatar_iv)
            appCompatImageView.loadCircleDoctorAvatar(
                conclusion.createdBy.avatar?.fileURL,
                conclusion.createdBy.gender
            )
            requireView().findViewById<AppCompatTextView>(R.id.fmtrd_doctor_name_tv).let {
                it.text = conclusion.createdBy.getFullNameWithFallbackBasedOnRole(it.context)
            }

            context?.let {
                requireView().findViewById<AppCompatTextView>(R.id.fmtrd_conclusion_date_tv).text =
                    DateUtil.parseTimestampInMillisecondToDateForCurrentLocale(conclusion.createdAt)
            }

            requireView().findViewById<AppCompatTextView>(R.id.fmtrd_conclusion_tv).text =
                conclusion.content
        }
    }

    private fun markSeen(medicalTestResultDetail: MedicalTestResultDetail?) {
        // A null or false seen flag both count as unseen; the call is also skipped while the
        // fragment is not visible, so such a result is not reported as seen.
        if (medicalTestResultDetail?.seen != true) {
            medicalTestResultDetail?.medicalTestResultId?.let {
                if (isVisible) {
                    viewModel.markMedicalTestResultSeen(it)
                }
            }
        }
    }

    private fun scaleThumbnailImage(resource: Drawable?) {
        val pdfPreviewImageView = requireView().findViewById<AppCompatImageView>(R.id.fmtrd_pdf_preview_iv)
        val matrix = Matrix(pdfPreviewImageView.imageMatrix)
        // Scales the image to the view's width while keeping its aspect ratio, e.g. a 1080 px wide
        // view and a 540 px wide drawable give 2.0 on both axes; with no drawable the divisor is
        // 1, so the scale equals the view width.
        val scaleWidth = pdfPreviewImageView.width.toFloat() / (resource?.intrinsicWidth?.toFloat() ?: 1F)
        matrix.postScale(scaleWidth, scaleWidth)
        pdfPreviewImageView.imageMatrix = matrix
    }

    override fun onErrorHandle(errorResponse: ErrorResponse) {
        super.onErrorHandle(errorResponse)

        // If an alert is current, dismissing it clears the reference and closes the screen, so a
        // failed load does not leave an empty detail view.
        currentAlert?.setOnDismissListener {
            currentAlert = null
            finishFragment()
        }
    }

    override fun getViewModelClass(): Class<MedicalTestResultViewModel> {
        return MedicalTestResultViewModel::class.java
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to PermissionsDispatcher so that a pending download method runs once
        // the user grants the storage permissions.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @NeedsPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Runs only when PermissionsDispatcher has the listed storage permissions; the body matches
     * downloadWithSDK29.
     */
    fun downloadWithBelowSDK29(mFileURL: String, fileName: String) {
        downloadFile(mFileURL, fileName)
    }


    @NeedsPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    fun downloadWithSDK29(mFileURL: String, fileName: String) {
        downloadFile(mFileURL, fileName)
    }


    private fun downloadFile(mFileURL: String, fileName: String) {
        // The loading indicator shown here is hidden by the completion receiver when the matching
        // download finishes.
        showLoading()
        val externalStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(externalStorageDirectory?.absolutePath, "/$fileName")
        // Any earlier file of the same name in public Downloads is deleted first, because the
        // request below writes to that same name.
        if (file.exists()) {
            file.delete()
        }
        // Passing the string through URL throws MalformedURLException for an invalid address
        // before anything is enqueued.
        val downloadUri = Uri.parse(URL(mFileURL).toString())
        val request = DownloadManager.Request(downloadUri)

        request.setMimeType("application/pdf")
        request.setAllowedOverMetered(true)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        dm = downloadManager
        // The manager and the returned id are stored so the receiver can find this download when
        // it completes; the non-null assertion throws if the service is unavailable.
        downloadId = downloadManager!!.enqueue(request)
    }

}
