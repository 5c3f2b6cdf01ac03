/*
 * Backs the dependent-account screens: crops and saves an avatar image, loads relationship and
 * blood-type choices, and creates or updates a dependent's profile through CommonRepository. Each
 * request sets isLoadingLiveData before it starts and clears it on both the success and the error
 * path. Results go either to a dedicated LiveData or through the inline callback and errorLiveData
 * inherited from BaseViewModel. Account creation chains an avatar upload after the account exists,
 * so its result arrives only once both calls finish.
 */
package com.zaldezo.patient.mvvm.viewModel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.record.info.BloodType
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.BitmapUtils
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.share.entity.response.dependent.CreateDependentAccountResponse
import com.zaldezo.patient.share.entity.response.dependent.Relationship
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class CreateDependentViewModel(application: Application) : BaseViewModel(application) {

    val cropResultLiveData by unsafeLazy { MutableLiveData<Bitmap>() }

    val relationshipListResultLiveData by unsafeLazy { MutableLiveData<List<Relationship>>() }

    val createDependentResultLiveData by unsafeLazy { MutableLiveData<DataResponse<CreateDependentAccountResponse>>() }

    @SuppressLint("CheckResult")
    fun handleCropDataToFile(file: File, resultData: Intent) {
        // Cropping and file writing run on the io scheduler and the results are observed on the
        // main thread, so the .value assignments below happen there. If handleCropAndSaveToFile
        // returns null, the emitter is never signalled and neither LiveData changes.
        Single.create<Bitmap> { emitter ->
            try {
                val bitmap = BitmapUtils.handleCropAndSaveToFile(file, resultData)
                bitmap?.let {
                    emitter.onSuccess(bitmap)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({
                cropResultLiveData.value = it
            }, {
                errorLiveData.value = ErrorResponse(it)
            })
    }

    @SuppressLint("CheckResult")
    fun getRelationship() {
        isLoadingLiveData.value = true
        CommonRepository.getInstance().getRelationshipList().subscribe({
            isLoadingLiveData.value = false
            // A null response clears the loading flag but posts nothing, and an unsuccessful one
            // becomes an error built from its code and message.
            it?.let {
                if (it.success) {
                    relationshipListResultLiveData.value = it.data
                } else {
                    errorLiveData.value = ErrorResponse(it.errorCode, it.message)
                }
            }
        }, {
            isLoadingLiveData.value = false
            errorLiveData.value = ErrorResponse(it)
        })
    }

    @SuppressLint("CheckResult")
    fun createDependentAccount(firstName: String?, lastName: String?, gender: String, dob: String, relationshipID: Long, bloodTypeCode: String?, displayUnit: String, avatarFile: File?) {
        isLoadingLiveData.value = true
        CommonRepository.getInstance()
                .createDependentAccount(firstName, lastName, gender, dob, relationshipID, bloodTypeCode, displayUnit, avatarFile)
                .flatMap {
                    val profile = it.data ?: throw ErrorResponse(it.errorCode, it.message)
                    if (avatarFile != null && avatarFile.exists()) {
                        CommonRepository.getInstance().updateAvatar(profile.dependentUserID, avatarFile).map { _ -> it }
                    } else Single.just(it)
                }.subscribe({
                    isLoadingLiveData.value = false
                    createDependentResultLiveData.value = it
                }, {
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(it)
                })
    }


    @SuppressLint("CheckResult")
    fun updateDependentAccount(dateFor: String?, patientId: Long, firstName: String, lastName: String, gender: String, dob: String, relationshipID: Long, bloodTypeCode: String?,
                               todo: (ResultResponse) -> Unit) {
        isLoadingLiveData.value = true
        CommonRepository.getInstance().updateUserProfile(
                dateFor,
                dob,
                null,
                firstName, lastName, gender,
                null, null, null, bloodTypeCode, relationshipID, patientId
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({
                    isLoadingLiveData.value = false
                    if (it.success)
                        inlineCallback.postValue(BaseInlineCallback(it, todo))
                    else
                        errorLiveData.postValue(ErrorResponse(it.errorCode, it.message))
                }, {
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(it)
                })
    }

    @SuppressLint("CheckResult")
    fun getBloodTypes(todo: ((DataResponse<List<BloodType>>) -> Unit)? = null) {
        isLoadingLiveData.postValue(true)
        CommonRepository.getInstance().getBloodTypes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe { response, throwable ->
                    isLoadingLiveData.postValue(false)
                    handleSingleResponse(response, throwable, todo)
                }
    }

}
