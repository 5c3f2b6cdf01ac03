/*
 * Shows a live camera preview through Fotoapparat, saves captured photos into the app's external
 * files directory or lets the user pick existing images, and passes the resulting URIs to the
 * onCapturedImage callback together with the itemAction given to newInstance. Each onResume first
 * rebuilds the Fotoapparat instance and the click listeners in initView, then checkPermission
 * decides whether to start the camera, request permissions or open the app settings. Pausing or
 * hiding the fragment stops the camera. The PrescriptionCreationViewModel is obtained from the
 * hosting activity, and its bitmapLiveData fills the preview thumbnail after showCamera asks it
 * for the latest photo.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.Camera
import com.zaldezo.patient.mvvm.utils.loadCircleImage
import com.zaldezo.patient.mvvm.viewModel.pharmacy.ItemAction
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionCreationViewModel
import com.nguyenhoanglam.imagepicker.helper.DeviceHelper
import com.nguyenhoanglam.imagepicker.helper.PermissionHelper
import com.nguyenhoanglam.imagepicker.helper.PermissionHelper.STATUS
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerLauncher
import com.nguyenhoanglam.imagepicker.ui.imagepicker.registerImagePicker
import io.fotoapparat.Fotoapparat
import io.fotoapparat.log.logcat
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import permissions.dispatcher.PermissionRequest

class PrescriptionPhotoCaptureFragment :
    BaseLifeCycleFragment<PrescriptionCreationViewModel>() {
    /**
     * Set only by newInstance; reading it on an instance not built that way throws
     * UninitializedPropertyAccessException, as capture and picker results both pass it to the
     * callback.
     */
    lateinit var itemAction: ItemAction.Add
    /**
     * Replaced on every onResume by initView; onPause, onHiddenChanged and showCamera all assume
     * initView has already run.
     */
    lateinit var fotoapparat: Fotoapparat
    lateinit var path: String
    /**
     * Chooses lens position and configuration when initView builds Fotoapparat; no code in this
     * class reassigns it, so it stays Back.
     */
    private var activeCamera: Camera = Camera.Back
    /**
     * Called with a one-element list after a capture, or with every picked URI after a gallery
     * selection.
     */
    var onCapturedImage: ((ItemAction.Add, List<Uri>) -> Unit)? = null

    /**
     * Scoped to baseActivity rather than the fragment, so the same view model instance is returned
     * to anything that asks with that activity; throws if baseActivity is null.
     */
    override fun initViewModel(): PrescriptionCreationViewModel {
        return ViewModelProviders.of(baseActivity!!)
            .get(getViewModelClass())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated only once and then reused, so the same view tree comes back when the fragment's
        // view is recreated.
        if (viewRoot == null) {
            viewRoot =
                inflater.inflate(R.layout.fragment_prescription_photo_capture, container, false)
        }
        return viewRoot
    }

    override fun onResume() {
        super.onResume()
        // Must run before checkPermission, because showCamera calls fotoapparat.start() and
        // fotoapparat is only assigned here.
        initView()
        checkPermission()
    }

    private fun checkPermission() {
        val permissionDeclared = PermissionHelper.isPermissionDeclared(requireActivity(), CAMERA)
        // From SDK 29 only CAMERA is checked; on older versions WRITE_EXTERNAL_STORAGE is checked
        // as well.
        if (DeviceHelper.isMinSdk29()) {
            if (permissionDeclared) {
                when (PermissionHelper.checkPermission(requireActivity(), CAMERA)) {
                    STATUS.GRANTED -> showCamera()
                    // NOT_GRANTED and DENIED both re-request with code 1002; any other status
                    // opens the app settings instead.
                    STATUS.NOT_GRANTED -> PermissionHelper.requestAllPermissions(
                        requireActivity(),
                        arrayOf(CAMERA),
                        1002
                    )

                    STATUS.DENIED -> PermissionHelper.requestAllPermissions(
                        requireActivity(),
                        arrayOf(CAMERA),
                        1002
                    )

                    else -> PermissionHelper.openAppSettings(requireActivity())
                }
            } else {
                showCamera()
            }
        } else {
            if (permissionDeclared) {
                // Statuses follow the array order: index 0 is CAMERA and index 1 is
                // WRITE_EXTERNAL_STORAGE, which the branches below rely on.
                val statuses = PermissionHelper.checkPermissions(
                    requireActivity(),
                    arrayOf(CAMERA, WRITE_EXTERNAL_STORAGE)
                )
                if (statuses[0] == STATUS.GRANTED && statuses[1] == STATUS.GRANTED) {
                    showCamera()
                } else if (statuses[0] == STATUS.DISABLED && statuses[1] == STATUS.DISABLED) {
                    PermissionHelper.openAppSettings(requireActivity())
                } else if (statuses[0] == STATUS.DISABLED) {
                    PermissionHelper.openAppSettings(requireActivity())
                } else if (statuses[1] == STATUS.DISABLED) {
                    PermissionHelper.openAppSettings(requireActivity())
                } else {
                    // Requests only the permissions still missing; for example, CAMERA GRANTED
                    // with storage DENIED gives the list [WRITE_EXTERNAL_STORAGE].
                    val permissionList: MutableList<String> =
                        java.util.ArrayList()
                    for (i in statuses.indices) {
                        val status = statuses[i]
                        if (status == STATUS.NOT_GRANTED || status == STATUS.DENIED) {
                            permissionList.add(if (i == 0) CAMERA else WRITE_EXTERNAL_STORAGE)
                        }
                    }
                    PermissionHelper.requestAllPermissions(
                        requireActivity(),
                        permissionList.toTypedArray(),
                        1002
                    )
                }
            } else {
                // With CAMERA not declared, only storage is checked, and requests use code 1001
                // instead of 1002.
                when (PermissionHelper.checkPermission(requireActivity(), WRITE_EXTERNAL_STORAGE)) {
                    STATUS.GRANTED -> showCamera()
                    STATUS.NOT_GRANTED -> PermissionHelper.requestAllPermissions(
                        requireActivity(),
                        arrayOf(WRITE_EXTERNAL_STORAGE),
                        1001
                    )

                    STATUS.DENIED -> PermissionHelper.requestAllPermissions(
                        requireActivity(),
                        arrayOf(WRITE_EXTERNAL_STORAGE),
                        1001
                    )

                    else -> PermissionHelper.openAppSettings(requireActivity())
                }
            }
        }
    }

    private fun takePicture() {
        launch {
            // The click handler has already disabled the button, so it must be re-enabled on this
            // early return or capture stays blocked.
            if (!isFragmentValid()) {
                view?.findViewById<ImageButton>(R.id.capture)?.isEnabled = true
                return@launch
            }
            val photo = getTempFile()
            try {
                // The focus, capture and blocking await run on Dispatchers.Default so the main
                // thread is not blocked while the file is written.
                val uri: Uri? = withContext(Dispatchers.Default) {
                    fotoapparat
                        .autoFocus()
                        .takePicture()
                        .saveToFile(photo).await()
                    return@withContext Uri.fromFile(photo)
                }
                uri?.let { addPhotoUri(it) }
                // The capture button was disabled by its click handler and is re-enabled here
                // after a successful save, or in the catch block after a failure.
                requireView().findViewById<ImageButton>(R.id.capture).isEnabled = true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // Removes whatever was written to the target file before the failure, so no
                // incomplete photo is left in the directory.
                photo.delete()
                view?.findViewById<ImageButton>(R.id.capture)?.isEnabled = true
            }
        }
    }

    /**
     * Builds the name from PHOTO_PREFIX, an underscore, the current epoch milliseconds and ".jpg";
     * if getExternalFilesDir returns null, the parent is null and java.io.File treats the name as
     * a relative path.
     */
    private fun getTempFile(): java.io.File {
        val path =
            this.baseActivity!!.getExternalFilesDir(PrescriptionCreationViewModel.PHOTOS_DIR)
        val file = java.io.File(
            path?.absolutePath, PrescriptionCreationViewModel.PHOTO_PREFIX + "_" + java.util.Calendar.getInstance()
                .timeInMillis + ".jpg"
        )
        file.setWritable(true)
        return file
    }

    private fun addPhotoUri(uri: Uri) {
        // Wraps the single URI in a one-element list so captures and picker results go through the
        // same callback signature.
        onCapturedImage?.invoke(itemAction, List(1) { uri })
    }


    override fun observeLiveData() {
        super.observeLiveData()
        // Null emissions are ignored; a non-null file is loaded as a circular, center-cropped
        // thumbnail on the preview button.
        viewModel.bitmapLiveData.observe(this) { file ->
            if (file != null) {
                requireView().findViewById<ImageView>(R.id.preview)
                    .loadCircleImage(file.absolutePath, 0, 0)
                (requireView().findViewById<View>(R.id.preview) as ImageView).setScaleType(ImageView.ScaleType.CENTER_CROP)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding stops the camera; showing it again restarts it through showCamera, which also
        // refreshes the latest-photo thumbnail.
        if (hidden)
            fotoapparat.stop()
        else
            showCamera()
    }

    override fun onPause() {
        super.onPause()

        // Stops the preview; onResume builds a new Fotoapparat and starts it again after the
        // permission check.
        fotoapparat.stop()
    }

    private fun initView() {
        fotoapparat = Fotoapparat(
            context = this.baseActivity!!,
            view = requireView().findViewById<CameraView>(R.id.cameraView),
            focusView = requireView().findViewById<FocusView>(R.id.focusView),
            lensPosition = this.activeCamera.lensPosition,
            cameraConfiguration = this.activeCamera.configuration,
            cameraErrorCallback = { Log.e(
                TAG,
                "Camera error: ",
                it
            ) },
            logger = logcat()
        )

        // Listeners are set again on each resume, and each one replaces the previous listener on
        // the same view.
        requireView().findViewById<ImageButton>(R.id.capture).setOnClickListener {
            if (isValidContinueClick()) {
                takePicture()
                // Disabled right after starting the capture coroutine, so repeated taps cannot
                // start a second capture until takePicture re-enables the button.
                requireView().findViewById<ImageButton>(R.id.capture).isEnabled = false
            }
        }
        requireView().findViewById<ImageView>(R.id.backIcon).setOnClickListener {
            onKeyBackPress()
        }
        requireView().findViewById<ImageView>(R.id.preview).setOnClickListener {
            if (isValidContinueClick()) {
                if (isFragmentValid())
                    // Opens the image picker with videos excluded; the selection arrives in
                    // launcher.
                    launcher.launch(
                        ImagePickerConfig(
                            isExcludeVideos = true,
                        )
                    )
            }
        }
    }

    fun showCamera() {
        fotoapparat.start()
        launch {
            // Waits 300 ms after starting the camera before asking the view model for the latest
            // photo, whose result comes back through bitmapLiveData.
            delay(300)
            viewModel.getLatestPhoto()
        }
    }


    fun showRationaleForCamera(request: PermissionRequest) {
        // Rationale dialog for a permissions.dispatcher request: the positive button proceeds with
        // the request and the negative button cancels it.
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(R.string.ask_permission)
            .setPositiveButton(
                R.string.allow_permission
            ) { _: DialogInterface?, _: Int -> request.proceed() }
            .setNegativeButton(
                R.string.deny_permission
            ) { _: DialogInterface?, _: Int -> request.cancel() }
            .show()
    }

    internal fun showDenied() {
        Toast.makeText(
            this.context,
            getString(R.string.not_grant_permission),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Shows the same toast as showDenied.
     */
    internal fun showNeverAsk() {
        Toast.makeText(
            this.context,
            getString(R.string.not_grant_permission),
            Toast.LENGTH_SHORT
        ).show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Also forwards the result to the activity, so the activity receives it for requests made
        // through PermissionHelper with requireActivity().
        requireActivity().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyBackPress() {
        // Cleared on every back press before leaving. An empty photosFiles calls the base class's
        // finishFragment explicitly; otherwise finishFragment is called through normal dispatch.
        viewModel.affectPositions.clear()
        if (viewModel.photosFiles.isEmpty()) {
            super@PrescriptionPhotoCaptureFragment.finishFragment()
        } else {
            finishFragment()
        }
    }

    companion object {
        val TAG = "CAMERA"
        private const val KEY_PATH = "KEY_PATH"
        fun newInstance(
            itemAction: ItemAction.Add,
            onPhotoClicked: ((ItemAction.Add, List<Uri>) -> Unit)? = null
        ): PrescriptionPhotoCaptureFragment {
            // Callers must use this factory, because it is the only code here that assigns
            // itemAction and onCapturedImage.
            val fragment = PrescriptionPhotoCaptureFragment()
            fragment.itemAction = itemAction
            fragment.onCapturedImage = onPhotoClicked
            return fragment
        }
    }

    override fun getViewModelClass(): Class<PrescriptionCreationViewModel> {
        return PrescriptionCreationViewModel::class.java
    }

    /**
     * Registered as a property initializer, so registration happens when the fragment is
     * constructed; an empty selection is ignored, and otherwise all picked URIs are passed in one
     * callback.
     */
    val launcher: ImagePickerLauncher = registerImagePicker { images ->
        if (images.isNotEmpty()) {
            onCapturedImage?.invoke(itemAction, images.map { it.uri })
        }
    }
}
