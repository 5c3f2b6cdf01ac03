/*
 * Pages a patient's prescriptions and clinical notes from two repositories in steps of `limit`,
 * and keeps each accumulated list in memory. Each fetched page is posted together with its
 * LoadType, so observers can tell a fresh load from an appended page. A fresh load fetches at
 * offset 0 and replaces the stored list, while a load-more uses the stored list's size as its
 * offset. Loading and error state go through the base class's `isLoadingLiveData` and
 * `errorLiveData`, and badges come back separately through `inlineCallback`.
 */
package com.zaldezo.patient.mvvm.viewModel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.LoadType
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNote
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNoteUserBadge
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

import kotlin.Pair

class MedRecordsViewModel(application: Application) : BaseCoroutineViewModel(application) {

    /**
     * Read on every fetch and starts at -1, so it needs the real patient id before the first load.
     */
    var patientId = -1L
    //Pagination
    val newAddedPrescriptionsLiveData: MutableLiveData<Pair<LoadType, List<OrderPrescription>>>
            by unsafeLazy { MutableLiveData() }

    /**
     * Page size shared by both lists and passed as the limit to both repositories.
     */
    val limit = 10
    var listOfPrescription = arrayListOf<OrderPrescription>()

    /**
     * The offset is the number of items already held, so after two pages of 10 the next request
     * starts at 20. A failed load leaves the list unchanged, so the next load-more retries the
     * same offset.
     */
    fun loadMorePrescriptions() = getPrescriptionData(LoadType.LoadMore(listOfPrescription.size, limit))

    fun loadNewPrescriptions(loadType: LoadType = LoadType.LoadNew()) =
        getPrescriptionData(loadType)

    val newAddedClinicalNotesLiveData: MutableLiveData<Pair<LoadType, List<ClinicalNote>>>
            by unsafeLazy { MutableLiveData() }

    var listOfClinicalNotes = arrayListOf<ClinicalNote>()

    /**
     * Get prescriptions from [PharmacyRepository]
     */
    private fun getPrescriptionData(
        loadType: LoadType = LoadType.LoadNew()
    ) {
        isLoadingLiveData.value = true
        // Any LoadType other than LoadNew or LoadMore is fetched from offset 0, as a fresh load
        // would be.
        val offset = when (loadType) {
            is LoadType.LoadNew -> 0
            is LoadType.LoadMore -> loadType.offset
            else -> 0
        }
        disposal = (
            PharmacyRepository.INSTANCE.getPrescriptions(patientId, offset, limit)
                .subscribe(
                    { response ->
                        isLoadingLiveData.value = false
                        if (response.success) {
                            // If a successful response has null data, loading stops but nothing is
                            // posted and the list stays as it was.
                            response.data?.let { prescriptions ->
                                newAddedPrescriptionsLiveData.postValue(Pair(loadType, prescriptions))
                                // Only a fresh load clears the list, so the new page replaces the
                                // old data; a load-more appends to it.
                                if (loadType is LoadType.LoadNew) listOfPrescription.clear()
                                listOfPrescription.addAll(prescriptions)
                            }
                        } else {
                            // A response that reports failure becomes ERR_UNKNOWN carrying the
                            // server's message.
                            errorLiveData.value = ErrorResponse(
                                error = ErrorCode.ERR_UNKNOWN,
                                message = response.message
                            )
                        }
                    },
                    {
                        isLoadingLiveData.value = false
                        errorLiveData.value = ErrorResponse(it)
                    }
                )
        )
    }

    /**
     * Badges reach the UI by posting them with `callback` through `inlineCallback`. A response
     * with success false posts nothing and raises no error, and the loading flag is never touched
     * here.
     */
    fun getBadgeForClinicalNotes(callback: ((List<ClinicalNoteUserBadge>) -> Unit)? = null) {
        launch {
            CommonRepository.getInstance().getAllMedicalRecordBadge()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response, error ->
                        if (response != null) {
                            if (response.success)
                                inlineCallback.postValue(
                                    BaseInlineCallback(
                                        response.data,
                                        callback = callback
                                    )
                                )
                        }
                        // A failed request is printed and then posted as an error.
                        error?.run {
                            printStackTrace()
                            errorLiveData.postValue(ErrorResponse(this))
                        }
                    })
        }
    }

    fun loadMoreClinicalNotes() {
        fetchClinicalNotes(LoadType.LoadMore(listOfClinicalNotes.size, limit))
    }

    fun loadNewClinicalNotes(loadType: LoadType = LoadType.LoadNew()) =
        fetchClinicalNotes(loadType)

    private fun fetchClinicalNotes(loadType: LoadType) {
        isLoadingLiveData.value = true
        val offset = when (loadType) {
            is LoadType.LoadNew -> 0
            is LoadType.LoadMore -> loadType.offset
            else -> 0
        }
        // The repository takes limit before offset here, the reverse of the prescriptions call.
        disposal = (
            CommonRepository.getInstance().getClinicalNotes(patientId, limit, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { response, error ->
                    response?.run {
                        isLoadingLiveData.value = false
                        // Unlike prescriptions, a response that reports failure posts no error;
                        // only the loading flag is cleared.
                        if (this.success && data != null) {
                            // Newly loaded clinical notes
                            newAddedClinicalNotesLiveData.postValue(Pair(loadType, response.data))
                            // A fresh load replaces the old data
                            if (loadType is LoadType.LoadNew) listOfClinicalNotes.clear()
                            data?.run { listOfClinicalNotes.addAll(this) }
                        }
                    }
                    // The loading flag is cleared on a transport error too, so the UI does not
                    // stay in a loading state.
                    error?.let {
                        isLoadingLiveData.value = false
                        it.printStackTrace()
                        errorLiveData.postValue(ErrorResponse(it))
                    }
                }
        )
    }
}
