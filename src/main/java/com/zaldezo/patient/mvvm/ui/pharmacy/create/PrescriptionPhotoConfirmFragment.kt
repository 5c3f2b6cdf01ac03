/*
 * Shows the confirmation step of a pharmacy prescription order: the chosen photos in a
 * three-column grid, the patient name, the address and the entrance note, plus a submit button
 * that starts the upload. The fragment reads state left by earlier steps from a view model shared
 * with the activity, and asks for screen changes by posting to requestScreenLiveData. During
 * upload, numOfUploaded and amountUploadedPercent drive the status text and the progress bar. A
 * full count, an error or a visible loader hides the uploading overlay again.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.TrackerEvents
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.PopupImageFragment
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.pharmacy.ItemAction
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionCreationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.utils.JioUtils
import com.zaldezo.patient.tracker.AppTracker
import com.mindorks.placeholderview.PlaceHolderView
import kotlinx.coroutines.delay

class PrescriptionPhotoConfirmFragment : BaseLifeCycleFragment<PrescriptionCreationViewModel>() {
    override fun getViewModelClass() = PrescriptionCreationViewModel::class.java

    /**
     * Passing baseActivity to ViewModelProvider scopes the view model to the host activity, so
     * every step fragment gets the same instance and its collected data.
     */
    override fun initViewModel() = ViewModelProvider(baseActivity).get(getViewModelClass())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached in viewRoot and returned again later, so coming back to this
        // fragment reuses the existing hierarchy instead of inflating a new one.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.fragment_pharmacy_order_confirm, container, false)
        }
        return viewRoot
    }

    override fun onErrorHandle(errorResponse: ErrorResponse) {
        super.onErrorHandle(errorResponse)
        // After an error the overlay is hidden, and that also makes submit clickable again.
        showUploadingPopup(show = false)
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each submit first resets the bar to a determinate 0 of 100, so a second attempt does not
        // start from the last attempt's progress.
        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.progressbar).max = 100
            requireView().findViewById<ProgressBar>(R.id.progressbar).isIndeterminate = false
            requireView().findViewById<ProgressBar>(R.id.progressbar).progress = 0
            // Only a result whose success is true moves the flow to Done; a null result or false
            // leaves the user on this screen.
            viewModel.submitPrescriptionWhenComplete (requireContext()) { isSuccess ->
                if (isSuccess?.success == true) {
                    viewModel.requestScreenLiveData.postValue(
                        PharmacyCreatePrescriptionActivity.ScreenRequest.Done()
                    )
                }
            }

            // The overlay is shown only when isLoadingLiveData holds exactly false; true or null
            // keeps it hidden.
            showUploadingPopup(show = viewModel.isLoadingLiveData.value == false)
            AppTracker.addAdjustEvent(TrackerEvents.PHARMACYORDER)
        }

        requireView().findViewById<ProgressBar>(R.id.progressbar).max = 100
        requireView().findViewById<ProgressBar>(R.id.progressbar).isIndeterminate = false
        requireView().findViewById<ProgressBar>(R.id.progressbar).progress = 0
        viewModel.invalidatePhotos()
        // Setting loading to false here gives the submit handler the value it checks before it
        // shows the overlay.
        viewModel.isLoadingLiveData.value = false
        // When no patient was selected, the name comes from the global user profile.
        requireView().findViewById<TextView>(R.id.patientName).text = viewModel.selectedPatient?.fullNameWithFallback ?: JioGlobalVariables.INSTANCE.userProfile.fullNameWithFallback
        requireView().findViewById<TextView>(R.id.locationAddress).text = viewModel.address
        requireView().findViewById<TextView>(R.id.entranceValue).text = viewModel.entrance

        requireView().findViewById<CardView>(R.id.cvEditEntryInstruction).setOnClickListener {
            viewModel.requestScreenLiveData.postValue(
                PharmacyCreatePrescriptionActivity.ScreenRequest.EditEntryInstructions { newEntrance ->
                    newEntrance?.let {
                        viewModel.entrance = it
                        requireView().findViewById<TextView>(R.id.entranceValue).text =
                            newEntrance
                    }
                }
            )
        }

        viewModel.showHeader.value = true
    }

    override fun onKeyBackPress() {
        // The view model cancels the pending creation before the base class handles the back
        // press.
        viewModel.cancelCreatePrescription()
        super.onKeyBackPress()
    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        super.onUpdateLoadingUI(isShowLoader)
        // While the loader is visible the uploading overlay is hidden, so only one indicator
        // shows. Submit stays disabled until loading ends.
        if(isShowLoader) showUploadingPopup(false)
        requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = !isShowLoader
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Each emission clears the grid and rebuilds it from the full list, so items from earlier
        // emissions never pile up.
        viewModel.photosFilesLiveData.observe(this, { photos ->
            if (photos != null) {

                requireView().findViewById<PlaceHolderView>(R.id.prescriptionPhotos)
                    .removeAllViews()
                requireView().findViewById<PlaceHolderView>(R.id.prescriptionPhotos).layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                // Photos are added from the last index down to zero, so for three photos the grid
                // holds 2, 1, 0.
                for (index in photos.size - 1 downTo 0) {
                    requireView().findViewById<PlaceHolderView>(R.id.prescriptionPhotos)
                        .addView(
                            PrescriptionPostPhotoItemView(photos[index] as Uri, false) { _, action ->
                                when (action) {
                                    is ItemAction.ViewDetail -> {
                                        // ViewDetail opens a popup with the URI path; a URI
                                        // without a path opens nothing, and every other action is
                                        // ignored.
                                        action.uri.path?.let { imagePath ->
                                            PopupImageFragment.newInstance(imagePath)
                                                .show(childFragmentManager, "fragment_dialog")
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        )
                }

                // The order info block appears one second after the grid is built, in a coroutine
                // started from this fragment.
                launch {
                    delay(1000L)
                    requireView().findViewById<ConstraintLayout>(R.id.clOrderInfoLayout)?.visibility =
                        View.VISIBLE
                }
            }
        })

        viewModel.numOfUploaded.observe(this, { completedUploaded ->
            if (completedUploaded != null) {
                val uploadIndex = completedUploaded.toInt()
                Log.i(
                    "PROGRESS",
                    "check upload completed - at ${maxOf(
                        uploadIndex,
                        0
                    )} and uploaded count is ${viewModel.numOfUploaded.value}"
                )

                // The count is clamped to at least 0 for display and formatted with the total, so
                // with 2 of 3 photos done the template gets 2 and 3.
                val progressMsg = uploadingStatus.format(
                    maxOf(uploadIndex, 0),
                    viewModel.photosFiles.size
                )
                requireView().findViewById<TextView>(R.id.uploadStatus)
                    .setText(
                        JioUtils.fromHtml(progressMsg, false, typeface, resources.getColor(R.color.body_text)),
                        TextView.BufferType.SPANNABLE
                    )
                // The overlay closes only when the count equals the number of photo files, for
                // example 3 of 3.
                if (uploadIndex == viewModel.photosFiles.size) {
                    showUploadingPopup(false)
                }
            }
        })

        viewModel.amountUploadedPercent.observe(this, Observer {
            if (it != null) {
                // The percentage goes through Float to Int, so 42.7 shows as 42 on a bar whose max
                // is 100.
                val progress = it.toFloat()
                requireView().findViewById<ProgressBar>(R.id.progressbar).max = 100
                requireView().findViewById<ProgressBar>(R.id.progressbar).progress = progress.toInt()
            }
        })
    }

    /**
     * Toggles the overlay and the submit button's clickability together. This is separate from
     * isEnabled, which onUpdateLoadingUI controls.
     */
    private fun showUploadingPopup(show: Boolean) {
        if (show) {
            requireView().findViewById<Button>(R.id.btnSubmit).isClickable = false
            requireView().findViewById<RelativeLayout>(R.id.uploadingLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.btnSubmit).isClickable = true
            requireView().findViewById<RelativeLayout>(R.id.uploadingLayout).visibility = View.GONE
        }
    }

    /**
     * The template is read once, on first access, so that first access must happen while the
     * fragment has resources.
     */
    val uploadingStatus: String by unsafeLazy {
        resources.getString(R.string.prescription_upload_progress)
    }

    /**
     * The font is loaded once without synchronization. If it cannot be loaded the value stays null
     * and is passed to fromHtml as it is.
     */
    val typeface: Typeface? by lazy(LazyThreadSafetyMode.NONE) {
        ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)
    }

    override fun removeObservers() {
        super.removeObservers()
        // Besides the base class cleanup, the photo list observers are detached for this owner.
        viewModel.photosFilesLiveData.removeObservers(this)
    }
}
