/*
 * Runs a multi-step prescription order flow in one activity: photo capture, a grid of chosen
 * photos, a delivery location, a dependent, a confirmation screen and a closing dialog. Each step
 * change is a ScreenRequest posted to the shared view model's requestScreenLiveData. The observer
 * here swaps the matching fragment into the back stack, sets the step progress bar and header,
 * then clears the request. Before the dependent step opens, DeliveryTimeViewModel checks whether
 * the chosen location can be served. Photo directories are deleted on create and again on stop,
 * and Glide's memory cache is cleared on stop.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.FileUtility
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.DeliveryTimeResponse
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.JioHomeFragmentBackStack
import com.zaldezo.patient.mvvm.ui.TextEditorFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.hideView
import com.zaldezo.patient.mvvm.utils.showView
import com.zaldezo.patient.mvvm.viewModel.pharmacy.ItemAction
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionCreationViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.DeliveryTimeViewModel
import com.zaldezo.patient.showAlert
import kotlinx.android.synthetic.main.activity_order_prescription.*
import java.io.File

class PharmacyCreatePrescriptionActivity : BaseLifecycleActivity<PrescriptionCreationViewModel>() {

    val deliveryTimeViewModel: DeliveryTimeViewModel by viewModels()

    /**
     * Intro is a single object while the other requests are classes, so each post of those is a
     * new instance; the observer matches on type only. EditEntryInstructions carries the callback
     * that receives the edited text.
     */
    sealed class ScreenRequest {
        object Intro : ScreenRequest()
        class Photo : ScreenRequest()
        class Location : ScreenRequest()
        class PickDependent : ScreenRequest()
        class Confirm : ScreenRequest()
        class Done : ScreenRequest()
        class EditEntryInstructions(val callback: (String) -> Unit) : ScreenRequest()
    }

    override fun getViewModelClass() = PrescriptionCreationViewModel::class.java

    override fun onContentResId() = R.layout.activity_order_prescription

    override fun initBackStack() {
        fragmentManager = supportFragmentManager
        backStack = JioHomeFragmentBackStack(fragmentManager, R.id.flFragmentContainer)
    }

    /**
     * The photos directory under the app's external files dir is cleared at start so old captures
     * are not mixed into a new prescription.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FileUtility.deleteRecursive(getExternalFilesDir(PrescriptionCreationViewModel.PHOTOS_DIR))

        // Shared back handling for the toolbar icon and, through onBackPressed, the system back
        // key.
        backIcon.setOnClickListener {
            // Leaving the confirm screen cancels the pending creation in the view model before
            // that fragment is popped.
            if (backStack.currentFragment?.tag == PrescriptionPhotoConfirmFragment::class.java.name) {
                viewModel.cancelCreatePrescription();
            }


            // With a fragment on top, back pops it; with none, the activity finishes.
            val currentFragment = backStack.currentFragment
            if (currentFragment != null) {
                currentFragment.finishFragment()
            } else {
                finish()
            }
            // This check runs after the pop, so it sees the fragment now revealed; the header is
            // hidden when the capture screen comes back into view.
            if (backStack.currentFragment?.tag == PrescriptionPhotoCaptureFragment::class.java.name) {
                llHeaderLayout?.visibility = View.GONE
            }
        }

        // The intro is shown only when the extras check returns exactly true; false or null both
        // start directly at photo selection.
        if (BundleBuilder.shouldShowIntroForCreatePrescription(intent.extras) == true)
            viewModel.requestScreenLiveData.postValue(ScreenRequest.Intro)
        else
            viewModel.requestScreenLiveData.postValue(ScreenRequest.Photo())


    }

    override fun onBackPressed() {
        backIcon.performClick()
    }


    /**
     * When the grid is on top, finishing it replaces pushing a new capture screen. Otherwise a
     * capture fragment is pushed for position 0, with onSelectedPhoto as its result callback.
     */
    fun selectPhoto() {

        if (backStack.currentFragment?.tag == PrescriptionPhotoGridViewFragment::class.java.name) {
            llHeaderLayout?.visibility = View.GONE
            backStack.currentFragment?.finishFragment()
        } else {
            llHeaderLayout?.visibility = View.GONE
            backStack.switchFragment(
                PrescriptionPhotoCaptureFragment.newInstance(
                    ItemAction.Add(0),
                    ::onSelectedPhoto
                ), true,
                FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
            )
        }
    }

    /**
     * A null list does nothing, so the flow stays on the capture screen. Every uri becomes an Add
     * at the same position; for example, three uris at position 0 give three Add(0, uri) actions
     * sent in one call.
     */
    fun onSelectedPhoto(itemAction: ItemAction.Add, images: List<Uri>?) {

        images?.let {
            val actions = it.map { uri -> ItemAction.Add(itemAction.position, uri) }
            viewModel.actionOnPhoto(actions)
            llHeaderLayout?.visibility = View.VISIBLE

            // If the capture screen was opened from the grid, popping it returns to that grid;
            // otherwise a fresh grid is opened.
            if ((backStack.currentFragment?.previousFragment is PrescriptionPhotoGridViewFragment)) {
                backStack.currentFragment?.finishFragment()
            } else
                openSelectedPrescriptionPhotoList()
        }


    }

    /**
     * Marks step 1 and shows the header, then pushes the grid after a 500 ms delay on the main
     * looper.
     */
    fun openSelectedPrescriptionPhotoList() {


        progressBar.progress = 1
        llHeaderLayout?.visibility = View.VISIBLE
        val handler = Handler()
        handler.postDelayed({
            backStack.switchFragment(
                PrescriptionPhotoGridViewFragment(),
                true,
                FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
            )

        }, 500)

    }

    /**
     * Clears a photos directory under the external storage root and Glide's in-memory cache each
     * time the activity stops.
     */
    override fun onStop() {
        File(Environment.getExternalStorageDirectory().absolutePath, PrescriptionCreationViewModel.PHOTOS_DIR).deleteRecursively()
        val glide = Glide.get(this)
        glide.clearMemory()
        super.onStop()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Lets the base class observe the delivery-time view model as well as the main one.
        obserBaseViewModel(deliveryTimeViewModel)
        viewModel.requestScreenLiveData.observe(this) {
            it?.let { request ->
                when (request) {
                    is ScreenRequest.Intro -> {
                        viewModel.showHeader.postValue(false)
                        backStack.switchFragment(
                            OrderPrescriptionIntroFragment.newInstance()
                        )
                    }

                    is ScreenRequest.Photo -> {
                        selectPhoto()
                    }

                    is ScreenRequest.Location -> {
                        // The location screen opens only from inside the callback given to
                        // checkPhotosLimit; the activity is passed in as its first argument.
                        viewModel.checkPhotosLimit(this) {
                            progressBar.progress = 2
                            llHeaderLayout?.visibility = View.VISIBLE
                            backStack.switchFragment(
                                PrescriptionSelectLocationFragment(),
                                true,
                                FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                            )
                        }
                    }

                    is ScreenRequest.PickDependent -> {

                        // The dependent step opens only if checkValidLocation invokes this
                        // callback.
                        checkValidLocation {
                            progressBar.progress = 3
                            llHeaderLayout?.visibility = View.VISIBLE
                            backStack.switchFragment(
                                SelectPrescriptionDependentsFragment(),
                                true,
                                FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                            )
                        }
                    }

                    is ScreenRequest.Confirm -> {
                        progressBar.progress = 4
                        llHeaderLayout?.visibility = View.VISIBLE
                        backStack.switchFragment(
                            PrescriptionPhotoConfirmFragment(),
                            true,
                            FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                        )
                    }

                    is ScreenRequest.Done -> {
                        // The final step is a dialog on the support fragment manager, not a
                        // back-stack entry, so the progress bar is left as it was.
                        PrescriptionPhotoCongratsFragment().show(
                            supportFragmentManager,
                            "fragment_dialog"
                        )
                    }

                    is ScreenRequest.EditEntryInstructions -> {
                        // The header is hidden while the editor is open and shown again when the
                        // editor returns text, before the text is passed on to the request's
                        // callback.
                        llHeaderLayout.hideView()
                        backStack.switchFragment(
                            TextEditorFragment.newInstance(
                                R.string.edit_entry_instruction,
                                R.string.edit_entry_instruction_hint,
                                viewModel.entrance
                            ) {
                                llHeaderLayout.showView()
                                request.callback(it)
                            }
                        )
                    }
                }


                // Clearing the value after handling stops LiveData from redelivering the same
                // request to a new observer, such as after the activity is recreated; the null
                // check above skips this cleared value.
                viewModel.requestScreenLiveData.value = null
            }
        }

        // Same one-shot pattern as screen requests: true shows the header, false hides it, then
        // the value is reset to null.
        viewModel.showHeader.observe(this) {
            it?.let {
                if (it) {
                    llHeaderLayout.showView()
                } else {
                    llHeaderLayout.hideView()
                }
                viewModel.showHeader.value = null
            }
        }

    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        progressTiny.visibility = if (isShowLoader) View.VISIBLE else View.GONE
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the location settings request
        if (requestCode == 999 && resultCode == RESULT_OK)
            // Only a request code of 999 combined with RESULT_OK triggers the view model's
            // location-enabled event.
            viewModel.onLocationSettingEnabled.call()
    }

    /**
     * Does nothing when no location has been chosen, so the callback never runs in that case. For
     * a successful response, the callback runs at once for TWO_HOURS, or after confirmation in a
     * dialog for TWENTY_FOUR_HOURS and FOURTY_EIGHT_HOURS. NO only shows an error, and any other
     * value or an unsuccessful response does nothing.
     */
    fun checkValidLocation(callback: (() -> Unit)?) {
        viewModel.locationLiveData.value?.also {
            deliveryTimeViewModel.checkLocationAndGetTimeDelivery(
                it,
                null,
                { it ->
                    it?.let {
                        if (it.success) {
                            val supportInfo = it.data.supportInfo
                            if (supportInfo == DeliveryTimeResponse.NO) {
                                showAlert(getString(R.string.pharmacy_delivery_distance_error))
                            } else if (supportInfo == DeliveryTimeResponse.TWENTY_FOUR_HOURS) {
                                // Button order here is OK first and cancel second; in the
                                // FOURTY_EIGHT_HOURS branch the order is reversed, but in both
                                // only the OK choice continues. A null cause is shown as an empty
                                // message.
                                DialogFactory.createSimpleChoiceDialog(this,
                                    getString(R.string.payment_method_please_note),
                                    it.data?.cause ?: "",
                                    getString(R.string.dialog_ok), { callback?.invoke() },
                                    getString(R.string.dialog_cancel), {}
                                ).show()
                            } else if (supportInfo == DeliveryTimeResponse.FOURTY_EIGHT_HOURS) {
                                DialogFactory.createSimpleChoiceDialog(this,
                                    getString(R.string.payment_method_please_note),
                                    it.data?.cause ?: "",
                                    getString(R.string.dialog_cancel), {},
                                    getString(R.string.button_ok), { callback?.invoke() }
                                ).show()
                            } else if (supportInfo == DeliveryTimeResponse.TWO_HOURS) {
                                callback?.invoke()
                            }
                        }
                    }
                }
            )
        }
    }
}
