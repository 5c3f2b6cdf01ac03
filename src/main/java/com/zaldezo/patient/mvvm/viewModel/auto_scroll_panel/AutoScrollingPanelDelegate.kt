/*
 * Moves a panel position forward on a repeating timer. On each tick, on the main thread,
 * nextPanelPositionLiveData goes up by one and wraps to 0 at the list size. cancelAutoScrolling
 * stops the timer and clears the position.
 */
package com.zaldezo.patient.mvvm.viewModel.auto_scroll_panel

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class AutoScrollingPanelDelegate: AutoScrollingPanel {

    override var autoScrollingDisposable: Disposable? = null
    override val nextPanelPositionLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    override fun setUpAutoScrolling(autoScrolling: Boolean?, interval: Long?, panelListSize: Int) {
        // Starts only when enabled with an interval and no active timer; a null or disposed
        // disposable both count as inactive, so repeated calls don't stack timers.
        if (autoScrolling == true && interval != null && autoScrollingDisposable?.isDisposed != false) {
            autoScrollingDisposable = Observable
                .interval(interval, interval, TimeUnit.MILLISECONDS)
                .takeUntil { autoScrollingDisposable == null } // Infinite loop, so stop if disposable is out of reference
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null position counts as 0, so with panelListSize 3 the positions go 1, 2,
                    // 0, 1.
                    val nextPosition = if ((nextPanelPositionLiveData.value ?: 0) + 1 != panelListSize) {
                        (nextPanelPositionLiveData.value ?: 0) + 1
                    } else {
                        0
                    }
                    nextPanelPositionLiveData.value = nextPosition
                }, {
                    it.printStackTrace()
                })
        }
    }

    override fun cancelAutoScrolling() {
        autoScrollingDisposable?.dispose()
        // Clearing the position makes a restarted timer begin again at 1 on its first tick.
        nextPanelPositionLiveData.value = null
    }
}
