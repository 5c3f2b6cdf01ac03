/*
 * Shows a user's documents and images in a set of swipeable tabs. It loads that user's document
 * list in the background and hands it to every tab. The user can add an image, which is picked,
 * downsampled and then passed to a crop screen, or delete the selected documents after confirming.
 * The fragment must be built through newInstance, because onCreateView reads the user id, update
 * permission and screen-type flags it sets. Page changes call onShowedFragment or onHiddenFragment
 * on the tabs once the pager settles. Touches are watched to track vertical drag direction, except
 * near the tab strip and toolbar.
 */
package com.zaldezo.patient._US.fragments.home.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.facebook.bolts.Continuation
import com.facebook.bolts.Task
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.github.ksoichiro.android.observablescrollview.Scrollable
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.BitmapUtils
import com.zaldezo.base.util.DeviceDimensionUtils
import com.zaldezo.base.util.FileUtility
import com.zaldezo.base.util.SystemUtils
import com.zaldezo.base.widget.CustomSwipeRefreshLayout
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.showAlert
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment
import com.zaldezo.patient._US.fragments.home.profile.documentimage.CropImageFragment
import com.zaldezo.patient._US.fragments.home.profile.documentimage.DocumentImageChildTabFragment
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.document_image.DocumentImageResponse
import com.zaldezo.patient.share.utils.JioViewUtils
import com.zaldezo.patient.share.utils.jiointerface.IShowedFragmentListener
import com.zaldezo.patient.share.views.widgets.SlidingTabLayout
import com.zaldezo.patient.share.views.widgets.SlidingTabStrip
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerLauncher
import com.nguyenhoanglam.imagepicker.ui.imagepicker.registerImagePicker

import kotlin.jvm.JvmStatic

/**
 * The fragment registers itself as the pager's page listener, as the click listener for the back,
 * right-title, add and delete views, and as the callback the swipe-refresh layout asks before
 * starting a refresh.
 */
class DocumentImageFragment : BaseHomeFragment(), ObservableScrollViewCallbacks,
    ViewPager.OnPageChangeListener, View.OnClickListener,
    CustomSwipeRefreshLayout.CanChildScrollUpCallback {
    /**
     * Set only in newInstance: either the id that was passed in or the id stored in preferences,
     * depending on mIsHaloFriend.
     */
    private var mUserId: Long = 0
    /**
     * Compared against TYPE_SCREEN_SELECT_DOCUMENT in onCreateView, onClick and
     * finishFragment(Int) to switch the toolbar into select mode and to fix the exit animation.
     */
    private var mScreenType = 0
    private var mIsHaloFriend = false
    private var mIsAllowToUpdate = false
    private var mToolbar: Toolbar? = null
    private var mTvRightTitle: TextView? = null
    private var mConfirmDeleteDocumentDialog: AlertDialog? = null

    val fullHeight = 0
    private var mBtnBack: View? = null
    private var mBtnAddDocument: View? = null
    private var mBtnDeleteDocument: View? = null
    var slidingTabLayout: SlidingTabLayout? = null
    private var slidingTabStrip: SlidingTabStrip? = null
    private var mPager: ViewPager? = null
    private var mPagerAdapter: NavigationAdapter? = null
    /**
     * Tracks the last tab that received onShowedFragment. It starts at -1, which matches no page,
     * so the first unforced show is never skipped.
     */
    private var previousPosition = -1
    /**
     * Updated by onPageSelected. onCreateView resets it to 0 before any page event arrives.
     */
    private var currentPosition = -2
    private var mBitmapSource: Bitmap? = null
    /**
     * Set by GestureSingleTap.onScroll and cleared by a confirmed single tap or by ACTION_UP in
     * onDispatchTouchEvent.
     */
    private var mIsScrolled = false
    /**
     * True when the latest touch landed inside, or within the slop margin of, the tab strip or the
     * toolbar. While it is true, drag-direction tracking is skipped.
     */
    private var mIsTouchHorizontalScroll = false
    /**
     * DOWN means the finger moved up the screen since the last recorded Y. For example, a previous
     * Y of 500 and a current Y of 420 gives DOWN.
     */
    private var mLastScrollState: ScrollState? = null
    private var mPrevTouchY = 0f
    /**
     * Count of documents from the last successful list response, exposed through
     * totalDocumentsImage.
     */
    private var totalDocumentsImages = 0
    /**
     * The system touch slop, read in onCreateView. The tab and toolbar hit areas are widened by
     * this value plus 25dp.
     */
    var mSlop = 0
    /**
     * Created lazily on the first dispatched touch, so it can capture the views found in
     * onCreateView.
     */
    private var gestureDetector: GestureDetector? = null
    private var gestureSingleTap = GestureSingleTap()
    private var mTvCenterTitle: TextView? = null
    private var swipeView: CustomSwipeRefreshLayout? = null
    /**
     * Copied unchanged from newInstance's isDependentAccount argument. It is combined with
     * mIsHaloFriend to hide the tabs, and its negation is passed to CropImageFragment.
     */
    private var mIsNotDependentAccount = false

    /**
     * The gesture detector runs first so that mIsTouchHorizontalScroll describes the current event
     * before the direction logic reads it. The event is always forwarded to the superclass
     * afterwards.
     */
    protected override fun onDispatchTouchEvent(ev: MotionEvent): Boolean {
        if (gestureDetector == null) {
            // Flags touches on or near the tab strip and toolbar so they don't change the scroll state
            gestureDetector = object : GestureDetector(context, gestureSingleTap) {
                override fun onTouchEvent(event: MotionEvent): Boolean {
                    if (slidingTabLayout != null) {
                        val tabRect = Rect()
                        slidingTabLayout!!.getGlobalVisibleRect(tabRect)
                        val toolbarRect = Rect()
                        mToolbar!!.getGlobalVisibleRect(toolbarRect)
                        // Worked example: with a touch slop of 8px at density 3, 25dp becomes
                        // 75px, so each edge is pushed out by 83px.
                        val slop = mSlop + DeviceDimensionUtils.convertDpToPixel(25f, baseActivity).toInt()
                        val newTabRect = Rect(tabRect)
                        // The indexed assignment is Kotlin's operator form of Rect.set(left, top,
                        // right, bottom). It grows the copy by slop on all four sides, so a tab
                        // rect of (0,200,1080,344) becomes (-83,117,1163,427).
                        newTabRect[newTabRect.left - slop, newTabRect.top - slop, newTabRect.right + slop] =
                            newTabRect.bottom + slop
                        val newToolbarRect = Rect(toolbarRect)
                        newToolbarRect[newToolbarRect.left - slop, newToolbarRect.top - slop, newToolbarRect.right + slop] =
                            newToolbarRect.bottom + slop
                        val touchX = event.x.toInt()
                        val touchY = event.y.toInt()
                        mIsTouchHorizontalScroll = (tabRect.contains(touchX, touchY)
                                || newTabRect.contains(touchX, touchY) || toolbarRect.contains(
                            touchX,
                            touchY
                        ) || newToolbarRect.contains(touchX, touchY))
                    } else {
                        mIsTouchHorizontalScroll = false
                    }
                    return super.onTouchEvent(event)
                }
            }
        }
        gestureDetector!!.onTouchEvent(ev)
        if (!mIsTouchHorizontalScroll) {
            when (ev.actionMasked) {
                // On ACTION_DOWN, the comparison uses the last Y recorded from the previous
                // gesture, because mPrevTouchY is only overwritten below.
                MotionEvent.ACTION_DOWN -> mLastScrollState =
                    if (mPrevTouchY > ev.y) ScrollState.DOWN else ScrollState.UP
                MotionEvent.ACTION_MOVE -> mLastScrollState =
                    if (mPrevTouchY > ev.y) ScrollState.DOWN else ScrollState.UP
                MotionEvent.ACTION_UP -> if (mIsScrolled) {
                    mIsScrolled = false
                }
            }
            // Only touches outside the tab and toolbar zones update the previous Y, so later
            // comparisons skip over touches inside those zones.
            mPrevTouchY = ev.y
        }
        return super.onDispatchTouchEvent(ev)
    }

    override fun onDownMotionEvent() {}
    override fun onScrollChanged(
        scrollY: Int,
        firstScroll: Boolean,
        dragging: Boolean
    ) {
    }

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState) {}
    /**
     * Returns null when no tab fragment is cached for the current page, or when that fragment has
     * no view. Otherwise it returns the tab view with id scroll, cast to Scrollable.
     */
    fun getCurrentScrollable(): Scrollable? {
        val fragment: Fragment? = currentFragment
        if (fragment == null) {
            return null
        }
        val view = fragment.view
        if (view == null) {
            return null
        }
        return view.findViewById<View>(R.id.scroll) as Scrollable
    }

    /**
     * Needs both the adapter and the pager, so it can only be read after onCreateView has assigned
     * them.
     */
    private val currentFragment: Fragment
        private get() = mPagerAdapter!!.getItemAt(mPager!!.currentItem)

    fun getPager(): ViewPager? {
        return mPager
    }

    /**
     * Reads the measured height of the activity content view, which is 0 until layout has run.
     */
    val screenHeight: Int
        get() {
            return requireActivity().findViewById<View>(android.R.id.content).height
        }

    fun getBitmapSource(): Bitmap? {
        return mBitmapSource
    }

    val isIsHaloFriend: Boolean
        get() = mIsHaloFriend

    val isAllowToUpdate: Boolean
        get() = mIsAllowToUpdate

    val screenType: Int
        get() = mScreenType

    val totalDocumentsImage: Int
        get() = totalDocumentsImages

    override fun getUserId(): Long =
        mUserId

    override fun getTrackingScreenName(): String =
        "Doc&ImageScr"

    /**
     * Runs in this order: toolbar and its click targets, then a pager adapter built from the
     * newInstance flags, then pager padding and tabs, then mode-specific visibility, then
     * swipe-refresh setup, and finally the first list load.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var parent =
            inflater.inflate(R.layout.fragment_document_image, container, false) as View
        ViewCompat.setElevation(
            parent.findViewById(R.id.header),
            resources.getDimension(R.dimen.space_4)
        )
        mToolbar = parent.findViewById(com.zaldezo.calling.R.id.toolbar)
        setUpToolBar(mToolbar)
        mBtnBack = if (mToolbar != null) mToolbar!!.findViewById(R.id.ic_toolbar_back) else null
        val backImageView =
            mBtnBack as ImageView?
        backImageView!!.setImageResource(relevantBackIcon)
        if (mBtnBack != null) {
            mBtnBack!!.setOnClickListener(this)
        }
        mTvRightTitle =
            if (mToolbar != null) mToolbar!!.findViewById<View?>(R.id.tv_action_bar_right_title) as TextView? else null
        if (mTvRightTitle != null) {
            mTvRightTitle!!.setOnClickListener(this)
        }
        mTvCenterTitle =
            if (mToolbar != null) mToolbar!!.findViewById<View?>(com.zaldezo.calling.R.id.tv_title) as TextView? else null
        // A new adapter is created each time the view is created, using the child fragment manager
        // so the tab fragments belong to this fragment.
        mPagerAdapter = NavigationAdapter(
            backStack, mUserId, mIsHaloFriend,
            mIsAllowToUpdate, mScreenType, childFragmentManager, context
        )
        mPager = parent.findViewById(R.id.pager)
        if (mPager != null) {
            mPager!!.setAdapter(mPagerAdapter)
        }
        // Posting waits until the pager has attached its pages. The forced flag makes tab 0 get
        // onShowedFragment even if previousPosition already equals 0 from an earlier view.
        mPager?.post { checkShowHideFragment(0, true, true) }
        // Gives the page-settled logic page 0 as its starting point before any onPageSelected call
        // arrives.
        currentPosition = 0
        if (mPager != null) {
            mPager!!.addOnPageChangeListener(this)
        }
        val paddingTop: Int
        // Top padding is 0 when the tab strip is hidden, which happens under the same condition as
        // at the later visibility check. Otherwise it is space_50. The action bar height is added
        // on top, and the bottom padding is three times space_60.
        paddingTop = if (mIsHaloFriend && !mIsNotDependentAccount) {
            0
        } else {
            resources.getDimensionPixelSize(R.dimen.space_50)
        }
        val defaultMargin = resources.getDimensionPixelSize(R.dimen.space_60)
        if (mPager != null) {
            mPager!!.setPadding(
                0,
                paddingTop + JioViewUtils.getActionBarHeight(context),
                0,
                defaultMargin * 3
            )
        }
        mBtnAddDocument = parent.findViewById(R.id.iv_add_document)
        mBtnDeleteDocument = parent.findViewById(R.id.iv_delete_document)
        if (mBtnAddDocument != null) {
            mBtnAddDocument!!.setOnClickListener(this@DocumentImageFragment)
        }
        if (mBtnDeleteDocument != null) {
            mBtnDeleteDocument!!.setOnClickListener(this@DocumentImageFragment)
        }
        slidingTabLayout = parent.findViewById(R.id.sliding_tabs)
        if (slidingTabLayout != null) {
            slidingTabLayout!!.setCustomTabView(R.layout.layout_tab_indicator, android.R.id.text1)
        }
        if (slidingTabLayout != null) {
            slidingTabLayout!!.setSelectedIndicatorColors(
                JioViewUtils.getColor(
                    context,
                    R.color.light_gray_ios
                )
            )
        }
        if (slidingTabLayout != null) {
            slidingTabLayout!!.setDistributeEvenly(true)
        }
        if (slidingTabLayout != null) {
            slidingTabLayout!!.setViewPager(mPager)
        }
        // With a different user and mIsNotDependentAccount false, the tab strip is removed from
        // layout, matching the zero top padding above.
        if (mIsHaloFriend && !mIsNotDependentAccount) {
            if (slidingTabLayout != null) {
                slidingTabLayout!!.visibility = View.GONE
            }
        }
        slidingTabStrip = if (slidingTabLayout != null) slidingTabLayout!!.tabStrip else null
        mSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        // In select-document mode, the back button is made INVISIBLE. isSelectMode reads that
        // visibility as its state.
        if (mScreenType == TYPE_SCREEN_SELECT_DOCUMENT) {
            if (mBtnBack != null) {
                mBtnBack!!.visibility = View.INVISIBLE
            }
            if (mTvCenterTitle != null) {
                mTvCenterTitle!!.setText(R.string.frag_documents_images_select_document_text)
            }
            if (mTvRightTitle != null) {
                mTvRightTitle!!.setText(R.string.frag_documents_images_cancel_select_text)
            }
            if (mBtnAddDocument != null) {
                mBtnAddDocument!!.visibility = View.GONE
            }
        }
        // Without update rights, the right-title action and the add button stay in the layout but
        // cannot be seen.
        if (!mIsAllowToUpdate) {
            if (mTvRightTitle != null) {
                mTvRightTitle!!.visibility = View.INVISIBLE
            }
            if (mBtnAddDocument != null) {
                mBtnAddDocument!!.visibility = View.INVISIBLE
            }
        }
        (parent.findViewById<View>(R.id.swipe_view) as CustomSwipeRefreshLayout?).also {
            swipeView = it
        }
        val actionBarSize = JioViewUtils.getActionBarHeight(context)
        // The spinner starts at the action bar height and ends below the toolbar, the tab padding
        // and a further 150px. The offsets are not scaled.
        swipeView?.setProgressViewOffset(false, actionBarSize, paddingTop + actionBarSize + 150)
        swipeView?.setCanChildScrollUpCallback(this)
        swipeView?.setColorSchemeColors(
            JioViewUtils.getColor(context, android.R.color.holo_blue_dark),
            JioViewUtils.getColor(context, android.R.color.holo_blue_light),
            JioViewUtils.getColor(context, android.R.color.holo_green_light),
            JioViewUtils.getColor(context, android.R.color.holo_green_light))
        // A pull reloads the whole list. terminateRefreshing in each branch of the load callback
        // stops the spinner again.
        swipeView?.setOnRefreshListener {
            Log.d("Swipe", "Refreshing Number")
            swipeView?.setRefreshing(true)
            callApiGetDocumentImages()
        }
        // The list is also reloaded in onAnimationEnded when the enter animation finishes, so a
        // fresh screen can request it twice.
        callApiGetDocumentImages()
        return parent
    }

    /**
     * Enables or disables every tab except the one under the current pager item. Both
     * slidingTabStrip and mPager must already be set.
     */
    private fun disableOtherTabs(isDisable: Boolean) {
        for (i in 0 until slidingTabStrip!!.childCount) {
            if (mPager!!.currentItem != i) {
                slidingTabStrip!!.getChildAt(i).setEnabled(!isDisable)
            }
        }
    }

    /**
     * The state is derived from the back button's visibility rather than stored separately.
     * toggleClickSelectDocument flips that visibility to change the mode.
     */
    val isSelectMode: Boolean
        get() = mBtnBack!!.visibility == View.INVISIBLE

    /**
     * Detaches the listener added in onCreateView before the view goes away. A recreated view
     * registers a new pager again.
     */
    override fun onDestroyView() {
        mPager!!.removeOnPageChangeListener(this)
        super.onDestroyView()
    }

    /**
     * Back-press handling and the data reload both start only after the enter animation ends.
     * unsubscribeBackPressEvent removes the same subscription.
     */
    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        if (pIsEnter) {
            EventUtil.subscribeToBackPressEvent(activity, this) {
                finishFragment()
            }
            callApiGetDocumentImages()
        }
    }

    fun unsubscribeBackPressEvent() {
        EventUtil.unsubscribeFromBackPressEvent(activity, this)
    }

    /**
     * The repository call starts from a Bolts background thread. In the callback, exactly one path
     * runs: on success it stores the count and pushes the document list to every tab; on failure
     * it shows errorMessage; with no response it shows the throwable's message. Every branch stops
     * the refresh spinner.
     */
    private fun callApiGetDocumentImages() {
        Task.callInBackground {
            showLoading()
            CommonRepository.getInstance().getDocumentImageList(userId)
                .subscribe { response: DocumentImageResponse?, throwable: Throwable? ->
                    hideLoading()
                    if (response != null) {
                        if (response.success) {
                            totalDocumentsImages = response.documents.size
                            // Iterates over getCount, the number of tab titles. Each cached page
                            // is cast to DocumentImageChildTabFragment.
                            for (i in 0 until mPagerAdapter!!.count) {
                                val fragment =
                                    mPagerAdapter!!.getItemAt(i) as DocumentImageChildTabFragment
                                fragment.updateUI(response.documents)
                            }
                            terminateRefreshing(swipeView)
                            hideLoading()
                        } else {
                            terminateRefreshing(swipeView)
                            showAlert(response.errorMessage)
                            hideLoading()
                        }
                    } else {
                        terminateRefreshing(swipeView)
                        showAlert(throwable?.message)
                    }
                }
            // The Bolts callable must return a value. Returning null completes the task with no
            // result.
            null
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Acts only when scrolling settles. Neighbours are hidden before the current page is shown, so
     * with three tabs resting on page 1 the calls are: hide 0, hide 2, show 1.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            Log.d(LOG_TAG, "1 - " + getCurrentPosition())
            if (getCurrentPosition() > 0) {
                checkShowHideFragment(getCurrentPosition() - 1, false, false)
            }
            if (getCurrentPosition() < mPager!!.adapter!!.count) {
                checkShowHideFragment(getCurrentPosition() + 1, false, false)
            }
            checkShowHideFragment(getCurrentPosition(), true, false)
        }
    }

    /**
     * An unforced show of the same position that was last shown is ignored. previousPosition
     * changes only on a show, and only when the page implements IShowedFragmentListener.
     */
    private fun checkShowHideFragment(
        pCurrentPosition: Int,
        isShowed: Boolean,
        isForced: Boolean
    ) {
        if (pCurrentPosition == previousPosition && isShowed && !isForced) {
            Log.e(
                LOG_TAG,
                "current item not changed : => $currentPosition : $pCurrentPosition"
            )
            return
        }
        // The null check covers positions where the adapter holds no cached fragment.
        val fragment = mPagerAdapter!!.getItemAt(pCurrentPosition)
        if (fragment != null) {
            if (fragment is IShowedFragmentListener) {
                if (isShowed) {
                    previousPosition = pCurrentPosition
                    fragment.onShowedFragment(pCurrentPosition)
                } else {
                    fragment.onHiddenFragment(pCurrentPosition)
                }
            }
        }
    }

    /**
     * Only records the position. Show and hide callbacks wait until onPageScrollStateChanged
     * reports idle.
     */
    override fun onPageSelected(position: Int) {
        Log.d(LOG_TAG, "3 - $position")
        currentPosition = position
    }

    fun getCurrentPosition(): Int {
        return currentPosition
    }

    /**
     * Every click first passes isValidContinueClick. The add button opens the image picker, whose
     * result arrives in the launcher callback rather than here.
     */
    override fun onClick(v: View) {
        if (!isValidContinueClick()) return
        when (v.id) {
            R.id.ic_toolbar_back -> {
                finishFragment()
            }
            R.id.iv_add_document -> {
                val cameraText: CharSequence = getString(R.string.tv_fragment_update_avatar_camera_new)
                val photoText: CharSequence = getString(R.string.tv_fragment_update_avatar_photo)
                val config = ImagePickerConfig(false, false, false, true)
                launcher.launch(config)
            }
            R.id.iv_delete_document -> deleteDocument()
            // The right title only closes the screen in select-document mode. In other modes this
            // click does nothing.
            R.id.tv_action_bar_right_title -> {
                if (mScreenType == TYPE_SCREEN_SELECT_DOCUMENT) {
                    finishFragment()
                }
            }
        }
    }

    override fun finishFragment() {
        // The no-argument finish always uses ANIMATION_TOP_IN_BOTTOM_OUT.
        super.finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT)
    }

    /**
     * Flipping the back button's visibility flips isSelectMode. Other tabs are then locked while
     * selecting. Leaving select mode tells the current tab to finish its selection and restores
     * the add button and the titles.
     */
    private fun toggleClickSelectDocument() {
        mBtnBack!!.visibility = if (mBtnBack!!.visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE
        disableOtherTabs(isSelectMode)
        if (!isSelectMode) { //Done select document
            (mPagerAdapter!!.getItemAt(currentPosition) as DocumentImageChildTabFragment).doneSelectDocument()
            mBtnAddDocument!!.visibility = View.VISIBLE
            mBtnDeleteDocument!!.visibility = View.INVISIBLE
            mTvRightTitle!!.setText(R.string.frag_documents_images_select_text)
            mTvCenterTitle!!.setText(R.string.frag_profile_documents_images_text_2)
        } else {
            mTvRightTitle!!.setText(R.string.frag_documents_images_done_select_text)
            mTvCenterTitle!!.setText(R.string.frag_documents_images_select_document_text)
            mBtnAddDocument!!.visibility = View.INVISIBLE
        }
    }

    /**
     * The dialog is built once and reused. Only the positive button deletes the current tab's
     * selection, and any button dismisses it. The showing check prevents a second show while it is
     * open.
     */
    private fun deleteDocument() {
        if (mConfirmDeleteDocumentDialog == null) {
            mConfirmDeleteDocumentDialog =
                DialogUtils.getConfirmDeleteDialog(
                    context,
                    getString(R.string.document_confirm_delete_selected_document)
                ) { di, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        (mPagerAdapter!!.getItemAt(currentPosition) as DocumentImageChildTabFragment).deleteSelectedDocument()
                    }
                    di.dismiss()
                }
        }
        if (!mConfirmDeleteDocumentDialog!!.isShowing) {
            mConfirmDeleteDocumentDialog!!.show()
        }
    }

    /**
     * Registered as a property initializer, so registration happens when the fragment is
     * constructed. Only the first picked image is cropped, and an empty result does nothing.
     */
    val launcher: ImagePickerLauncher = registerImagePicker { result: ArrayList<Image> ->
        if (result.isNotEmpty()) beginCrop2(result[0].uri)
    }

    /**
     * The background step waits for a valid orientation, then downsamples the image to the real
     * screen size. The continuation runs on the UI thread: a failed task shows its error through
     * the activity. Otherwise, if the fragment is still valid, it reads EXIF data from the
     * resolved file path and opens the crop screen with the bitmap. The try block only covers
     * scheduling the tasks.
     */
    protected fun beginCrop2(source: Uri) {
        try {
            Task.callInBackground<Bitmap> {
                // Polls every 200ms with no upper limit, holding the background thread until
                // isOrientationValidate becomes true.
                while (!isOrientationValidate) {
                    Log.d("beginCrop2", "invalid orientation")
                    Thread.sleep(200)
                }
                val size = SystemUtils.getRealScreenSize(context)
                BitmapUtils.getDownSampledBitmap(activity, source, size.x, size.y)
            }.continueWith(Continuation { task: Task<Bitmap> ->
                if (isTaskFail(task)) {
                    val exception = task.error
                    if (exception != null) {
                        baseActivity.showAlert(exception)
                    }
                } else if (isFragmentValid()) {
                    hideLoading()
                    if (task.isFaulted) {
                        showAlert(task.error?.message) // Handle error
                    }
                    val file = FileUtility.getPath(context, source)
                    // When the Uri cannot be resolved to a file path, no ExifInterface is created
                    // and null is passed to the crop screen.
                    val exifInterface = file?.let { ExifInterface(it) }
                    switchFragmentBottomIn(
                        CropImageFragment.newInstance(
                            mIsAllowToUpdate,
                            mUserId,
                            !mIsNotDependentAccount,
                            4,
                            task.result,
                            exifInterface
                        )
                    )
                }
                null
            }, Task.UI_THREAD_EXECUTOR)
        } catch (pE: Throwable) {
            pE.printStackTrace()
        }
    }

    /**
     * Only RESULT_OK results with request codes 10 or 9 are handled. Both end in beginCrop2 with
     * the returned Uri.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10 -> beginCrop2(getDataImage(data))
                // the captured file is scanned into the media store before cropping
                9 -> {
                    val filePath = getDataImage(data)
                    MediaScannerConnection.scanFile(
                        getApplicationContext(),
                        arrayOf(filePath.path),
                        null
                    ) { path, uri -> beginCrop2(filePath) }
                }
            }
        }
    }

    override fun finishFragment(pAnimation: Int) {
        if (mScreenType == TYPE_SCREEN_SELECT_DOCUMENT) {
            // On the select-document screen the requested animation is ignored and
            // ANIMATION_TOP_IN_BOTTOM_OUT is always used.
            super.finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT)
        } else {
            super.finishFragment(pAnimation)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returning true blocks the pull-to-refresh gesture. That happens only while the current tab's
     * grid with id scroll can still scroll upward (direction -1). A missing fragment, view or grid
     * allows refresh.
     */
    override fun canSwipeRefreshChildScrollUp(): Boolean {
        val fragment: Fragment? = currentFragment
        if (fragment == null) {
            return false
        }
        val view = fragment.view ?: return false
        val gridView = view.findViewById<GridView>(R.id.scroll)
        return gridView != null && ViewCompat.canScrollVertically(gridView, -1)
    }

    /**
     * The number of tabs comes from a string array. Each page is created by
     * DocumentImageChildTabFragment.newInstance with the parent back stack and its position.
     */
    private class NavigationAdapter(
        private val parentStack: FragmentBackStack,
        private val mUserId: Long,
        isHaloFriend: Boolean,
        isAllowToUpdate: Boolean,
        screenType: Int,
        fm: FragmentManager,
        context: Context?
    ) : CacheFragmentStatePagerAdapter(fm) {
        private val mCurrentPosition = -1
        private lateinit var mTitles: Array<String>
        private var mIsHaloFriend = false
        private var mIsAllowToUpdate = false
        private val mScreenType: Int

        /**
         * The titles are loaded only when a context is supplied. getCount reads this array.
         */
        init {
            if (context != null) {
                mTitles = context.resources.getStringArray(R.array.document_image_arr_tab)
            }
            mIsHaloFriend = isHaloFriend
            mIsAllowToUpdate = isAllowToUpdate
            mScreenType = screenType
        }

        override fun createItem(position: Int): Fragment {
            return DocumentImageChildTabFragment.newInstance(parentStack, position)
        }

        override fun getCount(): Int {
            return mTitles.size
        }

        /**
         * Falls back to an empty title when the position lies outside the title array.
         */
        override fun getPageTitle(position: Int): CharSequence {
            var titleTab = ""
            try {
                titleTab = mTitles[position]
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return titleTab
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as gone whenever notifyDataSetChanged
         * is called, so all pages are rebuilt.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * onScroll sets mIsScrolled and a confirmed single tap clears it. ACTION_UP in
     * onDispatchTouchEvent also clears it.
     */
    inner class GestureSingleTap : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            mIsScrolled = true
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            mIsScrolled = false
            return true
        }
    }

    companion object {
        private const val LOG_TAG = "DocumentImageFragment"
        /**
         * The screen type that newInstance callers pass to open the fragment in document-selection
         * mode.
         */
        const val TYPE_SCREEN_SELECT_DOCUMENT = 100

        /**
         * mIsHaloFriend is true when userId differs from the stored id. For example, with a stored
         * id of 42 and userId 42, the fragment is not a friend view, its id is 42 and updates are
         * allowed whatever isAllowUpdate says. With userId 7, it is a friend view with id 7, and
         * updates follow isAllowUpdate.
         */
        @JvmStatic
        fun newInstance(
            isAllowUpdate: Boolean,
            userId: Long,
            screenType: Int,
            bitmap: Bitmap?,
            isDependentAccount: Boolean
        ): DocumentImageFragment {
            val f = DocumentImageFragment()
            f.mIsHaloFriend = userId != JioAppPreferences.INSTANCE.getUserId()
            f.mUserId = (if (f.mIsHaloFriend) userId else JioAppPreferences.INSTANCE.getUserId())
            f.mIsAllowToUpdate = !f.mIsHaloFriend || isAllowUpdate
            f.mScreenType = screenType
            f.mBitmapSource = bitmap
            f.mIsNotDependentAccount = isDependentAccount
            return f
        }
    }
}
