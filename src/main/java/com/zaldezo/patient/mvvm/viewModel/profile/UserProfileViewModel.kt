/*
 * Holds the state behind a user profile screen: a dependent's profile, notification badges, avatar
 * crop and upload, and the detail records for an appointment, medical test result, prescription
 * and clinical note. A crop result flows from handlePickAndCropImage through handleCrop, which
 * writes the bitmap to fileTempOfAvatar and posts it, then starts updateAvatar, which uploads that
 * same file and posts the returned URL. Each detail fetch turns the loading flag on, runs the
 * repository call on ioContext, and posts either the data or null. Failures go to errorLiveData,
 * which comes from the base class.
 */
package com.zaldezo.patient.mvvm.viewModel.profile

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.logger.LogWrapper
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.model.clinical_note.ClinicalNoteDetail
import com.zaldezo.patient.mvvm.model.medical_test_result.MedicalTestResultDetail
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.utils.BitmapUtils
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.NotificationBadges
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserProfileViewModel(application: Application) : BaseCoroutineViewModel(application) {

    /**
     * Assigned only by getDependentProfile on a successful response, so it and dependentUserID
     * stay null until such a call succeeds.
     */
    var dependentUserProfile: UserProfile? = null

    val dependentUserID: Long? get() = dependentUserProfile?.id

    /**
     * A single temp file shared by both steps: handleCrop writes the cropped image into it, and
     * updateAvatar uploads it and then deletes it.
     */
    val fileTempOfAvatar: File? by unsafeLazy { BitmapUtils.getTempFile(application) }

    val pickedImageUriLiveData by lazy { MutableLiveData<Uri>() }
    val croppedImageLiveData by lazy { MutableLiveData<Bitmap>() }
    val updatedImageUrlLiveData by lazy { MutableLiveData<String?>() }
    val notificationBadge by lazy { MutableLiveData<DataResponse<NotificationBadges>>() }

    private val _appointmentLiveData by lazy { MutableLiveData<Appointment>() }
    val appointmentLiveData: LiveData<Appointment> = _appointmentLiveData

    private val _medicalTestResultDetailLiveData by lazy { MutableLiveData<MedicalTestResultDetail>() }
    val medicalTestResultDetailLiveData: LiveData<MedicalTestResultDetail> = _medicalTestResultDetailLiveData

    private val _prescriptionLiveData by unsafeLazy { MutableLiveData<OrderPrescription>() }
    val prescriptionLiveData: LiveData<OrderPrescription> = _prescriptionLiveData

    private val _clinicalNoteDetailLiveData by unsafeLazy { MutableLiveData<ClinicalNoteDetail>() }
    val clinicalNoteDetailLiveData = _clinicalNoteDetailLiveData

    /**
     * The loading flag is cleared in both the success and error callbacks. A null response clears
     * it but posts nothing. These callbacks assign with value, which LiveData accepts only on the
     * main thread.
     */
    fun getDependentProfile(userId: Long, todo: (UserProfile) -> Unit){
        isLoadingLiveData.value = true
        CommonRepository.instance.getUserProfile(userId).subscribe({ response ->
            isLoadingLiveData.value = false
            response?.let {
                if (it.success){
                    dependentUserProfile = it.data
                    todo(it.data)
                } else {
                    errorLiveData.value = ErrorResponse(it.errorCode,it.message)
                }
            }
        }, { error ->
            isLoadingLiveData.value = false
            errorLiveData.value = ErrorResponse(error)
        })
    }

    /**
     * The default user id is read from preferences on each call that omits it. A non-success body
     * is posted as an error, while a failed call is only printed.
     */
    fun getBadge(userId: Long = JioAppPreferences.INSTANCE.getUserId()) {
        launch {
            executeBackgroundTask {
                CommonRepository.instance.getBadge(userId).subscribe({
                    it?.let {
                        if (it.success) {
                            notificationBadge.value = it
                        } else {
                            errorLiveData.postValue(ErrorResponse(it))
                        }
                    }
                }, {
                    it?.printStackTrace()
                })
            }
        }
    }

    /**
     * Any other request code, or a null Intent, is ignored without any error being posted.
     */
    fun handlePickAndCropImage(userId: Long, requestCode: Int, data: Intent?) {
        // 203: request code of the crop image activity
        if (requestCode == 203 && data != null) {
            launch {
                handleCrop(userId, data)
            }
        }
    }

    /**
     * Variant for an image that is already available as a file path, not as an activity result.
     */
    fun handlePickAndCropImage(userId: Long, path: String) {
        launch {
            handleCrop(userId, path)
        }
    }

    /**
     * A null crop result skips both the bitmap post and the upload. The upload runs in a new
     * coroutine on the view model's scope rather than inside this background block. Crop
     * exceptions are logged and then posted as errors.
     */
    private suspend fun handleCrop(userId: Long, path: String) {
        executeBackgroundTask {
            try {
                BitmapUtils.handleCropAndSaveToFile(fileTempOfAvatar, path)?.let {
                    croppedImageLiveData.postValue(it)
                    this@UserProfileViewModel.launch { updateAvatar(userId) }
                }
            } catch (ex: Exception) {
                LogWrapper.e(ex)
                errorLiveData.postValue(ErrorResponse(ex))
            }
        }
    }

    /**
     * Same flow as the path variant, except the image is read from the crop activity's result
     * Intent.
     */
    private suspend fun handleCrop(userId: Long, data: Intent) {
        executeBackgroundTask {
            try {
                BitmapUtils.handleCropAndSaveToFile(fileTempOfAvatar, data)?.let {
                    croppedImageLiveData.postValue(it)
                    this@UserProfileViewModel.launch { updateAvatar(userId) }
                }
            } catch (ex: Exception) {
                LogWrapper.e(ex)
                errorLiveData.postValue(ErrorResponse(ex))
            }
        }
    }

    /**
     * Does nothing if the temp file is missing, for example when no crop has written it.
     */
    suspend fun updateAvatar(id: Long) {
        if (fileTempOfAvatar?.exists() == true) {
            executeBackgroundTask {
                // doAfterSuccess fires on any delivered response, including one whose success is
                // false. The file is therefore removed whenever the server answers, and kept only
                // when the call itself errors.
                CommonRepository.instance.updateAvatar(id, fileTempOfAvatar).doAfterSuccess {
                        if (fileTempOfAvatar?.exists() == true)
                            fileTempOfAvatar?.delete()
                    }.subscribe({
                            it?.let {
                                if (it.success) {
                                    // The response's message field carries the new avatar URL,
                                    // which is posted unchanged.
                                    updatedImageUrlLiveData.postValue(it.message)
                                } else {
                                    errorLiveData.postValue(ErrorResponse(it))
                                }
                            }
                        }, {
                            errorLiveData.postValue(ErrorResponse(it))
                        })
            }
        }
    }

    /**
     * A template for the detail fetches below: raise the loading flag, run the blocking repository
     * call on ioContext, post the result, then lower the flag.
     */
    fun getAppointmentDetail(appointmentID: Long) {
        launch {
            isLoadingLiveData.postValue(true)
            val response = withContext(ioContext) {
                CommonRepository.instance.getAppointmentDetail3(appointmentID)
            }
            if (response.success) {
                _appointmentLiveData.postValue(response.data)
            } else {
                // Null is posted on failure so observers still get an update and can tell there is
                // no appointment to show.
                _appointmentLiveData.postValue(null)
            }
            isLoadingLiveData.postValue(false)
        }
    }

    /**
     * Same flow as getAppointmentDetail, but for a medical test result; null is posted when the
     * response is not successful.
     */
    fun getMedicalTestResultById(id: Long) {
        launch {
            isLoadingLiveData.postValue(true)

            val response = withContext(ioContext) {
                CommonRepository.instance.getMedicalTestResultById2(id)
            }
            if (response.success) {
                _medicalTestResultDetailLiveData.postValue(response.data)

            } else {
                _medicalTestResultDetailLiveData.postValue(null)

            }

            isLoadingLiveData.postValue(false)
        }
    }


    /**
     * Same flow, but it queries PharmacyRepository instead of CommonRepository.
     */
    fun getPrescriptionById(prescriptionId: Long) {
        launch {
            isLoadingLiveData.postValue(true)
            val response =
                withContext(ioContext) {
                    PharmacyRepository.INSTANCE.getPrescriptionsById2(prescriptionId)
                }

            if (response.success) {
                _prescriptionLiveData.postValue(response.data)

            } else {
                _prescriptionLiveData.postValue(null)
            }

            isLoadingLiveData.postValue(false)
        }

    }

    /**
     * Same flow; the detail goes to clinicalNoteDetailLiveData, whose type is inferred as the
     * mutable holder itself.
     */
    fun getClinicalNoteDetail1(clinicalNoteId: Long) {
        launch {
            isLoadingLiveData.postValue(true)
            val response = withContext(ioContext) {
                CommonRepository.instance.getClinicalNoteDetail1(clinicalNoteId)
            }
            if (response.success) {
                _clinicalNoteDetailLiveData.postValue(response.data)
            } else {
                _clinicalNoteDetailLiveData.postValue(null)
            }
            isLoadingLiveData.postValue(false)
        }
    }

}
