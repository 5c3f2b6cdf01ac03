/*
 * Contract for a component that advances a panel position on a timer, publishes it through
 * LiveData and can stop.
 */
package com.zaldezo.patient.mvvm.viewModel.auto_scroll_panel

import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.Disposable

interface AutoScrollingPanel {

    var autoScrollingDisposable: Disposable?

    val nextPanelPositionLiveData: MutableLiveData<Int>

    fun setUpAutoScrolling(autoScrolling: Boolean?, interval: Long?, panelListSize: Int)

    fun cancelAutoScrolling()
}
