package com.zaldezo.patient._US.fragments.home.profile.documentimage

import android.content.Context
import android.graphics.Bitmap

import com.facebook.bolts.Continuation
import com.facebook.bolts.Task
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentPageResponse
import com.zaldezo.patient.share.service.ServiceManager
import com.zaldezo.patient.share.utils.tasks.JioCommonTask

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Adds one page image to a document, the same way the document detail screen does: the server
 * creates the page and hands back its upload URLs (jio/appendUserDocumentPage), the bitmap is
 * uploaded as thumbnail and as full image, and the page is then marked finished
 * (jio/userDocumentPageUploadFinished). onDone gets null on success, or the error text.
 */
internal fun uploadDocumentPage(context: Context, userId: Long, documentId: Long, bitmap: Bitmap, onDone: (String?) -> Unit) {
    val token = JioAppPreferences.INSTANCE.getTokenValue()
    ServiceManager.INSTANCE().appendUserDocumentPage(token, userId, documentId.toString(), object : Callback<UserDocumentPageResponse> {
        override fun success(page: UserDocumentPageResponse, response: Response?) {
            if (!page.success) {
                onDone(page.message)
                return
            }
            val uploads = arrayListOf(
                JioCommonTask.starUploadImageBackGround(context, page.thumbUrl, bitmap, 465, "zaldezo-thumb.png"),
                JioCommonTask.starUploadImageBackGround(context, page.imageUrl, bitmap, 2500, "zaldezo-image.png")
            )
            Task.whenAll(uploads).continueWith(Continuation<Void, Any?> { task ->
                if (task.isFaulted || task.isCancelled) {
                    onDone(task.error?.message)
                } else {
                    ServiceManager.INSTANCE().userDocumentPageUploadFinished(token, userId, page.documentPageID.toString(), object : Callback<ResultResponse> {
                        override fun success(result: ResultResponse, response: Response?) {
                            onDone(if (result.success) null else result.message)
                        }

                        override fun failure(error: RetrofitError?) {
                            onDone(error?.message)
                        }
                    })
                }
                null
            })
        }

        override fun failure(error: RetrofitError?) {
            onDone(error?.message)
        }
    })
}
