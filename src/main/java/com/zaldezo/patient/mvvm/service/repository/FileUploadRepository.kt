/*
 * Uploads the file at a local path to a given URL and returns the upload as a Completable. The
 * file is wrapped in a ProgressRequestBody, whose progress subject feeds the optional callback on
 * the main thread. The request runs on the io scheduler and reports completion on the main thread.
 */
package com.zaldezo.patient.mvvm.service.repository

import com.zaldezo.patient.mvvm.service.FileUploadService
import com.zaldezo.patient.mvvm.service.ProgressRequestBody

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class FileUploadRepository(private val fileUploadService: FileUploadService) {

    companion object {
        val instance: FileUploadRepository by lazy {
            FileUploadRepository(FileUploadService.create())
        }
    }

    fun sendImage(
        url:String,
        position: Int,
        path: String,
        progressCallback: ((Pair<Int, Float>) -> Unit)?
    ): Completable {
        val file = File(path)
        val fileBody = ProgressRequestBody(position, file)
        // Forward upload progress to the caller on the main thread
        fileBody.getProgressSubject().observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The callback is nullable, so with no callback the progress pairs are received
                // and dropped.
                progressCallback?.invoke(it)
            }, { it.printStackTrace() })

        // subscribeOn applies to the whole chain wherever it sits, so the request itself runs on
        // the io scheduler.
        return fileUploadService.sendImage(url,fileBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }
}
