/*
 * Abstract base for the app's activities. On create it either registers itself in
 * ActivityBackStack or, when the system hands back saved state, drops that state and calls
 * restartApplication. Deferred work is kept in two places: the single pendingRunable slot and
 * int-keyed queues of runnables. onResume runs both before it sets isActivityVisible, and
 * checkSaveToExecute reads that flag to decide whether to run work now or queue it under key 0.
 * Back, key and touch events go to registered listeners first and reach default handling only if
 * none consumes them.
 */
package com.zaldezo.base.activity.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import com.facebook.appevents.AppEventsLogger
import com.zaldezo.base.application.BaseApplication
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import de.keyboardsurfer.android.widget.crouton.Crouton
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ConcurrentSkipListMap

abstract class BaseActivity : AppCompatActivity() {

    internal var mLogger: AppEventsLogger? = null
    var newIntent: Intent? = null
    var isActivityVisible: Boolean = false
        private set

    protected val mKeyListenerList = ConcurrentLinkedQueue<IKeyListener>()
    private val mTouchEventCallBackList = ConcurrentLinkedQueue<ITouchEventCallBack>()

    /**
     * Values may be null, so a null from getTempData can mean a missing key or a stored null.
     */
    private val mTempData = ConcurrentSkipListMap<Int, Any?>()
    /**
     * Holds one queue per int key. initIfNotExitKey creates each queue the first time its key is
     * used.
     */
    private val mPendingAction = ConcurrentHashMap<Int, ConcurrentLinkedQueue<Runnable>>()

    val isShowLoading: Boolean
        get() {
            // Returns false when the current layout has no overlay view.
            val view = findViewById<View>(R.id.rld_loading_layout)
            return view != null && view.visibility == View.VISIBLE
        }
    var dialogShowCount: Int = 0
    /**
     * A single slot: assigning a new runnable replaces one that has not run yet.
     */
    var pendingRunable: Runnable? = null
    val isValidContinueClick: Boolean
        get() = BaseApplication.getContext().isValidContinueClick

    protected abstract fun getRestartActivity(): Class<out Activity>?

    abstract val fragmentBackStack: FragmentBackStack

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so logFacebookEvent works from then on.
        mLogger = AppEventsLogger.newLogger(this)
        // Saved state is never restored; the app is restarted instead
        if (savedInstanceState != null) {
            // Passing null stops the framework restoring fragments from the saved bundle. Calling
            // super is still required.
            super.onCreate(null)
            restartApplication()
        } else {
            ActivityBackStack.putToActivityBackStack(this)
            // Portrait is locked only below API 26.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            super.onCreate(null)
        }
    }

    fun restartApplication() {

        JioGlobalVariables.INSTANCE.phoneCountryList = null
        val restartActivity = getRestartActivity()
        if (restartActivity != null) {

            val i = Intent(this@BaseActivity, restartActivity)
            // The extras are carried over only when this activity is itself the restart target.
            if (this@BaseActivity.javaClass == restartActivity) {
                val bundle = intent.extras
                if (bundle != null) {
                    i.putExtras(bundle)
                }
            }
            // The new intent starts with any parent activities declared for it in the manifest
            // placed beneath it.
            TaskStackBuilder.create(this@BaseActivity).addNextIntentWithParentStack(i).startActivities()
        }
        // If the target is null or a different class, every activity in this task affinity is
        // finished. If it is this same class, this instance is not finished here.
        if (this.javaClass != restartActivity) {
            finishAffinity()
        }

    }

    /**
     * Runs the pending runnable once; called in [onResume].
     */
    fun runPendingRunable() {
        if (pendingRunable != null) {
            pendingRunable!!.run()
            pendingRunable = null
        }
    }

    fun addToQueue(pKey: Int, pRunnable: Runnable) {
        initIfNotExitKey(pKey)
        mPendingAction[pKey]!!.add(pRunnable)
    }

    fun clearQueueByKey(pKey: Int) {
        initIfNotExitKey(pKey)
        mPendingAction[pKey]!!.clear()
    }

    fun getQueueListByKey(pKey: Int): ConcurrentLinkedQueue<Runnable>? {
        initIfNotExitKey(pKey)
        return mPendingAction[pKey]
    }

    private fun initIfNotExitKey(pKey: Int) {
        // putIfAbsent keeps a concurrent caller from swapping out a queue another thread already
        // created. The error-level log fires only on a key's first use.
        if (mPendingAction[pKey] == null) {
            Log.e("initIfNotExitKey", pKey.toString() + " => no queue found in key init it")
            mPendingAction.putIfAbsent(pKey, ConcurrentLinkedQueue())
        }
    }


    /**
     * Runs every runnable queued with [addToQueue] under any key,
     * leaving every queue empty. Called in [onResume].
     */
    fun runOneQueue() {
        // poll removes each runnable before it runs. A runnable added to a queue while that queue
        // is draining also runs before the loop moves on.
        for ((_, runnableList) in mPendingAction) {
            var runnable = runnableList.poll()
            while (runnable != null) {
                runnable.run()
                runnable = runnableList.poll()
            }
        }
        // Each runnable is taken off its queue as it runs, so work queued meanwhile is kept.
    }

    fun runOneQueueByKey(pKey: Int) {
        initIfNotExitKey(pKey)
        // Runs the queue in insertion order without removing anything, then empties it in one step
        // with clearQueueByKey.
        for (runnable in mPendingAction[pKey]!!) {
            runnable?.run()

        }
        clearQueueByKey(pKey)
    }

    fun checkSaveToExecute(pendingRunable: Runnable) {
        if (isActivityVisible) {
            // runOnUiThread runs at once on the UI thread and otherwise posts the runnable.
            runOnUiThread(pendingRunable)
        } else {
            // Work held under key 0 runs at the next onResume through runOneQueue.
            addToQueue(0, pendingRunable)
        }
    }


    /**
     *
     * Get Temp Data Stored in activity
     *
     * @param pKey - key value to retrieve data
     * @param pRemoved : to remove the retrieved data from cache or not
     * @return Generic Data
     */
    fun <T> getTempData(pKey: Int, pRemoved: Boolean): T? {
        val data = mTempData[pKey]
        if (pRemoved) {
            mTempData.remove(pKey)
        }
        // The cast is unchecked. A wrong T fails only where the caller uses the value, not here.
        return data as T
    }

    fun <T> getTempData(pKey: Int): T? {
        // By default the entry is consumed, so a second read of the same key returns null.
        return getTempData(pKey, true)
    }

    fun removeTempData(pKey: Int) {
        mTempData.remove(pKey)
    }

    fun clearTempData() {
        mTempData.clear()
    }

    open fun showLoading() {

        try {
            this.runOnUiThread {
                // The lookup is inside the lambda so the view is touched only on the UI thread.
                // return@runOnUiThread leaves the lambda only.
                val viewById = findViewById<View>(R.id.rld_loading_layout)
                if (viewById == null) {
                    return@runOnUiThread
                }
                if (!this@BaseActivity.isFinishing) {

                    try {
                        // Raises the overlay above its siblings so it covers content added after
                        // it.
                        viewById.bringToFront()

                        viewById.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    open fun hideLoading() {
        // Unlike showLoading, the lookup and the isFinishing check run on the caller's thread.
        // Only the visibility change is posted.
        val view = findViewById<View>(R.id.rld_loading_layout)
        if (view == null) {
            return
        }
        if (!this@BaseActivity.isFinishing) {
            this.runOnUiThread { view.visibility = View.GONE }
        }
    }

    fun addKeyBackCallBack(pIKeyListener: IKeyListener) {
        mKeyListenerList.add(pIKeyListener)
    }

    fun removeKeyBackCallBack(pIKeyListener: IKeyListener) {
        mKeyListenerList.remove(pIKeyListener)
    }

    fun addTouchEventCallBack(pITouchEventCallBack: ITouchEventCallBack) {
        mTouchEventCallBackList.add(pITouchEventCallBack)
    }

    fun removeTouchEventCallBack(pITouchEventCallBack: ITouchEventCallBack) {
        mTouchEventCallBackList.remove(pITouchEventCallBack)
    }

    /**
     * Transact fragment
     *
     * @param f Fragment
     */
    open fun transactFragment(f: BaseFragment) {
        fragmentBackStack.switchFragment(f)
    }

    override fun onBackPressed() {
        // Default back handling runs only when no listener returned true.
        if (!delegateBackEvent()) {

            Log.e("onBackPressed", "No Fragment handle")
            super.onBackPressed()
        }
    }

    fun delegateBackEvent(): Boolean {
        // Listeners are asked in registration order, and the first that returns true stops the
        // search.
        if (!mKeyListenerList.isEmpty()) {
            for (listener in mKeyListenerList) {
                if (listener != null && listener.handleOnBackPress()) {
                    return true
                }
            }
        }
        return false
    }

    abstract fun handleLogOut()

    abstract fun isProductionBuild(): Boolean

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (!mKeyListenerList.isEmpty()) {
            // Every key event, down or up, reaches listeners here before onKeyDown or onKeyUp.
            for (listener in mKeyListenerList) {
                if (listener != null && listener.handleDispatchKeyEvent(event)) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!mTouchEventCallBackList.isEmpty()) {
            for (callBack in mTouchEventCallBackList) {
                // A callback that throws is skipped and the next one is tried.
                try {

                    if (callBack != null) {

                        if (callBack.dispatchTouchEvent(ev)) {
                            return true

                        }
                    }

                } catch (e: Exception) {
                }

            }
        }
        // If the default dispatch throws, the event is reported as consumed.
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Activity.getIntent is not replaced here, so callers needing the newest intent read
        // newIntent.
        this.newIntent = intent
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Order matters: the single pending runnable goes first, then every keyed queue. The flag
        // is set only after both, so checkSaveToExecute calls made by that work are queued under
        // key 0.
        runPendingRunable()
        runOneQueue()
        isActivityVisible = true

    }

    override fun onPause() {
        // The flag is cleared before super.onPause, so work arriving from here on is queued, not
        // run.
        this.isActivityVisible = false
        super.onPause()

    }

    override fun onDestroy() {
        // Removes this instance from ActivityBackStack and cancels all pending Crouton messages
        // before the framework tears the activity down.
        ActivityBackStack.removeActivityInBackStack(this)
        Crouton.cancelAllCroutons()
        super.onDestroy()
    }

    fun logFacebookEvent(event: String) {
        // mLogger is null only before onCreate has run.
        if (mLogger != null) {

            mLogger!!.logEvent(event)
        }
    }

    /**
     * These are var, so any code can change an event name at runtime.
     */
    object FBEvent {
        var EVENT_REGISTERED = "JIONewRegisteredUser"
        var EVENT_HV_BOOKED = "JIOHomeVisitBookingConfirmed"
        var EVENT_TM_BOOKED = "JIOTelemedBookingConfirmed"
        var EVENT_CHAT_DOCTOR = "JIOCareChatStartWithDoctor"
    }

    interface ITouchEventCallBack {
        fun dispatchTouchEvent(ev: MotionEvent): Boolean
    }

    companion object {
        /**
         * Always the simple name of BaseActivity itself, never of the subclass.
         */
        val TAG = BaseActivity::class.java!!.getSimpleName()
    }
}
