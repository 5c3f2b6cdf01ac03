/*
 * Shows a live camera preview for the chat conversation and lets the user take a photo into a
 * timestamped file in app-specific storage. After capture, the user can send the photo, save it to
 * the gallery, or tap the latest-photo thumbnail to open the picker. Each onResume rebuilds the
 * Fotoapparat instance in initView and then runs the permission check, which starts the camera
 * only when permission allows it; pausing or hiding the fragment stops it. The tempFile and uri
 * fields carry the latest capture from takePicture to the send and save handlers. Results go back
 * through the activity-scoped ChatConversationViewModel before the fragment closes itself.
 */
package com.zaldezo.patient.mvvm.ui.chatV2.conversation

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.Camera
import com.zaldezo.patient.mvvm.utils.CapturePhotoUtils
import com.zaldezo.patient.mvvm.utils.loadCircleImage
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.nguyenhoanglam.imagepicker.helper.DeviceHelper
import com.nguyenhoanglam.imagepicker.helper.ExifHelper
import com.nguyenhoanglam.imagepicker.helper.PermissionHelper
import com.nguyenhoanglam.imagepicker.ui.imagepicker.registerImagePicker
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerLauncher

import io.fotoapparat.Fotoapparat
import io.fotoapparat.log.logcat
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_conversation_message_capture_photo.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ConversationMessagesCapturePhotoFragment :
    BaseLifeCycleFragment<ChatConversationViewModel>() {

    /**
     * Assigned in initView on every resume, so onPause and onHiddenChanged, which call stop on it,
     * rely on initView having run before them.
     */
    private lateinit var fotoapparat: Fotoapparat
    lateinit var path: String
    /**
     * File of the latest capture; it is set before the capture starts so that the catch block can
     * delete it, and the save handler reads its path for EXIF rotation.
     */
    private var tempFile: File? = null
    /**
     * Uri of the last successful capture; the send and save handlers do nothing while it is null.
     */
    private var uri: Uri? = null

    /**
     * Supplies the lens position and configuration to every Fotoapparat built in initView; no code
     * here changes it.
     */
    private var activeCamera: Camera = Camera.Back

    companion object {
        fun newInstance() = ConversationMessagesCapturePhotoFragment()

        val TAG = "CAMERA"
    }

    override fun initViewModel(): ChatConversationViewModel {
        // Scoped to the activity, so this fragment shares one ChatConversationViewModel with the
        // screen hosting it, and calls such as captureImage reach that screen.
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun getViewModelClass(): Class<ChatConversationViewModel> {
        return ChatConversationViewModel::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // The inflated view is kept in viewRoot and returned again later, so coming back to this
        // fragment reuses the same view hierarchy.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.fragment_conversation_message_capture_photo,
                container, false)
        }
        return viewRoot
    }

    override fun onResume() {
        super.onResume()
        // initView must come first because the GRANTED branches call showCamera, which starts the
        // fotoapparat that initView creates.
        initView()
        checkPermission()
    }

    private fun checkPermission() {
        // From API 29 only CAMERA is checked; on older versions WRITE_EXTERNAL_STORAGE is checked
        // as well. Because this runs from onResume, the check repeats when the user returns from
        // the permission dialog or the settings screen.
        if (DeviceHelper.isMinSdk29()) {
            if (PermissionHelper.isPermissionDeclared(requireActivity(), Manifest.permission.CAMERA)) {
                when (PermissionHelper.checkPermission(requireActivity(), Manifest.permission.CAMERA)) {
                    PermissionHelper.STATUS.GRANTED -> {
                        showCamera()
                    }
                    PermissionHelper.STATUS.NOT_GRANTED -> {
                        PermissionHelper.requestAllPermissions(requireActivity(),
                            arrayOf(Manifest.permission.CAMERA), 1002)
                    }
                    PermissionHelper.STATUS.DENIED -> {
                        PermissionHelper.requestAllPermissions(requireActivity(),
                            arrayOf(Manifest.permission.CAMERA), 1002)
                    }
                    else -> {
                        // Any status other than the three handled above sends the user to the app
                        // settings screen.
                        PermissionHelper.openAppSettings(requireActivity())
                    }
                }

            } else {
                // When the manifest does not declare CAMERA, the camera starts without any
                // request.
                showCamera()
            }

        } else {
            if (PermissionHelper.isPermissionDeclared(requireActivity(), Manifest.permission.CAMERA)) {
                val rs = PermissionHelper.checkPermissions(requireActivity(), arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                // rs follows the order of the array passed in: rs[0] is CAMERA and rs[1] is
                // WRITE_EXTERNAL_STORAGE.
                if (rs[0] == PermissionHelper.STATUS.GRANTED && rs[1] == PermissionHelper.STATUS.GRANTED) {
                    showCamera()

                } else if (rs[0] == PermissionHelper.STATUS.DISABLED && rs[1] == PermissionHelper.STATUS.DISABLED) {
                    PermissionHelper.openAppSettings(requireActivity())

                } else if (rs[0] == PermissionHelper.STATUS.DISABLED) {
                    PermissionHelper.openAppSettings(requireActivity())

                } else if (rs[1] == PermissionHelper.STATUS.DISABLED) {
                    PermissionHelper.openAppSettings(requireActivity())

                } else {
                    // Requests only the permissions still reported as NOT_GRANTED or DENIED; for
                    // example, CAMERA GRANTED with storage DENIED leads to a request for storage
                    // alone.
                    val deniedPermissions = ArrayList<String>()
                    for ((i, r) in rs.withIndex()) {
                        if (r == PermissionHelper.STATUS.NOT_GRANTED || r == PermissionHelper.STATUS.DENIED) {
                            if (i == 0) {
                                deniedPermissions.add(Manifest.permission.CAMERA)

                            } else {
                                deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            }
                        }
                    }
                    PermissionHelper.requestAllPermissions(requireActivity(),
                        deniedPermissions.toTypedArray(), 1002)
                }

            } else {
                // With CAMERA undeclared, the storage permission alone decides whether the camera
                // starts.
                when (PermissionHelper.checkPermission(requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionHelper.STATUS.GRANTED -> {
                        showCamera()
                    }
                    PermissionHelper.STATUS.NOT_GRANTED -> {
                        PermissionHelper.requestAllPermissions(requireActivity(),
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1001)
                    }
                    PermissionHelper.STATUS.DENIED -> {
                        PermissionHelper.requestAllPermissions(requireActivity(),
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1001)
                    }
                    else -> {
                        PermissionHelper.openAppSettings(requireActivity())
                    }
                }
            }
        }
    }

    private fun takePicture() {
        launch {
            if (!isFragmentValid()) return@launch
            // A new timestamped file for each capture keeps earlier photos from being overwritten.
            tempFile = getTempFile()
            try {
                // The capture and the blocking await run on Dispatchers.Default; the view updates
                // below run back in the launching context once the file is written.
                val uri = withContext(Dispatchers.Default) {
                    val file = tempFile!!
                    fotoapparat.autoFocus().takePicture().saveToFile(file).await()
                    Uri.fromFile(file)
                }
                uri?.let {
                    this@ConversationMessagesCapturePhotoFragment.uri = uri
                    // A visible iv_image marks the review state that onKeyBackPress checks.
                    requireView().iv_image.visibility = View.VISIBLE
                    requireView().iv_send.visibility = View.VISIBLE
                    requireView().tv_save.visibility = View.VISIBLE
                    requireView().iv_image.setImageURI(uri)
                }


            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the partly written file is removed and the capture button, disabled
                // by its click handler, is enabled again; after a success it stays disabled until
                // back leaves the review state.
                tempFile!!.delete()
                view?.iv_capture?.isEnabled = true
            }
        }
    }

    private fun getTempFile(): File {
        // Name is PHOTO_PREFIX + "_" + current millis + ".jpg"; for example, millis 1700000000000
        // gives "<prefix>_1700000000000.jpg" inside the PHOTOS_DIR folder.
        val tempFile = File(baseActivity.getExternalFilesDir(ChatConversationViewModel.PHOTOS_DIR)?.absolutePath,
                ChatConversationViewModel.PHOTO_PREFIX + "_" + Calendar.getInstance().timeInMillis + ".jpg")
        tempFile.setWritable(true)
        return tempFile
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // The value is a file; its path is shown as a circular thumbnail on preview, filled after
        // showCamera calls getLatestPhoto.
        viewModel.bitmapLiveData.observe(this, Observer {
            it?.let {
                requireView().preview.loadCircleImage(it.absolutePath, 0, 0)
                requireView().preview.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        })
    }

    /**
     * While the fragment is hidden the camera is stopped; when it is shown again, showCamera
     * restarts the preview and refreshes the thumbnail.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            fotoapparat.stop()
        } else {
            showCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        fotoapparat.stop()
    }

    private fun initView() {
        val cameraView = requireView().findViewById<CameraView>(R.id.cameraView)
        val focusView = requireView().findViewById<FocusView>(R.id.focusView)
        // Rebuilt each time initView runs, bound to this view's cameraView and focusView; the
        // error callback has an empty body.
        fotoapparat = Fotoapparat(
            context = baseActivity,
            view = cameraView,
            focusView = focusView,
            logger = logcat(),
            lensPosition = activeCamera.lensPosition,
            cameraConfiguration = activeCamera.configuration,
            cameraErrorCallback = { exception ->
            }
        )

        requireView().iv_capture.setOnClickListener {
            // takePicture only launches a coroutine, so the button is disabled straight away,
            // which blocks a second capture while the first is still running.
            if (isValidContinueClick()) {
                takePicture()
                // disable capture photo
                requireView().iv_capture.isEnabled = false
            }
        }

        requireView().backIcon.setOnClickListener {
            onKeyBackPress()
        }

        requireView().preview.setOnClickListener {
            // Asks the shared view model to show the picker, then closes this fragment.
            viewModel.showPicker()
            launch { delay(300) }
            finishFragment()
        }

        requireView().iv_send.setOnClickListener {
            uri?.let {
                // Hands the captured Uri to the shared view model before closing.
                viewModel.captureImage(it)
                launch { delay(300) }
                finishFragment()
            }
        }

        requireView().tv_save.setOnClickListener {
            // The saved banner is hidden again by a coroutine after 1500 ms, while the save below
            // runs at once.
            requireView().cl_saved.visibility = View.VISIBLE
            launch {
                delay(1500)
                requireView().cl_saved.visibility = View.GONE
            }
            uri?.let {
                // The decoded bitmap is rotated using the EXIF data of tempFile, which holds the
                // same capture as uri, and is then inserted into the device's media store.
                val bitMap = ExifHelper.rotateBitmap(tempFile?.absolutePath, getBitmapFromUri(it))
                CapturePhotoUtils.insertImage(requireActivity().contentResolver, bitMap, "", "")
            }
        }

    }

    private fun getBitmapFromUri(uri: Uri): Bitmap {
        // The whole image is decoded in one pass, and the stream is closed only after decoding
        // finishes.
        val stream = requireActivity().contentResolver.openInputStream(uri)
        val bitmap = BitmapFactory.decodeStream(stream)
        stream?.close()
        return bitmap
    }

    fun showCamera() {
        fotoapparat.start()
        // After 300 ms the latest photo is requested, and it arrives through bitmapLiveData for
        // the thumbnail.
        launch {
            delay(300)
            viewModel.getLatestPhoto()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onKeyBackPress() {
        // Back first leaves the review state by hiding the captured image with its buttons and
        // enabling capture again; only when no photo is shown does it go to the base handling.
        if (requireView().iv_image.visibility == View.VISIBLE) {
            requireView().iv_capture.isEnabled = true
            requireView().iv_send.visibility = View.GONE
            requireView().iv_image.visibility = View.GONE
            requireView().tv_save.visibility = View.GONE
        } else {
            super.onKeyBackPress()
        }
    }

    /**
     * For each picked image the Uri of the first image is passed to captureImage and
     * finishFragment is called; an empty result does nothing.
     */
    val launcher: ImagePickerLauncher =
        registerImagePicker { images ->
            if (images.isNotEmpty()) {
                images.map {
                    viewModel.captureImage(images[0].uri)
                    launch { delay(300) }
                    finishFragment()
                }
            }
        }
}
