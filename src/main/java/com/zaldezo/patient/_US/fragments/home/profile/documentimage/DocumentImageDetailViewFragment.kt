/*
 * Shows a document's page images in a ViewPager, one child fragment per image, with a page counter
 * above it. newInstance copies the lists and the start position into fields, and onViewCreated
 * builds the adapter and the counter from those fields, so the fields must be set before the view
 * is created. The adapter and the page listener both read mImages, so its size sets the page count
 * and the number after the slash in the counter.
 */
package com.zaldezo.patient._US.fragments.home.profile.documentimage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.photo.PhotoViewItem
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentResponse

/**
 * Full-screen viewer of a document's pages: one swipeable page each (DocumentImageDetailViewItemFragment),
 * starting at the tapped page, with the document title and "page / count" on top.
 */
class DocumentImageDetailViewFragment : BaseFragment() {

    private var mIsAllowUpdate = false
    private var mUserId: Long = 0
    private var mUserDocument: UserDocumentResponse? = null
    private var mPages: List<UserDocumentResponse.DocumentPage> = emptyList()
    private var mImages: List<PhotoViewItem> = emptyList()
    private var mStartPosition = 0

    override fun getTrackingScreenName(): String = "DocumentImageDetailView"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_document_image_detail_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.fdidv_back_iv).setOnClickListener { finishFragment() }
        view.findViewById<TextView>(R.id.fdidv_title_tv).text = mUserDocument?.title ?: ""
        val counter = view.findViewById<TextView>(R.id.fdidv_page_tv)
        val pager = view.findViewById<ViewPager>(R.id.fdidv_pager)
        // A state pager adapter lets off-screen page fragments be destroyed with their state
        // saved, and with this behavior only the visible page is resumed. Each page gets its own
        // position plus the full image list.
        pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = mImages.size
            override fun getItem(position: Int): Fragment = DocumentImageDetailViewItemFragment.newInstance(position, mImages)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                counter.text = "${position + 1} / ${mImages.size}"
            }
        })
        // Clamps the requested page into the image range: with 5 images, position 9 becomes 4 and
        // -1 becomes 0. With no images the range is 0..0, so start is 0.
        val start = mStartPosition.coerceIn(0, (mImages.size - 1).coerceAtLeast(0))
        pager.currentItem = start
        // Sets the counter directly so the start page shows, for example, "3 / 5" whether or not a
        // selection is reported for it. With no images the counter stays blank.
        counter.text = if (mImages.isEmpty()) "" else "${start + 1} / ${mImages.size}"
    }

    companion object {
        /**
         * animation is the transition the detail screen was opened with; it is kept for the way
         * back.
         */
        @JvmStatic
        fun newInstance(
            isAllowUpdate: Boolean, userId: Long, userDocument: UserDocumentResponse?,
            pages: List<UserDocumentResponse.DocumentPage>, images: List<PhotoViewItem>,
            position: Int, animation: Int
        ): DocumentImageDetailViewFragment {
            return DocumentImageDetailViewFragment().apply {
                mIsAllowUpdate = isAllowUpdate
                mUserId = userId
                mUserDocument = userDocument
                // Copies the lists so later changes to the caller's lists don't change the pager's
                // count or pages.
                mPages = ArrayList(pages)
                mImages = ArrayList(images)
                mStartPosition = position
                incomingAnimation = animation
            }
        }
    }
}
