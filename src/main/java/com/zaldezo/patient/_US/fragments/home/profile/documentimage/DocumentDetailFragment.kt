/*
 * Shows the pages of one document in a grid under a toolbar that slides with scrolling, and lets
 * the user add pages or select and delete them when updates are allowed. The document and user
 * come from newInstance, and onViewCreated loads the pages into mDocumentPageList, the same list
 * the adapter draws from. With update rights the list ends with an empty placeholder page that
 * acts as the add cell. Adding a page goes from the image picker to beginCrop2 and on to
 * CropImageFragment. callApiAppendUserDocumentPage then creates the page, uploads two images of
 * it, reports completion and reloads the list. Selection mode is tracked only through the back
 * button's visibility, and back presses are ignored while loading or while an upload is in
 * progress.
 */
package com.zaldezo.patient._US.fragments.home.profile.documentimage

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.facebook.bolts.Continuation
import com.facebook.bolts.Task
import com.github.ksoichiro.android.observablescrollview.ObservableGridView
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.github.ksoichiro.android.observablescrollview.ScrollUtils
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.BitmapUtils
import com.zaldezo.base.util.FileUtility
import com.zaldezo.base.util.SystemUtils
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.showAlert
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment
import com.zaldezo.patient._US.fragments.home.profile.DocumentImageFragment
import com.zaldezo.patient._US.view.adapter.profile.DocumentImageDetailAdapter
import com.zaldezo.patient.mvvm.model.photo.PhotoViewItem
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.document_image.DocumentImageResponse
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentPageResponse
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentResponse
import com.zaldezo.patient.share.utils.JioStringUtils
import com.zaldezo.patient.share.utils.JioViewUtils
import com.zaldezo.patient.share.utils.tasks.JioCommonTask
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig
import com.nguyenhoanglam.imagepicker.ui.imagepicker.registerImagePicker
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerLauncher
import com.nineoldandroids.view.ViewHelper

import kotlin.jvm.JvmStatic

class DocumentDetailFragment : BaseHomeFragment(), ObservableScrollViewCallbacks, View.OnClickListener,
    AdapterView.OnItemClickListener {

    private var mToolbarView: View? = null
    private var mGridView: ObservableGridView? = null
    /**
     * Scroll offset from the previous onScrollChanged call, used to get the scroll delta.
     */
    private var mPrevScrollY = 0
    /**
     * Action bar height, which sets the grid's top padding and how far the toolbar can slide up
     * (down to minus this value).
     */
    private var mToolBarHeight = 0
    /**
     * Y of the last dispatched touch event, compared with the next one to guess the scroll
     * direction.
     */
    private var mPrevTouchY = 0f
    /**
     * Set by onDispatchTouchEvent and read by onScrollChanged to choose which way the toolbar may
     * move.
     */
    private var mLastScrollState: ScrollState? = null
    private var mBtnBack: View? = null
    private var mTvCenterTitle: TextView? = null
    private var mTvRightTitle: TextView? = null
    private var mBtnEditDocument: View? = null
    private var mBtnDeleteDocument: View? = null
    private var mUserDocumentResponse: UserDocumentResponse? = null
    private var mDocumentImageDetailAdapter: DocumentImageDetailAdapter? = null
    /**
     * The adapter is given this same list instance, so every change here needs
     * notifyDataSetChanged. With update rights, the last entry is a blank placeholder that is
     * removed during selection mode.
     */
    private val mDocumentPageList = mutableListOf<UserDocumentResponse.DocumentPage>()
    private var isAllowUpdate = false
    /**
     * Built lazily on first use and reused for later delete confirmations.
     */
    private var mConfirmDeleteDocumentDialog: AlertDialog? = null
    private var mDocumentImage: DocumentImageResponse.DocumentImage? = null
    /**
     * Cleared while a page is being appended and uploaded. onKeyBackPress ignores back presses
     * while it is false.
     */
    private var mIsEnableBackPress = true
    /**
     * One-shot flag: when set, onViewCreated skips the page load once and then resets it.
     */
    private var ignoreCallGetUserDocumentPages = false
    private var mUserId: Long = 0
    /**
     * True when the user id passed to newInstance differs from the stored preference user id.
     */
    private var mIsHaloFriend = false
    /**
     * Page record created by the append call. Its documentPageID is sent to
     * callApiUserDocumentUploadFinished.
     */
    private var mUserDocumentPageResponse: UserDocumentPageResponse? = null

    companion object {

        /**
         * Number of strings that the no-argument getDummyData produces.
         */
        private const val NUM_OF_ITEMS = 10000

        @JvmStatic
        fun newInstance(
            parentStack: FragmentBackStack?, isAllowUpdate: Boolean, userId: Long,
            pDocumentImage: DocumentImageResponse.DocumentImage?
        ): DocumentDetailFragment {
            // Sets state directly on the new instance rather than through an arguments bundle.
            // With a stored id of 7, passing 7 gives mIsHaloFriend false and mUserId 7. Passing 12
            // gives true and 12.
            DocumentDetailFragment().run {
                this.parentStack = parentStack
                mIsHaloFriend = userId != JioAppPreferences.INSTANCE.userId
                mUserId = if (!mIsHaloFriend) JioAppPreferences.INSTANCE.userId else userId
                this.isAllowUpdate = isAllowUpdate
                mDocumentImage = pDocumentImage
                return this
            }
        }

        fun getDummyData(): ArrayList<String> {
            return getDummyData(NUM_OF_ITEMS)
        }

        /**
         * Builds "Item 1" through "Item num". A num of zero or less gives an empty list, because
         * the range 1..num is then empty.
         */
        fun getDummyData(num: Int): ArrayList<String> {
            val items = ArrayList<String>()
            for (i in 1..num) {
                items.add("Item $i")
            }
            return items
        }
    }

    /**
     * Replaces the grid's adapter with a plain text adapter of NUM_OF_ITEMS strings.
     */
    protected fun setDummyData(gridView: GridView) {
        gridView.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_list_item_1,
            getDummyData()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the layout, then wires up its views in the private overload below.
        return inflater.inflate(R.layout.fragment_document_detail, container, false).also {
            onCreateView(it)
        }
    }

    private fun onCreateView(rootView: View) {
        mToolbarView = rootView.findViewById(com.zaldezo.calling.R.id.toolbar)

        mTvCenterTitle = mToolbarView?.findViewById(com.zaldezo.calling.R.id.tv_title)
        // Needs newInstance to have received a non-null document. This title shows until the
        // loaded response replaces it.
        mTvCenterTitle?.text = mDocumentImage!!.title

        mTvRightTitle = mToolbarView?.findViewById(R.id.tv_action_bar_right_title)
        mTvRightTitle?.setOnClickListener(this)

        mBtnBack = mToolbarView?.findViewById(R.id.iv_action_bar_back)
        mBtnBack?.setOnClickListener(this)

        mGridView = rootView.findViewById(R.id.list)
        mGridView?.setScrollViewCallbacks(this)
        mGridView?.onItemClickListener = this

        // Before any data arrives the grid shows one blank cell. Because the list outlives the
        // view, a recreated view keeps the pages already loaded.
        if (mDocumentPageList.isEmpty()) mDocumentPageList.add(UserDocumentResponse.DocumentPage())
        mDocumentImageDetailAdapter =
            DocumentImageDetailAdapter(context, 0, mDocumentPageList, this, isAllowUpdate)

        // Pads the grid so its first row starts below the overlaid toolbar. For example, a 168 px
        // action bar gives a top padding of 218 px.
        mToolBarHeight = JioViewUtils.getActionBarHeight(context)
        mGridView?.let {
            it.setPadding(
                it.paddingLeft,
                mToolBarHeight + 50,
                it.paddingRight,
                resources.getDimensionPixelOffset(R.dimen.space_60) + 50
            )
        }
        mGridView?.adapter = mDocumentImageDetailAdapter

        mBtnEditDocument = rootView.findViewById(R.id.iv_edit_document)
        mBtnDeleteDocument = rootView.findViewById(R.id.iv_delete_document)

        mBtnEditDocument?.setOnClickListener(this)
        mBtnDeleteDocument?.setOnClickListener(this)

        // Without update rights the select toggle and edit button are hidden but keep their space
        // (INVISIBLE).
        if (!isAllowUpdate) {
            mTvRightTitle?.visibility = View.INVISIBLE
            mBtnEditDocument?.visibility = View.INVISIBLE
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Loads pages unless a caller asked to skip this one time. The skip flag is cleared so the
        // next view creation loads again.
        if (!ignoreCallGetUserDocumentPages) {
            callApiGetUserDocumentPages()
        } else {
            ignoreCallGetUserDocumentPages = false
        }
        // Routes back-press events to finishFragment until unsubscribeBackPressEvent removes the
        // subscription.
        EventUtil.subscribeToBackPressEvent(activity, this) { finishFragment() }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    /**
     * Fetches the document and, on success, replaces the list contents and refreshes the grid. A
     * null response only hides the loading indicator.
     */
    private fun callApiGetUserDocumentPages() {
        showLoading()

        CommonRepository.getInstance().getUserDocument(
            mUserId,
            mDocumentImage!!.documentID.toString()
        ).subscribe { response, _ ->
            hideLoading()
            if (response != null) {
                if (response.success) {
                    mUserDocumentResponse = response
                    mTvCenterTitle!!.text = mUserDocumentResponse!!.title
                    mDocumentPageList.clear()
                    if (isAllowUpdate) {
                        // Adds the add-page placeholder to the end of the response list itself
                        // before copying it, so it is always last.
                        response.documentPages.add(UserDocumentResponse.DocumentPage())
                    }
                    mDocumentPageList.addAll(response.documentPages)
                    mDocumentImageDetailAdapter!!.notifyDataSetChanged()

                    mIsEnableBackPress = true
                } else {
                    showAlert(response.errorMessage)
                    hideLoading()
                    mIsEnableBackPress = true
                }
            }
        }
    }

    /**
     * A finger moving up (Y decreasing) is recorded as DOWN, and anything else, including an
     * unchanged Y, as UP. On ACTION_DOWN the comparison is with the last Y of the previous
     * gesture.
     */
    override fun onDispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> mLastScrollState =
                if (mPrevTouchY > ev.y) ScrollState.DOWN else ScrollState.UP
        }

        mPrevTouchY = ev.y
        return super.onDispatchTouchEvent(ev)
    }

    override fun onDownMotionEvent() {}

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState) {}

    /**
     * Follows the scroll by clamping the toolbar's translation between minus its height and 0.
     * With a height of 168, a translation of -100 and scrollY going from 500 to 460, dy is 40 and
     * the new position is -60. When UP, -100 < -60, so the toolbar moves to -60. When not UP it
     * stays, because the toolbar may only move up then.
     */
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        val dy = (mPrevScrollY - scrollY).toFloat()

        val isUp = mLastScrollState != null && mLastScrollState == ScrollState.UP
        val translationY = ViewHelper.getTranslationY(mToolbarView)
        val minToolbarY = -mToolBarHeight.toFloat()
        val newYPosition = ScrollUtils.getFloat(dy + translationY, minToolbarY, 0f)
        if (isUp) {
            if (translationY < newYPosition) {
                translationY(newYPosition)
            }
        } else {
            if (newYPosition < translationY) {
                translationY(newYPosition)
            }
        }

        mPrevScrollY = scrollY
    }

    private fun translationY(translationY: Float) {
        ViewHelper.setTranslationY(mToolbarView, translationY)
    }

    /**
     * Shows the toolbar for UP, hides it for DOWN, and does nothing for null.
     */
    private fun adjustToolbar(scrollState: ScrollState?) {
        mToolbarView!!.height
        val gridView = mGridView ?: return
        gridView.currentScrollY
        if (scrollState == ScrollState.UP) {
            showToolbar()

            Log.d("adjustToolbar", "show")
        } else if (scrollState == ScrollState.DOWN) {
            hideToolbar()

            Log.d("adjustToolbar", "hide")
        }
    }

    private fun showToolbar() {
        animateToolbar(0f)
    }

    private fun hideToolbar() {
        animateToolbar(-mToolbarView!!.height.toFloat())
    }

    /**
     * Animates the translation from its current value to toY over 200 ms, and skips the animation
     * when it is already there.
     */
    private fun animateToolbar(toY: Float) {
        val layoutY = ViewHelper.getTranslationY(mToolbarView)
        if (layoutY != toY) {
            val animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mToolbarView), toY).setDuration(
                200L
            )
            animator.addUpdateListener { animation ->
                val translationY = animation.animatedValue as Float
                translationY(translationY)
            }
            animator.start()
        }
    }

    /**
     * Selection mode has no flag of its own: the back button is hidden exactly while pages are
     * being selected.
     */
    val isSelectMode: Boolean
        get() = mBtnBack!!.visibility == View.INVISIBLE

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_action_bar_back -> finishFragment()
            R.id.iv_delete_document -> {
                checkDeleteDocumentPage()
            }
            R.id.iv_edit_document -> {
                // The cast throws unless the previous fragment is a DocumentImageFragment. Its
                // current position is passed to the update screen.
                val previous = previousFragment as DocumentImageFragment
                switchFragmentBottomIn(
                    AddOrUpdateDocumentImageFragment.newInstance(
                        isAllowUpdate,
                        mUserId, AddOrUpdateDocumentImageFragment.MODE_UPDATE, previous.getCurrentPosition(), mDocumentImage, null
                    )
                )
            }
            R.id.tv_action_bar_right_title -> {
                // The visibility flips first, so the isSelectMode check below reads the new mode.
                mBtnBack!!.visibility =
                    if (mBtnBack!!.visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE

                // Leaving selection: the placeholder is re-added, all selections are cleared, the
                // delete button is hidden and the document title is restored.
                if (!isSelectMode) {
                    if (isAllowUpdate) mDocumentPageList.add(UserDocumentResponse.DocumentPage())
                    doneSelectDocument()
                    mBtnEditDocument!!.visibility = View.VISIBLE
                    mBtnDeleteDocument!!.visibility = View.INVISIBLE
                    mTvRightTitle!!.setText(R.string.frag_documents_images_select_text)
                    mTvCenterTitle!!.text = mDocumentImage!!.title
                } else {
                    mTvRightTitle!!.setText(R.string.frag_documents_images_done_select_text)
                    mTvCenterTitle!!.setText(R.string.frag_documents_images_select_pages_text)
                    mBtnEditDocument!!.visibility = View.INVISIBLE
                    // Entering selection removes the trailing placeholder so it cannot be ticked
                    // or deleted.
                    if (isAllowUpdate) mDocumentPageList.removeAt(mDocumentPageList.size - 1)
                    doneSelectDocument()
                }
            }
        }
    }

    /**
     * Runs a background task that polls isOrientationValidate every 200 ms, then decodes the image
     * downsampled to the real screen size. The result is handled on the UI thread. The try only
     * covers setting up the tasks; errors inside them end up in the task instead.
     */
    protected fun beginCrop2(source: Uri?) {
        try {
            // Waits for a valid orientation, then loads a bitmap scaled to the screen size
            val task: Task<Bitmap> = Task.callInBackground {
                while (!isOrientationValidate){
                    Log.d("beginCrop2","invalid orientation")
                    Thread.sleep(200)
                }

                val lPoint : Point = SystemUtils.getRealScreenSize(context)
                BitmapUtils.getDownSampledBitmap(activity, source, lPoint.x, lPoint.y)
            }

            task.continueWith<Any?>(Continuation {
                // A failed task shows its error and stops before the crop screen is opened.
                if (isTaskFail(task)) {
                    task.error?.let { baseActivity.showAlert(it) }
                    return@Continuation null
                }
                // Continues only if the fragment is still valid when the decode finishes, because
                // the user may have left during the wait.
                if (isFragmentValid()) {
                    hideLoading()
                    if (task.isFaulted) {
                        val error = task.error
                        showAlert(error?.message)
                    }

                    val path = FileUtility.getPath(context, source)
                    // The EXIF data is read from the file path so CropImageFragment receives it
                    // together with the downsampled bitmap. Without a path it gets no EXIF data.
                    val ei = path?.let { ExifInterface(it) }
                    switchFragmentBottomIn(
                        CropImageFragment.newInstance(
                            isAllowUpdate, mUserId,
                            false,
                            5,
                            task.result,
                            ei
                        )
                    )
                }
                null
            }, Task.UI_THREAD_EXECUTOR)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Ignores results that are not RESULT_OK. Code 9 first has the media scanner index the file
     * and starts cropping in its callback, and code 10 starts cropping at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                9 -> {
                    val sourceUri = getDataImage(data)
                    MediaScannerConnection.scanFile(
                        getApplicationContext(),
                        arrayOf(sourceUri.path),
                        null
                    ) { _, _ -> beginCrop2(sourceUri) }
                }
                10 -> {
                    val imageUri = getDataImage(data)
                    beginCrop2(imageUri)
                }
            }
        }
    }

    /**
     * Asks for confirmation before deleting. Only the positive button deletes, and every button
     * dismisses the dialog. The isShowing check avoids showing it again while it is open.
     */
    private fun checkDeleteDocumentPage() {
        if (mConfirmDeleteDocumentDialog == null) {
            mConfirmDeleteDocumentDialog = DialogUtils.getConfirmDeleteDialog(
                context,
                getString(R.string.document_confirm_delete_selected_document_pages)
            ) { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteSelectedDocumentPage()
                }
                dialog.dismiss()
            }
        }

        if (!mConfirmDeleteDocumentDialog!!.isShowing) {
            mConfirmDeleteDocumentDialog!!.show()
        }
    }

    /**
     * Sends the ids of all selected pages as one comma-joined string; for example, pages 4 and 9
     * give "4,9". The same page objects are removed locally only after the server reports success.
     */
    private fun deleteSelectedDocumentPage() {
        showLoading()
        val joinIds: MutableList<String> = ArrayList()
        val selectedItems = mutableListOf<UserDocumentResponse.DocumentPage>()
        for (documentPage in mDocumentPageList) {
            if (documentPage.isSelected) {
                joinIds.add(documentPage.documentPageID.toString())
                selectedItems.add(documentPage)
            }
        }
        val documentPagesIds = JioStringUtils.join(joinIds.toTypedArray(), ",")
        CommonRepository.getInstance().deleteUserDocumentPages(mUserId, documentPagesIds)
            .subscribe { response, pThrowable ->
                hideLoading()

                if (response != null) {
                    if (response.success) {
                        mDocumentPageList.removeAll(selectedItems)
                        mDocumentImageDetailAdapter!!.notifyDataSetChanged()
                        checkShowHideDeleteButton()
                    } else {
                        showAlert(response.errorMessage)
                        hideLoading()
                    }
                }
            }
    }

    /**
     * Shows the delete button with a count-formatted label, singular for 1 and plural for more
     * (for example 3), and removes it from layout (GONE) when nothing is selected. The view must
     * be a TextView for the cast to succeed.
     */
    private fun checkShowHideDeleteButton() {
        val selectedItemCount = countItemSelected
        if (selectedItemCount > 0) {
            (mBtnDeleteDocument as TextView?)!!.text = getString(
                if (selectedItemCount > 1) R.string.frag_documents_images_delete_one_more_document_page_button_text
                else R.string.frag_documents_images_delete_one_document_page_button_text,
                selectedItemCount
            )
            mBtnDeleteDocument!!.visibility = View.VISIBLE
        } else {
            mBtnDeleteDocument!!.visibility = View.GONE
        }
    }

    /**
     * Counts selected pages with one pass over the list.
     */
    private val countItemSelected: Int
        private get() {
            var count = 0
            for (documentPage in mDocumentPageList) {
                if (documentPage.isSelected) {
                    count++
                }
            }
            return count
        }

    /**
     * Clears every page's selection and redraws the grid.
     */
    private fun doneSelectDocument() {
        for (documentPage in mDocumentPageList) {
            documentPage.isSelected = false
        }
        mDocumentImageDetailAdapter!!.notifyDataSetChanged()
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ) {
        // Until a load has succeeded, a tap on any cell just retries the load.
        if (mUserDocumentResponse == null) {
            callApiGetUserDocumentPages()
        } else {
            // Outside selection mode with update rights, the last cell is the placeholder, so
            // tapping it opens the image picker with the camera enabled.
            if (!isSelectMode && isAllowUpdate && position >= mDocumentPageList.size - 1) {
                val cameraNew =
                    getString(R.string.tv_fragment_update_avatar_camera_new)
                val chooseLibrary =
                    getString(R.string.tv_fragment_update_avatar_photo)

                val config = ImagePickerConfig(
                    isShowCamera = true
                )
                launcher.launch(config)
            } else {
                val documentPage = mDocumentPageList[position]
                if (isSelectMode) {
                    val ivTick =
                        view.findViewById<ImageView>(R.id.documentImageTickImage)

                    // The tick is toggled directly on the tapped cell view, so the whole grid is
                    // not redrawn.
                    documentPage.isSelected = !documentPage.isSelected
                    ivTick.visibility =
                        if (documentPage.isSelected) View.VISIBLE else View.GONE

                    checkShowHideDeleteButton()
                } else {
                    val images =
                        ArrayList<PhotoViewItem>(mDocumentPageList.size)
                    for (page in mDocumentPageList) {
                        val photo = PhotoViewItem();
                        photo.url = page.imageUrl;
                        photo.thumbUrl = page.thumbUrl;
                        images.add(photo)
                    }
                    // Drops the photo built from the placeholder. Because the placeholder is last,
                    // position still points to the same page in both lists.
                    if (isAllowUpdate) images.removeAt(images.size - 1)
                    // Removes this fragment's back-press handler before the viewer opens, so a
                    // back press there does not also call finishFragment here.
                    unsubscribeBackPressEvent()
                    switchFragment(
                        DocumentImageDetailViewFragment.newInstance(
                            isAllowUpdate,
                            mUserId, mUserDocumentResponse, mDocumentPageList,
                            images, position, 5
                        )
                    )
                }
            }
        }
    }

    private fun unsubscribeBackPressEvent() {
        EventUtil.unsubscribeFromBackPressEvent(activity, this)
    }

    /**
     * Creates a new page record, then uploads the same bitmap twice at the same time, with 465 and
     * "zaldezo-thumb.png" to the thumb URL and with 2500 and "zaldezo-image.png" to the image URL.
     * Back presses stay disabled until the flow ends.
     */
    fun callApiAppendUserDocumentPage(pBitmap: Bitmap) {
        mIsEnableBackPress = false
        showLoading()
        CommonRepository.getInstance()
            .appendUserDocumentPage(mUserId, mDocumentImage!!.documentID.toString())
            .subscribe { response, pThrowable ->
                hideLoading()
                if (response != null) {
                    if (response.success) {
                        mUserDocumentPageResponse = response
                        val lTaskThumb: Task<Void> =
                            JioCommonTask.starUploadImageBackGround(
                                activity,
                                response.thumbUrl,
                                pBitmap,
                                465,
                                "zaldezo-thumb.png"
                            )
                        val lTaskImage = JioCommonTask.starUploadImageBackGround(
                            activity,
                            response.imageUrl,
                            pBitmap,
                            2500,
                            "zaldezo-image.png"
                        )

                        val tasks = ArrayList<Task<Void>>()
                        tasks.add(lTaskThumb)
                        tasks.add(lTaskImage)

                        // Waits for both uploads. Only when neither failed nor was cancelled is
                        // the server told the upload finished. Otherwise the error is shown and
                        // back presses are enabled again.
                        Task.whenAll(tasks).continueWith(Continuation<Void, Any?> {
                            if (!it.isFaulted && !it.isCancelled) {
                                callApiUserDocumentUploadFinished()
                                Log.d("continueWith", "done")
                            } else {
                                it.error?.let { e -> showAlert(ErrorResponse(e)) }
                                mIsEnableBackPress = true
                                hideLoading()
                            }
                            null
                        }, Task.UI_THREAD_EXECUTOR)
                    } else {
                        showAlert(response.errorMessage)
                        hideLoading()
                        mIsEnableBackPress = true
                    }
                } else {
                    mIsEnableBackPress = true
                }
            }
    }

    /**
     * Marks the created page as uploaded. On success it reloads the document, and that reload
     * enables back presses again.
     */
    private fun callApiUserDocumentUploadFinished() {
        showLoading()
        CommonRepository.getInstance().userDocumentPageUploadFinished(
            mUserId,
            mUserDocumentPageResponse!!.documentPageID.toString()
        ).subscribe { response, pThrowable ->
            hideLoading()
            if (response != null) {
                if (response.success) {
                    callApiGetUserDocumentPages()
                } else {
                    showAlert(response.errorMessage)
                    hideLoading()
                    mIsEnableBackPress = true
                }
            } else {
                mIsEnableBackPress = true
                pThrowable?.let { showAlert(it.message) }
            }
        }
    }

    /**
     * Must be called before the view is created to skip the next automatic page load.
     */
    fun setIgnoreCallGetUserDocumentPages(ignoreCallGetUserDocumentPages: Boolean) {
        this.ignoreCallGetUserDocumentPages = ignoreCallGetUserDocumentPages
    }

    /**
     * Back presses do nothing while the loading indicator shows or while an append is in progress.
     */
    override fun onKeyBackPress() {
        if (!isShowLoading() && mIsEnableBackPress) {
            super.onKeyBackPress()
        }
    }


    override fun getTrackingScreenName(): String {
        return "Doc&ImageDetailScr"
    }

    /**
     * Registered as a property initializer so the picker launcher exists before the fragment
     * starts, as the activity result API requires. A cancelled pick returns an empty list and is
     * ignored. Otherwise only the first image is cropped.
     */
    val launcher: ImagePickerLauncher = registerImagePicker { result ->
        if (result.isNotEmpty()) {
            beginCrop2(result.get(0).uri)
        }

    }
}
