/*
 * Shows the photos picked for a new prescription as a three-column grid, with an add tile first,
 * and lets the user view, remove or add photos before moving to the location step. It shares one
 * view model with the host activity. The fragment posts screen requests into that view model and
 * rebuilds the whole grid each time the photo list live data emits a non-null list. Once the view
 * exists, it asks the view model for upload URLs and invalidates the photos in that callback. Each
 * emission also starts an upload of all photos.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.zaldezo.base.widget.AutoHighlightButton
import com.zaldezo.patient.R
import com.zaldezo.patient.showAlert
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.PopupImageFragment
import com.zaldezo.patient.mvvm.viewModel.pharmacy.ItemAction
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionCreationViewModel
import com.mindorks.placeholderview.PlaceHolderView

class PrescriptionPhotoGridViewFragment :
    BaseLifeCycleFragment<PrescriptionCreationViewModel>() {


    override fun initViewModel(): PrescriptionCreationViewModel {
        // Scoping to baseActivity shares the photo list and the screen requests with the host
        // activity.
        return ViewModelProviders.of(baseActivity).get(getViewModelClass())
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (viewRoot == null) {
            viewRoot =
                inflater.inflate(R.layout.fragment_prescription_photo_gridview, container, false)
        }
        return viewRoot
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AutoHighlightButton>(R.id.btnContinue).setOnClickListener {
            // postValue hands the switch to the location step to whoever observes
            // requestScreenLiveData. The observer below enables this button only while the list is
            // non-empty.
            viewModel.requestScreenLiveData.postValue(
                PharmacyCreatePrescriptionActivity.ScreenRequest.Location()
            )
        }


        // invalidatePhotos does not run right away. It runs only from the callback, after
        // getFileUploadUrls reports back.
        viewModel.getFileUploadUrls {
            viewModel.invalidatePhotos()
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)

    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {

    }

    override fun onErrorHandle(errorResponse: ErrorResponse) {
        super.onErrorHandle(errorResponse)
        // The ErrorResponse is passed on as an Exception to the activity's alert helper.
        baseActivity.showAlert(errorResponse as Exception)
    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.photosFilesLiveData.observe(this, Observer {
            if (it != null) {

                // Every non-null emission starts uploadAll. The grid is then cleared and rebuilt
                // from scratch.
                viewModel.uploadAll(requireContext())


                requireView().findViewById<AutoHighlightButton>(R.id.btnContinue).isEnabled =
                    !it.isEmpty()
                requireView().findViewById<PlaceHolderView>(R.id.placeHolderView).layoutManager =
                    GridLayoutManager(context, 3)
                requireView().findViewById<PlaceHolderView>(R.id.placeHolderView).removeAllViews()

                // The add tile is always placed first. Tapping it posts a request for the photo
                // screen.
                requireView().findViewById<PlaceHolderView>(R.id.placeHolderView)
                    .addView(PrescriptionPostAddItemView {
                        viewModel.requestScreenLiveData.postValue(
                            PharmacyCreatePrescriptionActivity.ScreenRequest.Photo()
                        )
                    })
                // Photos are added from the last index down to 0, so a list [a, b, c] shows as
                // add, c, b, a.
                for (i in it.size - 1 downTo 0) {
                    requireView().findViewById<PlaceHolderView>(R.id.placeHolderView)
                        .addView(
                            PrescriptionPostPhotoItemView(
                                it[i],
                                true,
                                { itemView, action ->
                                    if (action is ItemAction.ViewDetail) {
                                        // Tapping a photo opens it in a popup dialog held by the
                                        // child fragment manager under the tag "fragment_dialog".
                                        PopupImageFragment.newInstance(action.uri)
                                            .show(
                                                childFragmentManager,
                                                "fragment_dialog"
                                            )

                                    } else if (action is ItemAction.Remove) {
                                        // Removing a photo updates the view model and drops only
                                        // this item view, with no rebuild. The button is then
                                        // checked again against viewModel.photosFiles, so deleting
                                        // the last photo disables Continue.
                                        viewModel.removePhoto(action.uri)
                                        requireView().findViewById<PlaceHolderView>(R.id.placeHolderView)
                                            .removeView(itemView)

                                        requireView().findViewById<AutoHighlightButton>(R.id.btnContinue).isEnabled =
                                            !viewModel.photosFiles.isEmpty()
                                    }
                                })
                        )
                }
            }
        })
    }


    override fun removeObservers() {
        super.removeObservers()
        // The photo list observer is detached along with the base observers, so the grid is no
        // longer rebuilt after this call.
        viewModel.photosFilesLiveData.removeObservers(this)
    }


    override fun getViewModelClass(): Class<PrescriptionCreationViewModel> {
        return PrescriptionCreationViewModel::class.java
    }

}
