package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.content.Intent
import android.net.Uri

import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile
import com.zaldezo.patient.mvvm.model.photo.PhotoViewItem
import com.zaldezo.patient.mvvm.utils.openImages
import com.zaldezo.patient.nonUS.fragments.profile.pdf.PdfViewerLollilopFragment

internal class PrescriptionMediaSelectedHandler (
    private val clinicalNoteMediaList: List<JioFile>,
    private val fragment: ClinicalNoteDetailFragment)
    : (JioFile) -> Unit {

    override fun invoke(selectedMedia: JioFile) {
        val photoViewItems = clinicalNoteMediaList.map {
            PhotoViewItem().apply {
                this.thumbUrl = it.fileURL
                this.url = it.fileURL
            }
        }
        photoViewItems.indexOfFirst { it.url == selectedMedia.fileURL }
        when {

            // Case is ignored in this prefix test, and a null mimeType falls through to the next
            // branches.
            selectedMedia.mimeType?.startsWith("IMAGE", true) == true -> {
                val images = clinicalNoteMediaList.filter {
                    it.mimeType?.startsWith(
                        "IMAGE",
                        true
                    ) ?: false
                }

                val imagePhotoViewItems = images.map {
                    PhotoViewItem().apply {
                        this.thumbUrl = it.fileURL
                        this.url = it.fileURL
                    }
                }

                // Counted among images only: with [IMAGE x, VOICE y, IMAGE z], tapping z opens the
                // gallery at 1, not 2. No URL match yields -1.
                val selectedPosition =
                    imagePhotoViewItems.indexOfFirst { it.url == selectedMedia.fileURL }
                fragment.openImages(imagePhotoViewItems, selectedPosition)
            }
            selectedMedia.mimeType?.startsWith("video", true) ?: false -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(selectedMedia.fileURL))
                intent.setDataAndType(
                    Uri.parse(selectedMedia.fileURL),
                    "video/*"
                )
                fragment.startActivity(intent)
            }
            selectedMedia.mimeType == "PDF" -> {
                val fileURL = selectedMedia.fileURL
                // If the note detail, its patient or the userID is null, 0 is passed instead.
                val patientUserId = fragment.clinicalNoteDetail?.patient?.userID ?: 0L

                val locationFragment = PdfViewerLollilopFragment.newInstance(
                    fileURL,
                    patientUserId,
                    fragment.clinicalNoteId,
                    PdfViewerLollilopFragment.ViewMode.CLINICAL_NOTE
                )
                fragment.switchFragment(locationFragment)
            }
            selectedMedia.mimeType == "VOICE" -> {
                fragment.playAudio(selectedMedia.fileURL ?: "", selectedMedia.name ?: "")
            }
        }
    }
}
