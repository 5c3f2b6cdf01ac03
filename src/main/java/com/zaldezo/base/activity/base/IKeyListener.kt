package com.zaldezo.base.activity.base

import android.view.KeyEvent

/**
 * Key callbacks a fragment registers on its BaseActivity (addKeyBackCallBack). The activity asks
 * each listener in registration order; the first one returning true consumes the event.
 */
interface IKeyListener {
    fun handleOnBackPress(): Boolean

    fun handleOnKeyUp(keyCode: Int, event: KeyEvent): Boolean

    fun handleOnKeyDown(keyCode: Int, event: KeyEvent): Boolean

    fun handleDispatchKeyEvent(event: KeyEvent): Boolean
}
