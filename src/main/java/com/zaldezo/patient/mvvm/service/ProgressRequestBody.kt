/*
 * Request body that streams a file to the sink in 2048-byte chunks and publishes progress as
 * (position, percent) pairs on a PublishSubject. position is passed through unchanged with each
 * event. writeTo calls numbered up to ignoreFirstNumberOfWriteToCalls still write the file but
 * emit nothing.
 */
package com.zaldezo.patient.mvvm.service

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

class ProgressRequestBody(var position: Int, val mFile: File) : RequestBody() {
    var numWriteToCalls: Int = 0
    var ignoreFirstNumberOfWriteToCalls: Int = 0
        private set
    /**
     * A PublishSubject delivers only to observers subscribed at emission time, so subscribe
     * through getProgressSubject before the upload starts.
     */
    protected val progressPublisher = PublishSubject.create<Pair<Int, Float>>()

    constructor(position: Int, mFile: File, ignoreFirstNumberOfWriteToCalls: Int):this(position, mFile) {
        this.ignoreFirstNumberOfWriteToCalls = ignoreFirstNumberOfWriteToCalls
    }

    fun getProgressSubject(): Observable<Pair<Int, Float>> {
        return progressPublisher
    }

    /**
     * "binary" has no slash, so parsing yields null and the body declares no content type.
     */
    override fun contentType(): MediaType? = "binary".toMediaTypeOrNull()


    override fun contentLength(): Long {
        return mFile.length()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        numWriteToCalls++

        val fileLength = mFile.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val fileInput = FileInputStream(mFile)
        var uploaded: Long = 0

        try {

            var read: Int
            var lastProgressPercentUpdate = 0.0f
            read = fileInput.read(buffer)
            while (read != -1) {
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
                read = fileInput.read(buffer)

                // report progress when it grew by more than one percent or the upload is complete
                if (numWriteToCalls > ignoreFirstNumberOfWriteToCalls) {
                    // An event fires once progress is more than one point above the last value
                    // sent, or at exactly 100. For a 10,000-byte file, the first 2048-byte chunk
                    // gives 20.48. An empty file never enters the loop and emits nothing.
                    val progress = uploaded.toFloat() / fileLength * 100
                    if (progress - lastProgressPercentUpdate > 1 || progress == 100f) {
                        progressPublisher.onNext(Pair(position, progress))
                        lastProgressPercentUpdate = progress
                    }
                }
            }
        } finally {
            fileInput.close()
        }
    }

    companion object {

        private val DEFAULT_BUFFER_SIZE = 2048
    }
}
