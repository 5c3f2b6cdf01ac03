package com.zaldezo.patient.mvvm.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Reports each time the soft keyboard opens or closes over [activity], until the activity pauses.
 * The current state is reported once right away.
 */
class KeyboardEventListener(
    private val activity: AppCompatActivity,
    private val callback: (isOpened: Boolean) -> Unit
) : LifecycleObserver {

    private var lastState: Boolean = isKeyboardOpen()

    private val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val state = isKeyboardOpen()
        if (state != lastState) {
            lastState = state
            callback(state)
        }
    }

    init {
        callback(lastState)
        rootView().viewTreeObserver.addOnGlobalLayoutListener(listener)
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        rootView().viewTreeObserver.removeOnGlobalLayoutListener(listener)
        activity.lifecycle.removeObserver(this)
    }

    private fun rootView(): View = activity.window.decorView.rootView

    /** Open when the visible window area is shorter than the root by more than 15 %. */
    private fun isKeyboardOpen(): Boolean {
        val root = rootView()
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val height = root.height
        return height > 0 && height - visible.bottom > height * KEYBOARD_MIN_RATIO
    }

    private companion object {
        const val KEYBOARD_MIN_RATIO = 0.15f
    }
}
