// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): adapter base holding context and inflater.
package com.nguyenhoanglam.imagepicker.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<T : RecyclerView.ViewHolder>(val context: Context) :
    RecyclerView.Adapter<T>() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
}
