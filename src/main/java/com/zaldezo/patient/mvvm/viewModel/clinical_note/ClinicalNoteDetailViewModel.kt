/*
 * Loads a clinical note's detail, its exam data, its vital data and a prescription through the
 * repositories, and publishes each result in its own LiveData for the screen to observe. The three
 * clinical note loads raise the inherited isLoadingLiveData before subscribing and clear it in
 * both callbacks. Failures and unsuccessful responses go to the inherited errorLiveData. The three
 * seen updates are fire-and-forget: their responses are ignored and their errors are only printed.
 */
package com.zaldezo.patient.mvvm.viewModel.clinical_note

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.clinical_note.ClinicalNoteData
import com.zaldezo.patient.mvvm.model.clinical_note.ClinicalNoteDetail
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClinicalNoteDetailViewModel(application: Application): BaseViewModel(application) {

    /**
     * Created on first access and stays empty until getClinicalNoteById gets a successful
     * response.
     */
    val clinicalNoteDetailLiveData by lazy {
        MutableLiveData<ClinicalNoteDetail>()
    }

    /**
     * Filled only by getClinicalNoteVitalDetail; exam data uses the same ClinicalNoteData type but
     * has its own LiveData below.
     */
    val clinicalNoteVitalDatalLiveData by lazy {
        MutableLiveData<ClinicalNoteData>()
    }

    val clinicalNoteExamDatalLiveData by lazy {
        MutableLiveData<ClinicalNoteData>()
    }

    val prescriptionLiveData by lazy {
        MutableLiveData<OrderPrescription>()
    }

    fun getClinicalNoteById(clinicalNoteId : Long) {
        // All three loads share this one flag, so when loads overlap the first one to finish
        // clears it.
        isLoadingLiveData.value = true
        // Work runs on the IO scheduler and callbacks on the main thread, which is why the
        // callbacks can assign .value directly.
        CommonRepository.instance.getClinicalNoteDetail(clinicalNoteId)
                .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            // The flag is cleared at once with value while the data goes through
                            // postValue, so observers see loading end just before the detail
                            // arrives.
                            isLoadingLiveData.value = false
                            if (it.success) {
                                clinicalNoteDetailLiveData.postValue(it.data)
                            }else{
                                // A response with success false counts as an error: ERR_UNKNOWN
                                // with the server's message.
                                errorLiveData.value = ErrorResponse(ErrorCode.ERR_UNKNOWN, it.message)
                            }
                        },
                        {
                            isLoadingLiveData.value = false
                            // Any stream error is wrapped from the throwable itself.
                            errorLiveData.value = ErrorResponse(it)
                        }
                )
    }

    /**
     * Same flow as getClinicalNoteById, keyed by the checkup user ID and feeding
     * clinicalNoteExamDatalLiveData.
     */
    fun getClinicalNoteExamDetail(corporateCheckUpUserID : Long) {
        isLoadingLiveData.value = true
        CommonRepository.instance.getClinicalNoteExamDetail(corporateCheckUpUserID)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    isLoadingLiveData.value = false
                    if (it.success) {
                        clinicalNoteExamDatalLiveData.postValue(it.data)
                    }else{
                        errorLiveData.value = ErrorResponse(ErrorCode.ERR_UNKNOWN, it.message)
                    }
                },
                {
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(it)
                }
            )
    }

    /**
     * Same flow again, keyed by the appointment ID and feeding clinicalNoteVitalDatalLiveData.
     */
    fun getClinicalNoteVitalDetail(eUserApptID : Long) {
        isLoadingLiveData.value = true
        CommonRepository.instance.getClinicalNoteVitalDetail(eUserApptID)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    isLoadingLiveData.value = false
                    if (it.success) {
                        clinicalNoteVitalDatalLiveData.postValue(it.data)
                    }else{
                        errorLiveData.value = ErrorResponse(ErrorCode.ERR_UNKNOWN, it.message)
                    }
                },
                {
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(it)
                }
            )
    }

    /**
     * A null ID sends nothing; otherwise the note is marked seen in the background and the
     * response is dropped.
     */
    fun updateClinicalNoteSeen(clinicalNoteId: Long?) {
        clinicalNoteId?.let {
            CommonRepository.instance.updateClinicalNoteSeen(it)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {},
                    {
                        // Failures are only printed, so no error or loading state reaches the UI.
                        it.printStackTrace()
                    }
                )
        }

    }

    /**
     * The ID is non-null here, so every call sends a request.
     */
    fun updateClinicalNoteVitalSeen(appointmentID: Long) {
            CommonRepository.instance.updateClinicalNoteVitalSeen(appointmentID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {},
                    {
                        it.printStackTrace()
                    }
                )


    }

    fun updateClinicalNoteExamSeen(corporateCheckUpUserID: Long) {
        CommonRepository.instance.updateClinicalNoteExamSeen(corporateCheckUpUserID)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {},
                {
                    it.printStackTrace()
                }
            )

    }

    /**
     * A null ID does nothing. No schedulers are chosen here and the loading flag is untouched. The
     * callbacks assign .value, which LiveData accepts only on the main thread.
     */
    fun getPrescriptionDetail(prescriptionID: Long?) {
        prescriptionID?.let { presID->
            presID.let {
                PharmacyRepository.INSTANCE.getPrescriptionsById(presID)
                    .subscribe(
                        { response ->
                            if (response.success) {
                                prescriptionLiveData.value = response.data
                            }else{
                                // Unsuccessful responses are wrapped whole, unlike the clinical
                                // note loads, which build an ERR_UNKNOWN error from the message.
                                errorLiveData.value = ErrorResponse(response)
                            }
                        },
                        {
                            errorLiveData.value = ErrorResponse(it)
                        }
                    )
            }
        }

    }


}
