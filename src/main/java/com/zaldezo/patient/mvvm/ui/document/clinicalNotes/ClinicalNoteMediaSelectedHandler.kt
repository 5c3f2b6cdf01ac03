/*
 * Opens a tapped clinical-note attachment in a viewer chosen by its mimeType. Images open a
 * gallery built only from the image items of the list, positioned on the tapped one. Video goes to
 * an external ACTION_VIEW activity. PDF switches the fragment to a PdfViewerLollilopFragment in
 * clinical-note mode, and VOICE plays through the fragment. The branches are checked in order and
 * the first match wins; any other type does nothing.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.content.Intent
import android.net.Uri

import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile
import com.zaldezo.patient.mvvm.model.photo.PhotoViewItem
import com.zaldezo.patient.mvvm.utils.openImages
import com.zaldezo.patient.nonUS.fragments.profile.pdf.PdfViewerLollilopFragment

internal class ClinicalNoteMediaSelectedHandler (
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

            // Prefix match ignores case, so both "image/png" and "IMAGE" land here; a null
            // mimeType fails this check.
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

                // The index is within the filtered image list, not the whole list: for [PDF a,
                // IMAGE b, IMAGE c], tapping c gives 1. If no URL matches, it is -1.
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
            // Unlike the image and video checks, PDF and VOICE must match exactly and with the
            // same case.
            selectedMedia.mimeType == "PDF" -> {
                val fileURL = selectedMedia.fileURL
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
