package com.zaldezo.patient._US.fragments.home.profile.documentimage

import android.content.Context
import android.graphics.Bitmap

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.service.repository.FileUploadRepository
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentPageResponse
import com.zaldezo.patient.share.service.ServiceManager

import java.io.File
import java.io.FileOutputStream

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Adds one page image to a document: the server creates the page and hands back its upload URL
 * (jio/appendUserDocumentPage), the bitmap is uploaded there as JPEG, and the page is then marked
 * finished (jio/userDocumentPageUploadFinished). onDone gets null on success, or the error text.
 */
internal fun uploadDocumentPage(context: Context, userId: Long, documentId: Long, bitmap: Bitmap, onDone: (String?) -> Unit) {
    val token = JioAppPreferences.getTokenValue()
    ServiceManager.INSTANCE().appendUserDocumentPage(token, userId, documentId.toString(), object : Callback<UserDocumentPageResponse> {
        override fun success(page: UserDocumentPageResponse, response: Response?) {
            if (!page.success || page.imageUrl.isNullOrEmpty()) {
                onDone(page.message)
                return
            }
            val file = File(context.cacheDir, "document_page_${page.documentPageID}.jpg")
            try {
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            } catch (e: Exception) {
                onDone(e.message)
                return
            }
            FileUploadRepository.instance.sendImage(page.imageUrl, 0, file.absolutePath, null)
                .subscribe({
                    file.delete()
                    ServiceManager.INSTANCE().userDocumentPageUploadFinished(token, userId, page.documentPageID.toString(), object : Callback<ResultResponse> {
                        override fun success(result: ResultResponse, response: Response?) {
                            onDone(if (result.success) null else result.message)
                        }

                        override fun failure(error: RetrofitError?) {
                            onDone(error?.message)
                        }
                    })
                }, { error ->
                    file.delete()
                    onDone(error.message)
                })
        }

        override fun failure(error: RetrofitError?) {
            onDone(error?.message)
        }
    })
}
