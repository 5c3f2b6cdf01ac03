/*
 * Contract for a paged product list: initLoadMore supplies navigation, view model, lifecycle owner
 * and empty-state view, setupProductList attaches a RecyclerView, and observeLoadMoreLiveDatas
 * starts feeding it data.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.LoadMoreViewModel

interface ProductLoadMore {

    fun initLoadMore(
        shoppingNavigationLiveData: MutableLiveData<NavigationEvent>,
        viewModel: LoadMoreViewModel,
        lifecycleOwner: LifecycleOwner,
        noDataView: View
    )

    fun setupProductList(
        context: Context,
        recyclerView: RecyclerView,
        divider: View,
    )

    fun observeLoadMoreLiveDatas()
}
