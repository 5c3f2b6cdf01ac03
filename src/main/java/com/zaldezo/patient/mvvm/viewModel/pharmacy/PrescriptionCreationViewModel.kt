/*
 * Gathers what a pharmacy prescription needs: a patient, a delivery address and coordinates, an
 * entrance note and a list of photo Uris, then posts it through PharmacyRepository. Photos upload
 * one at a time through a PublishSubject feeding a concatMap pipeline. Each upload takes one
 * pre-fetched endpoint from fileUploadUrls, and photosUploadMap tracks progress and completion per
 * Uri. submitPrescriptionWhenComplete stores a callback that posts the prescription once every Uri
 * in photosFiles is complete; otherwise uploadAll fetches endpoints, starts the pipeline and
 * queues the remaining photos. Helpers geocode a place name or read the last known fix, and
 * results and errors reach the UI through LiveData and the base class's inline callback.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore

import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.maps.model.LatLng
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.prescription.CenterPoint
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.prescription.PhotoUploadEndpoint
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.service.repository.FileUploadRepository
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.ui.pharmacy.create.PharmacyCreatePrescriptionActivity
import com.zaldezo.patient.mvvm.utils.Log
import com.zaldezo.patient.mvvm.utils.isContainIndex
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.LocationRecentListResponse
import com.zaldezo.patient.share.utils.JioUtils
import com.zaldezo.calling.util.FileUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

/**
 * Uses launch, getContext, isLoadingLiveData, getErrorLiveData, getInlineCallback and the disposal
 * slot from BaseCoroutineViewModel. Only the subscriptions stored in disposal or uploadDisposal
 * can be stopped by cancelCreatePrescription.
 */
class PrescriptionCreationViewModel(application: Application) : BaseCoroutineViewModel(application) {

    val showHeader: MutableLiveData<Boolean> by unsafeLazy { MutableLiveData<Boolean>() }
    val onLocationSettingEnabled: SingleLiveEvent<Void> by lazy { SingleLiveEvent<Void>() }
    val requestScreenLiveData: MutableLiveData<PharmacyCreatePrescriptionActivity.ScreenRequest> by unsafeLazy { MutableLiveData<PharmacyCreatePrescriptionActivity.ScreenRequest>() }
    var affectPositions: ArrayList<ItemAction> = ArrayList()

    val bitmapLiveData: MutableLiveData<File> by unsafeLazy { MutableLiveData<File>() }
    val createPrescriptionResponseLiveData: MutableLiveData<DataResponse<Int>> by unsafeLazy { MutableLiveData<DataResponse<Int>>() }

    val numOfUploaded: MutableLiveData<Int> by unsafeLazy { MutableLiveData<Int>() }
    val amountUploadedPercent: MutableLiveData<Float> by unsafeLazy { MutableLiveData<Float>() }
    val recentLocationResponseLiveData: MutableLiveData<LocationRecentListResponse> by unsafeLazy { MutableLiveData<LocationRecentListResponse>() }

    /**
     * Sent as an empty string by createPrescription when never set.
     */
    var address: String? = null
    var entrance: String = ""
    /**
     * Set once uploadAll asks for endpoints and cleared by both outcomes of that request, so
     * uploadAll cannot start a second request while one is pending.
     */
    var isGettingUrl: Boolean = false
    val locationLiveData: MutableLiveData<LatLng> by unsafeLazy { MutableLiveData<LatLng>() }

    /**
     * Each upload removes the endpoint it uses, so no two photos share one; when the pool is
     * empty, getFileUploadUrls refills it with PHOTOS_LIMIT entries.
     */
    val fileUploadUrls: ArrayList<PhotoUploadEndpoint> by unsafeLazy { ArrayList<PhotoUploadEndpoint>() }
    val photosFilesLiveData: MutableLiveData<ArrayList<Uri>> by unsafeLazy { MutableLiveData<ArrayList<Uri>>() }
    /**
     * A Uri's index here is the position given to sendImage and read back by onProgressUpdate.
     * Edits do not reach photosFilesLiveData until invalidatePhotos runs.
     */
    val photosFiles = arrayListOf<Uri>()
    /**
     * UploadInfo compares by Uri alone, so a Uri has at most one entry. Entries are added by
     * checkAndSendRemains and dropped on removal, failure or a missing file path.
     */
    val photosUploadMap: HashMap<Uri, UploadInfo> by unsafeLazy { HashMap<Uri, UploadInfo>() }
    var centerPoint: CenterPoint? = null
    /**
     * Set by submitPrescriptionWhenComplete and cleared by cancelCreatePrescription; the
     * pipeline's completion handler invokes it when every photo is uploaded.
     */
    var onUploadCompleteCallback: (() -> Unit)? = null
    var selectedPatient: UserProfile? = null
    var onFileUploadOnDemand: ((Int) -> Unit)? = null
    /**
     * Created together with uploadEmitter in startSubscription; while it is not disposed,
     * uploadAll feeds the existing pipeline instead of building a new one.
     */
    var uploadDisposal: Disposable? = null
    var uploadEmitter: PublishSubject<UploadInfo>? = null
    val listOfDependentsLiveData: MutableLiveData<ArrayList<UserProfile>> by unsafeLazy { MutableLiveData<ArrayList<UserProfile>>() }

    /**
     * Uses setValue, so call it on the main thread; the stored address and LatLng are what
     * createPrescription sends.
     */
    fun updateLocation(address: String, latitude: Double, longitude: Double) {
        this.address = address
        locationLiveData.value = LatLng(latitude, longitude)
    }

    /**
     * Posts the same list instance, so observers receive the live mutable list and later edits
     * show through it.
     */
    fun invalidatePhotos() {
        photosFilesLiveData.postValue(photosFiles)
    }

    /**
     * Asks Geocoder for at most one match on the IO context. Only when it returns an empty list
     * does it fall back to JioUtils.getLocationInfo. The result, possibly null, is handed to
     * callback through the inline-callback LiveData.
     */
    fun getAddressByName(locationName: String, callback: ((address: Address?) -> Unit)?) {

        launch {
            var toReturn: Address? = null

            isLoadingLiveData().postValue(true)
            val coder = Geocoder(getApplication(), Locale.getDefault())

            val response = withContext(getContext(Dispatchers.IO)) {
                coder.getFromLocationName(locationName, 1)
            }

            // A null geocoder response skips both branches, so callback receives null.
            if (response?.isNotEmpty() == true)
                toReturn = response.iterator().next()

            // The geocoder found nothing, fall back to the location lookup API
            if (response?.isEmpty() == true) {
                val resultFromAPI =
                    JioUtils.getLocationInfo(getApplication(), locationName)
                resultFromAPI?.let {
                    // Only results[0].geometry.location is read; an empty array leaves the result
                    // null.
                    val results = resultFromAPI.get("results") as JSONArray
                    if (results.length() > 0) {
                        toReturn = Address(Locale.getDefault())
                        toReturn?.latitude =
                            results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location")
                                .getDouble("lat")
                        toReturn?.longitude =
                            results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location")
                                .getDouble("lng")
                    }
                }
            }

            isLoadingLiveData().postValue(false)
            getInlineCallback().postValue(BaseInlineCallback(toReturn, callback))

        }
    }

    /**
     * Returns null unless fine or coarse location is granted. A cached GPS fix is preferred over a
     * network one, either may be null, and no new fix is requested.
     */
    fun getLastCurrentLocation(): Location? {
        val locationManager =
            getApplication<Application>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (ActivityCompat.checkSelfPermission(
                getApplication(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                getApplication(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        return (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))
    }

    /**
     * Add ignores a null Uri and any Uri already listed, and Remove works by index. Neither
     * touches photosUploadMap or posts LiveData, unlike removePhoto. Example: on [a, b], Add(b)
     * changes nothing and Remove(1) leaves [a].
     */
    fun actionOnPhoto(itemAction: ItemAction) {
        when (itemAction) {
            is ItemAction.Add -> {
                itemAction.uri?.let { uri ->
                    if (!photosFiles.contains(uri))
                        photosFiles.add(uri)
                }
            }
            is ItemAction.Remove -> {

                if (photosFiles.isContainIndex(itemAction.position)) {
                    photosFiles.removeAt(itemAction.position)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Actions apply in order, so each removal shifts later indexes: Remove(0), Remove(0) on [a, b,
     * c] leaves [c].
     */
    fun actionOnPhoto(itemActions: List<ItemAction>) {
        for (action in itemActions) {
            actionOnPhoto(action)
        }
    }

    /**
     * Queries MediaStore on the calling thread, newest DATE_TAKEN first, and posts a File only
     * when the top row's path exists. With no rows or a missing file, nothing is posted.
     */
    fun getLatestPhoto() {

        val uri: Uri
        val cursor: Cursor?
        var toReturn: File? = null

        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.MIME_TYPE
        )

        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC"
        cursor = getApplication<Application>().contentResolver.query(uri, projection, null, null, orderBy)

        if (cursor != null && cursor.moveToFirst()) {

            // Index 1 is DATA in the projection above.
            val imageLocation = cursor.getString(1)
            val file = File(imageLocation)

            if (file.exists()) {
                toReturn = file
                bitmapLiveData.postValue(toReturn)
            }
        }
        cursor?.close()

    }

    /**
     * Fails only when the count exceeds the limit: 10 photos pass and 11 set the error. The error
     * uses setValue, so call it on the main thread.
     */
    fun checkPhotosLimit(context: Context, callback: (() -> Unit)?) {
        if (photosFiles.size > PHOTOS_LIMIT) {
            getErrorLiveData().value = ErrorResponse(
                ErrorCode.ERR_UNKNOWN,
                String.format(
                    context.resources.getString(R.string.prescription_photos_limit_exceed),
                    PHOTOS_LIMIT
                )
            )
        } else {
            callback?.invoke()
        }
    }

    /**
     * Falls back to the logged-in user id when no patient is chosen, and to 0.0 coordinates when
     * no location is set. It sends only entries at progress 100 whose Uri is still in photosFiles.
     */
    fun createPrescription(callback: ((DataResponse<Int>) -> Unit)? = null) {
        isLoadingLiveData().postValue(true)
        // Replaces whatever subscription disposal held before, so cancelCreatePrescription can
        // stop only this latest request.
        disposal = (PharmacyRepository.INSTANCE.postPrescriptions(
            this.selectedPatient?.id ?: JioAppPreferences.INSTANCE.userId,
            this.address ?: "",
            this.locationLiveData.value?.longitude ?: 0.00,
            this.locationLiveData.value?.latitude ?: 0.00,
            this.entrance,
            photosUploadMap.values.filter { it.isUploadComplete() && photosFiles.contains(it.uri) }
        ).subscribe({
            isLoadingLiveData().postValue(false)
            if (it.success) {
                getInlineCallback().postValue(BaseInlineCallback(it, callback))
                createPrescriptionResponseLiveData.value = it
            } else {
                getErrorLiveData().value = ErrorResponse(it.errorCode, it.message)
            }

        }, {
            isLoadingLiveData().postValue(false)
            getErrorLiveData().value = ErrorResponse(it)
        }))
    }

    fun getRecentLocation() {
        isLoadingLiveData().value = true
        // Asks for the 10 most recent locations.
        CommonRepository.instance.getRecentList(10)
            .subscribe({
                isLoadingLiveData().value = false
                recentLocationResponseLiveData.postValue(it)
            }, {
                isLoadingLiveData().value = false
                getErrorLiveData().value = ErrorResponse(it)
            })
    }

    /**
     * With endpoints already in the pool, callback runs at once on the calling thread. Otherwise
     * it runs only after a response with non-null data, and never on error.
     */
    fun getFileUploadUrls(callback: (() -> Unit)? = null) {
        if (fileUploadUrls.isNotEmpty()) {
            callback?.invoke()
        } else {
            isLoadingLiveData().value = true
            disposal = (
                PharmacyRepository.INSTANCE.getFileUploadUrl(
                    PHOTOS_LIMIT
                ).subscribe({ response ->
                    isLoadingLiveData().value = false
                    isGettingUrl = false
                    response?.data?.let {
                        fileUploadUrls.addAll(it)
                        callback?.invoke()
                    }
                }, {
                    isGettingUrl = false
                    isLoadingLiveData().value = false
                    getErrorLiveData().value = ErrorResponse(it)
                })
            )
        }
    }

    /**
     * progress is -1 until queued, 0 once queued or started, and 100 when done. equals and
     * hashCode use only uri, so position, progress and disposable never affect map lookups.
     */
    data class UploadInfo(var uri: Uri?, var position: Int, var progress: Float = -1f, var disposable: Disposable?, var endpoint: PhotoUploadEndpoint?) {

        fun isUploadComplete(): Boolean {
            // Truncates the value, so 100.4 counts as complete and 99.9 does not.
            return progress.toInt() == 100
        }

        fun isUploading(): Boolean {
            // Needs a live disposable and a progress of 0 or more; an entry never handed to
            // sendImage is not uploading.
            return (disposable?.isDisposed == false) && progress >= 0
        }

        override fun hashCode(): Int {
            return uri?.hashCode() ?: 0
        }

        /**
         * Two entries with null uri compare equal, matching hashCode's 0.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is UploadInfo) {
                return false
            } else if (this.uri == other.uri) {
                return true
            }
            return this.uri?.equals(other.uri) ?: false
        }
    }

    /**
     * Stores the completion callback before checking, so a pipeline that finishes later can still
     * post. With no photos, 0 equals 0 and the prescription posts at once.
     */
    fun submitPrescriptionWhenComplete(context: Context, callback: ((DataResponse<Int>) -> Unit)?) {
        onUploadCompleteCallback = { createPrescription(callback) }
        updateNumOfUploaded().run {
            numOfUploaded.value = this
        }

        if (numOfUploaded.value == photosFiles.size)
            onUploadCompleteCallback?.invoke()
        else {
            uploadAll(context)
        }
    }

    /**
     * Clearing the callback first means a pipeline that finishes after cancellation posts nothing.
     */
    fun cancelCreatePrescription() {
        onUploadCompleteCallback = null
        if (uploadDisposal?.isDisposed == false) {
            uploadDisposal?.dispose()
        }
        if (disposal?.isDisposed == false) {
            disposal?.dispose()
        }
    }

    /**
     * With no endpoints, it requests them once and re-enters itself when they arrive. With
     * endpoints, it feeds a live pipeline or builds a new one. The no-argument Handler posts on
     * the calling thread's Looper, so this must run on a thread that has one.
     */
    fun uploadAll(context: Context) {
        if (fileUploadUrls.size == 0) {
            if (!isGettingUrl) {
                getFileUploadUrls {
                    uploadAll(context)
                }
                isGettingUrl = true
            }
        } else {
            uploadDisposal?.takeIf { !it.isDisposed }?.apply { checkAndSendRemains() }
                ?: run {
                    startSubscription(context)
                    // Give the new subscription a moment before queueing the photos
                    Handler().postDelayed({ checkAndSendRemains() }, 500L)
                }

        }
    }

    /**
     * Disposes the in-flight upload, which makes its pipeline step report a failure. Does nothing
     * for a Uri not in photosFiles, and does not post photosFilesLiveData.
     */
    fun removePhoto(uri: Uri) {
        if (photosFiles.contains(uri)) {
            photosUploadMap[uri]?.let {
                it.disposable?.dispose()
            }
            photosUploadMap.remove(uri)
            photosFiles.remove(uri)
        }
    }

    fun updateNumOfUploaded(): Int {
        // Example: entries a at 100, b at 40 and c at 100, with c no longer in photosFiles, give
        // 1.
        return photosUploadMap.values.filter { it.isUploadComplete() && photosFiles.contains(it.uri) }.size
    }

    /**
     * Sums raw progress over every entry; two entries at 100 and 50 give 150, which
     * onProgressUpdate divides by the photo count.
     */
    fun getUploadedAmount(): Float {
        var current = 0F
        for (item in photosUploadMap.values) {
            current += item.progress
        }
        return current
    }

    fun isQueuedPhotoUploadComplete(): Boolean {
        // An empty map is never complete, so submitting before anything is queued cannot pass this
        // check.
        if (photosUploadMap.size <= 0) {
            return false
        }
        var isComplete = true
        // Every entry must be at 100, including entries whose Uri has already left photosFiles.
        for (item in photosUploadMap.values) {
            android.util.Log.i("PROGRESS", "Check complete $item")
            if (item.isUploadComplete() == false) {
                isComplete = false
            }
        }
        return isComplete
    }

    fun loadDependents(){
        isLoadingLiveData().value = true
        CommonRepository.instance.getDependentList().subscribe({
            isLoadingLiveData().value = false
            it?.let{ response ->
                if(response.success){
                    // Copies the response into a fresh list before publishing it.
                    val list = ArrayList<UserProfile>()
                    list.addAll(response.data)
                    listOfDependentsLiveData.value = list
                } else {
                    getErrorLiveData().value = ErrorResponse(it.errorCode, it.message)
                }

            }
        },{
            it.printStackTrace()
            isLoadingLiveData().value = false
            getErrorLiveData().value = ErrorResponse(it)
        })
    }



    fun getDeliveryCenter(callback: ( () -> Unit)?){
        isLoadingLiveData().value = true
        disposal = (CommonRepository.instance.getDeliveryCenter().subscribe({
            isLoadingLiveData().value = false
            // Runs callback only when data is non-null; the center point is kept in centerPoint.
            it.data?.let {
                centerPoint = it
                callback?.invoke()
            }
        },{
            isLoadingLiveData().value = false
            getErrorLiveData().value = ErrorResponse(it)
        }))
    }

    fun checkAndSendRemains() {
        // If counts differ or the queue is incomplete, it queues work. Otherwise it completes the
        // emitter, which reaches the pipeline's completion handler.
        if (photosFiles.size != numOfUploaded.value || !isQueuedPhotoUploadComplete()) {
            for (i in 0 until photosFiles.size) {
                val currentUri = photosFiles[i]
                if (!photosUploadMap.keys.contains(currentUri)) {
                    // Starts at progress 0, not -1, so getUploadedAmount counts new entries as
                    // zero. The position is recomputed before sending.
                    val info = UploadInfo(uri = currentUri, position = i, progress = 0f, disposable = null, endpoint = null)
                    photosUploadMap[currentUri] = info
                    uploadEmitter?.onNext(info)
                }
            }

            // Runs only when loading is exactly false, so a null value skips it. It re-emits every
            // entry without a disposable, including ones just queued above. A duplicate reaching
            // concatMap after the first copy finishes passes through as complete.
            if (isLoadingLiveData().value == false) {
                for (value in photosUploadMap.values) {
                    if (value.disposable == null) {
                        uploadEmitter?.onNext(value)
                    }
                }
            }

        } else {
            uploadEmitter?.onComplete()
        }
    }

    /**
     * Stores the (position, percent) pair from sendImage on the entry for the Uri now at that
     * index. It publishes the sum over the photo count: three photos at 100, 50 and 0 give 50.
     * Exceptions are printed and swallowed.
     */
    var onProgressUpdate: ((Pair<Int, Float>) -> Unit) = {
        try {
            val position: Int = it.first
            if (photosFiles.isContainIndex(position)) {
                photosUploadMap[photosFiles[position]]?.progress = it.second
            }
            amountUploadedPercent.value = getUploadedAmount() / photosFiles.size
            Log.printLongMessage(
                "PROGRESS",
                "updated at $position , total uploaded amount ${amountUploadedPercent.value.toString()}"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startSubscription(context: Context) {
        uploadEmitter = PublishSubject.create<UploadInfo>()
        // concatMap handles one UploadInfo at a time and starts the next only after the previous
        // inner Observable completes. Inner bodies run on the main thread, where the list, map and
        // LiveData setters are used, and results are observed on the main thread. An inner error
        // ends the whole pipeline.
        uploadDisposal = uploadEmitter?.concatMap { item ->
            Observable.create<Pair<UploadInfo, Boolean>> { emitter ->
                android.util.Log.d("DISPOSAL", "start handler $item")
                // A Uri removed while queued is reported as not uploaded, so its entry is dropped
                // again downstream.
                if (!photosFiles.contains(item.uri)) {
                    photosUploadMap.remove(item.uri)
                    emitter.onNext(Pair(item, false))
                    emitter.onComplete()
                    return@create
                } else if (item.isUploadComplete()) {
                    emitter.onNext(Pair(item, true))
                    emitter.onComplete()
                    return@create
                }

                item.progress = 0f
                // Ensures at least one endpoint exists before first() is read. The photo's current
                // index replaces the one stored at queue time.
                getFileUploadUrls {
                    val endpoint = fileUploadUrls.first()
                    item.position = photosFiles.indexOf(item.uri)
                    val filePath = item.uri?.let { FileUtils.getReadablePathFromUri(context, it) }
                    var disposable: Disposable? = null

                    if (filePath != null)
                        disposable = FileUploadRepository.instance
                            .sendImage(endpoint.url, item.position, filePath, onProgressUpdate)
                            .doOnSubscribe {
                                // Takes the endpoint out of the pool only at subscription time, so
                                // the next photo gets a different one.
                                item.endpoint = endpoint
                                fileUploadUrls.remove(endpoint)
                                android.util.Log.d("DISPOSAL", "doOnSubscribe $item")
                            }
                            .doOnDispose {
                                // Fires when removePhoto or cancellation disposes the upload.
                                // Reporting false removes the entry downstream, and completing
                                // lets concatMap move on.
                                if (!item.isUploadComplete()) {
                                    emitter.onNext(Pair(item, false))
                                    emitter.onComplete()
                                }
                                android.util.Log.d("DISPOSAL", "doOnDispose $item")
                            }
                            .doFinally {
                                    // Ends the inner stream after success. After an error, this
                                    // extra completion is ignored by the create emitter.
                                    emitter.onComplete()
                                android.util.Log.d("DISPOSAL", "onFinally $item")
                            }
                            .subscribe({
                                item.progress = 100f
                                emitter.onNext(Pair(item, true))
                                android.util.Log.d("DISPOSAL", "onCompleted $item")

                            }, { error ->
                                android.util.Log.d("DISPOSAL", "onError $item")
                                // Dropping the failed entry lets a later checkAndSendRemains
                                // recreate it at progress 0.
                                if (photosUploadMap.values.contains(item) && !item.isUploadComplete())
                                    photosUploadMap.remove(item.uri)
                                emitter.onError(error)
                            })
                    else {
                        // A Uri with no readable path counts as not uploaded.
                        emitter.onNext(Pair(item, false))
                        emitter.onComplete()
                    }

                    // Kept so removePhoto can cancel it and checkAndSendRemains will not re-emit
                    // the entry.
                    item.disposable = disposable
                }
            }.subscribeOn(AndroidSchedulers.mainThread())
        }

            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate {
                // Runs on completion or error but not on disposal; it clears onFileUploadOnDemand
                // and prunes stale entries.
                onFileUploadOnDemand = null
                removeUnfinishedJobs()
            }
            ?.subscribe({ result ->
                android.util.Log.d("DISPOSAL", "result $result")
                // A success refreshes the count and queues whatever is left; a failure removes the
                // entry so it can be queued again.
                if (result.second && result.first.uri != null) {
                    numOfUploaded.value = updateNumOfUploaded()
                    checkAndSendRemains()
                } else if (photosUploadMap.keys.contains(result.first.uri)) {
                    photosUploadMap.remove(result.first.uri)
                }
            }, {
                isLoadingLiveData().value = false
                getErrorLiveData().value = ErrorResponse(it)
            }, {
                // Posts the prescription only when every entry is done and the count matches
                // photosFiles; otherwise it recounts and checks the queue again.
                if (isQueuedPhotoUploadComplete() && photosFiles.size == numOfUploaded.value)
                    onUploadCompleteCallback?.invoke()
                else {
                    numOfUploaded.value = updateNumOfUploaded()
                    checkAndSendRemains()
                }


            })
    }

    /**
     * Removes entries that are incomplete, not uploading and no longer in photosFiles. It goes
     * through the iterator so removal during the loop is allowed.
     */
    private fun removeUnfinishedJobs() {
        val toRemove = photosUploadMap.values.iterator()
        while (toRemove.hasNext()) {
            val item = toRemove.next()
            if (!item.isUploadComplete() && !item.isUploading() && !photosFiles.contains(item.uri)) {
                toRemove.remove()
            }
        }
    }

    companion object{
        /**
         * Bounds both checkPhotosLimit and the number of endpoints requested per fetch.
         */
        val PHOTOS_LIMIT: Int = 10
        val PHOTOS_DIR: String = "JioTempPhotos"
        val PHOTO_PREFIX: String = "captured"
    }



}
