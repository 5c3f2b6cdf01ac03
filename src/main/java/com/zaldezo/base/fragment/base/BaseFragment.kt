/*
 * Base class for fragments hosted by a BaseActivity that routes the activity's back, key and touch
 * events to the fragment while it is valid. onAttach captures the activity and registers the key
 * and touch listeners, and onDetach removes them. onPause and onResume toggle the paused flag that
 * isFragmentValid checks. onCreateAnimation loads the transition and marks the fragment as
 * animating, so touches are consumed until the transition ends. After an exit transition the
 * activity finishes when its fragment list is empty or null. A back press pops to a previous
 * fragment, or needs a second press within two seconds to leave the last activity, and
 * finishFragment pops or removes this fragment through parentStack or the activity's stack.
 */
package com.zaldezo.base.fragment.base

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import com.zaldezo.base.activity.base.ActivityBackStack
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.activity.base.BaseActivity.ITouchEventCallBack
import com.zaldezo.base.activity.base.IKeyListener
import com.zaldezo.patient.R
import com.zaldezo.patient.logger.LogWrapper
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.isFullSCreenMode
import com.zaldezo.patient.mvvm.utils.restoreScreenStatusBar
import com.zaldezo.patient.mvvm.utils.showKeyboard

abstract class BaseFragment : Fragment() {
    /**
     * A 1x1 bitmap, a canvas and saved bounds, used only by getBackgroundColor's pre-API-11 path
     * to sample a ColorDrawable's pixel; initIfNeeded creates them lazily.
     */
    private var mCanvas: Canvas? = null
    private var mBounds: Rect? = null
    private var mBitmap: Bitmap? = null
    lateinit var baseActivity: BaseActivity
        private set
    /*
     * Using this variable to tell caller about previous screen's full screen mode.
     */
    var isPreviousDisplayFullScreen = false
    /**
     * Event time of the last back key-up that showed the exit toast; checkExitApp compares the
     * next press's down time against it.
     */
    private var lastPressedTime: Long = 0
    /**
     * Set in onPause and cleared in onResume; while true, isFragmentValid returns false.
     */
    private var isPaused = false
    /**
     * When set, backStack uses this stack instead of the activity's fragmentBackStack.
     */
    var parentStack: FragmentBackStack? = null
    /**
     * Stays true for PERIOD ms after the first back press on the root fragment of the last
     * activity; a second press in that window finishes the activity.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Cached background colour; WHITE means not yet read, so onCreateAnimation samples the view's
     * background only while the value stays WHITE.
     */
    private var mColor = Color.WHITE
    @JvmField
    var incomingAnimation = FragmentBackStack.ANIMATION_NONE
    var isAddToBackStack = false
        private set

    var previousFragment: BaseFragment? = null

    /**
     * When false, checkEmptyThenExit never finishes the activity after an exit animation.
     */
    @JvmField
    var shouldEnableCheckEmptyBackstack = true
    /**
     * False from animation start to animation end; while it is false, touches reaching a valid
     * fragment are consumed.
     */
    var isFragmentAnimationEnd = true
        private set

    val pITouchEventCallBack: ITouchEventCallBack = object : ITouchEventCallBack {
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

            // Returning true consumes the touch, so nothing reacts in the middle of a transition.
            if (isFragmentValid() && !isFragmentAnimationEnd) {
                return true
            }
            return onDispatchTouchEvent(ev)
        }
    }

    val pIKeyListener: IKeyListener = object : IKeyListener {
        override fun handleOnBackPress(): Boolean {
            // Only the activity stack's current fragment handles back; every other fragment
            // returns false and leaves the press alone.
            if (isFragmentValid() && this@BaseFragment == baseActivity.fragmentBackStack.currentFragment) {
                onKeyBackPress()
                return true
            }
            return false
        }

        override fun handleOnKeyUp(keyCode: Int, event: KeyEvent): Boolean {
            return if (isFragmentValid()) {
                onKeyUp(keyCode, event)
            } else false
        }

        override fun handleOnKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            return if (isFragmentValid()) {
                onKeyDown(keyCode, event)
            } else false
        }

        override fun handleDispatchKeyEvent(event: KeyEvent): Boolean {
            // Never consumes dispatched key events.
            return false
        }
    }

    var tagName: String = javaClass.name

    protected val backStack: FragmentBackStack
        get() = parentStack ?: baseActivity.fragmentBackStack

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records whether the previous screen was full screen before the status bar is restored,
        // so callers can still read that state.
        isPreviousDisplayFullScreen = isFullSCreenMode()
        if (isPreviousDisplayFullScreen) {
            restoreScreenStatusBar()
        }
        // The callback is bound to this fragment's lifecycle, so AndroidX drops it when the
        // fragment is destroyed; it is enabled from the start and sends system back to
        // onKeyBackPress.
        requireActivity().onBackPressedDispatcher.addCallback(
            this /* lifecycle owner */,
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    // Handle the back button event
                    onKeyBackPress()
                }
            })

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    fun isShowLoading(): Boolean {
        var isShowing = false
        // Any exception, such as reading baseActivity before attach, is treated as the loader not
        // showing.
        try {
            isShowing = baseActivity.isShowLoading
        } catch (ignored: Exception) {
        }
        return isShowing
    }

    protected open fun isSmoothAnimation(): Boolean {
        return true
    }

    protected fun isFragmentValid(): Boolean {
        // Requires the fragment to be visible, added, resumed, not removing, not detached and not
        // paused; the key, touch and animation handlers gate on this.
        return isVisible && isAdded && isResumed && !isRemoving && !isDetached && !isPaused
    }

    internal val isLastActivity: Boolean
        get() = ActivityBackStack.getActivityBackStack().size == 1

    fun getWindow(): Window {
        return baseActivity.window
    }

    fun getApplicationContext(): Context {
        return baseActivity.applicationContext!!
    }

    fun getApplication(): Application {
        return baseActivity.application
    }

    fun getWindowManager(): WindowManager {
        return baseActivity.windowManager
    }

    fun isValidContinueClick(): Boolean {
        return baseActivity.isValidContinueClick
    }

    val relevantBackIcon: Int
        get() = when (incomingAnimation) {
            FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT, FragmentBackStack.ANIMATION_LEFT_IN_RIGHT_OUT -> R.drawable.ic_back_black
            else -> R.drawable.ic_chat_close
        }

    fun getAnimationListener(
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
        view: View?,
    ): Animation.AnimationListener {
        // The listener flips isFragmentAnimationEnd around the animation, and at the end it shows
        // or hides the view according to direction.
        return object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                onAnimationStarted(enter)
                isFragmentAnimationEnd = false
            }

            override fun onAnimationEnd(animation: Animation) {
                // Detaches itself so the animation no longer holds a reference to this listener.
                animation.setAnimationListener(null)
                isFragmentAnimationEnd = true
                // A fragment that is no longer valid at the end skips onAnimationEnded overrides
                // but still runs the empty-stack check.
                if (isFragmentValid()) {
                    onAnimationEnded(enter)
                } else {
                    checkEmptyThenExit(enter)
                }
                // Entering views end VISIBLE; exiting views end GONE.
                if (view != null) {
                    if (enter) {
                        view.setVisibility(View.VISIBLE)
                    } else {
                        view.setVisibility(View.GONE)
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
                onAnimationRepeated(enter)
            }
        }
    }

    protected fun onAnimationStarted(pIsEnter: Boolean) {}

    protected fun onAnimationRepeated(pIsEnter: Boolean) {}

    protected open fun onAnimationEnded(pIsEnter: Boolean) {
        checkEmptyThenExit(pIsEnter)
    }

    protected open fun checkEmptyThenExit(pIsEnter: Boolean) {
        // Only exit animations can finish the activity. Example: the last fragment exits,
        // allCurrentFragment is empty, so the activity finishes; if one fragment remains, the
        // method returns early.
        if (shouldEnableCheckEmptyBackstack && !pIsEnter) {
            if (baseActivity.fragmentBackStack?.allCurrentFragment != null) {
                val isEmpty = baseActivity.fragmentBackStack?.allCurrentFragment?.isEmpty() == true
                if (!isEmpty) {
                    return
                }
            }
            finishActivity()
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        var animation: Animation? = super.onCreateAnimation(transit, enter, nextAnim)
        // When the superclass gives no animation, the method loads the resource id passed as
        // nextAnim; a value of 0 means no animation.
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(baseActivity, nextAnim)
        }
        if (animation != null) {
            val view = view
            if (view != null && isSmoothAnimation()) {
                // A hardware layer lets the view animate as a cached texture when acceleration is
                // on.
                if (view.isHardwareAccelerated) {
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }
                // The background is read with YELLOW as the default for a non-ColorDrawable
                // background. In that case the view gets a white background and mColor stays
                // YELLOW, so later calls skip the sampling; a white ColorDrawable keeps mColor
                // WHITE and is sampled again next time.
                if (mColor == Color.WHITE) {
                    mColor =
                        getBackgroundColor(view, Color.YELLOW)
                    if (mColor == Color.YELLOW) {
                        view.setBackgroundResource(android.R.color.white)
                    }
                }
            }
            animation.setAnimationListener(getAnimationListener(transit, enter, nextAnim, view))
            return animation
        }
        // With no animation, the end handling runs at once, so a fragment leaving without
        // animation still reaches checkEmptyThenExit.
        onAnimationEnded(enter)
        return null
    }

    private fun initIfNeeded() {
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            mCanvas = Canvas(mBitmap!!)
            mBounds = Rect()
        }
    }

    private fun getBackgroundColor(view: View, defaultColor: Int): Int {
        var color = defaultColor
        if (view.background is ColorDrawable) {
            // Below API 11 the colour is found by drawing the drawable into the 1x1 bitmap and
            // sampling pixel (0,0), with the drawable's bounds restored afterwards; newer APIs
            // read ColorDrawable.color directly.
            if (Build.VERSION.SDK_INT < 11) {
                initIfNeeded()
                val drawable = view.background as ColorDrawable
                if (mBounds != null) {
                    mBounds!!.set(drawable.bounds)
                }
                color = 0
                drawable.setBounds(0, 0, 1, 1)
                if (mCanvas != null) {
                    drawable.draw(mCanvas!!)
                }
                if (mBitmap != null) {
                    color = mBitmap!!.getPixel(0, 0)
                }
                drawable.setBounds(mBounds!!)
            } else {
                color = (view.background as ColorDrawable).color
            }
        }
        return color
    }


    fun runOnUiThread(runnable: Runnable) {
        if (baseActivity != null && isAdded) {
            baseActivity.runOnUiThread(runnable)
        }
    }


    protected fun findViewById(id: Int): View? {
        return view?.findViewById(id)
    }

    fun showLoading() {
        try {
            LogWrapper.i("Loading", javaClass.toString())
            baseActivity.showLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideLoading() {
        try {
            baseActivity.hideLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity, because lateinit baseActivity is assigned only here and
        // the listener registration depends on it.
        if (context is BaseActivity) {
            baseActivity = context
            baseActivity.addKeyBackCallBack(pIKeyListener)
            baseActivity.addTouchEventCallBack(pITouchEventCallBack)
        }
        // Clears the running-transaction flag on whichever stack backStack resolves to once the
        // fragment attaches.
        backStack.setTransactionRunning(false)
    }

    override fun onDetach() {
        if (baseActivity != null) {
            baseActivity.removeKeyBackCallBack(pIKeyListener)
            baseActivity.removeTouchEventCallBack(pITouchEventCallBack)
        }
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    protected open fun onDispatchTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    protected open fun onKeyBackPress() {
        hideLoading()
        // Example: on the root fragment of the only activity, the first press shows the toast and
        // sets the flag, and a second press within 2000 ms finishes the activity; otherwise the
        // Handler clears the flag after 2000 ms.
        if (isFragmentValid() && isFragmentAnimationEnd) {
            if (previousFragment != null) {
                finishFragment()
            } else {
                // When other activities sit below this one, back finishes this activity at once.
                if (doubleBackToExitPressedOnce || !isLastActivity) {
                    baseActivity.finish()
                    return
                }
                Toast.makeText(context, context!!.getString(R.string.press_again_exit_mess), Toast.LENGTH_SHORT)
                        .show()
                doubleBackToExitPressedOnce = true
                Handler().postDelayed(
                        { doubleBackToExitPressedOnce = false },
                        PERIOD.toLong()
                )
            }
        } else if (isFragmentAnimationEnd) {
            // An invalid fragment finishes the activity instead of popping; a press during an
            // animation is ignored.
            finishActivity()
        }
    }

    open fun finishFragment() {
        if (isFragmentValid()) {
            // Derives the exit animation from the top fragment's getAnimation value through
            // AnimationMapper.
            val outgoingAnimation = FragmentBackStack.AnimationMapper.outcomingAnimation(
                    backStack.currentFragment!!.getAnimation()
            )
            finishFragment(outgoingAnimation)
        }
    }

    open fun finishFragment(pAnimation: Int) {
        finishFragment(
                backStack,
                pAnimation
        )
    }

    fun finishFragment(pFragmentBackStack: FragmentBackStack?, pAnimation: Int) {
        // A null stack finishes the host activity, and execution then continues into the code
        // below.
        if (pFragmentBackStack == null) {
            if (activity != null) activity!!.finish()
        }
        baseActivity.hideLoading()
        if (isFragmentValid()) {
            // Pops the back stack first; when that returns null, this fragment is removed directly
            // with the given animation.
            if (pFragmentBackStack?.popFragmentFromBackStack() == null) {
                pFragmentBackStack?.removeFragment(this, pAnimation)
            }
        } else {
            // An invalid fragment is dropped from the back stack using the exit animation of the
            // current top fragment rather than pAnimation.
            val animation = backStack.currentFragment!!.getAnimation()
            if (pFragmentBackStack != null) pFragmentBackStack.removeFragmentFromBackStack(
                    this,
                    FragmentBackStack.AnimationMapper.outcomingAnimation(animation)
            )
        }
    }

    private fun checkExitApp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // Compares this press's down time with the last toast time. Example: a previous time
            // of 10000 and a down time of 11500 give 1500 < 2000, so the activity finishes; a down
            // time of 12500 only shows the toast again.
            if (event.downTime - lastPressedTime < PERIOD) {
                finishActivity()
                return true
            }
            Toast.makeText(context, context?.getString(R.string.press_again_exit_mess), Toast.LENGTH_SHORT)
                    .show()
            // Stores the key-up's eventTime, so the window starts when the first press is
            // released.
            lastPressedTime = event.eventTime
            return true
        }
        // Only back key-ups are consumed; every other key event returns false.
        return false
    }

    open fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        baseActivity
                .fragmentBackStack
        return checkExitApp(keyCode, event)
    }

    open fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        baseActivity
                .fragmentBackStack
        return checkExitApp(keyCode, event)
    }

    fun finishActivity() {
        baseActivity.finish()
    }

    fun getSystemService(name: String): Any {
        return baseActivity.getSystemService(name)
    }

    fun setIsInBackStack(isInBackStack: Boolean) {
        isAddToBackStack = isInBackStack
    }

    protected abstract fun getTrackingScreenName(): String

    fun hideKeyboard() {
        val rootView =
                view?.rootView
        if (rootView != null) {
            rootView.hideKeyboard()
        }
    }

    fun showKeyboard(view: View) {
        view.showKeyboard()
    }

    /**
     * Default transition for this fragment; finishFragment reads the top fragment's value to
     * choose the exit animation.
     */
    open fun getAnimation(): Int = FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT

    open fun gaTrackScreenName(screenName: String) {}

    companion object {
        /**
         * Double-back window in milliseconds, used by both onKeyBackPress and checkExitApp.
         */
        private const val PERIOD = 2000
    }
}
