// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): the embeddable grid of the device's images and videos.
package com.nguyenhoanglam.imagepicker.ui.imagepicker

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.nguyenhoanglam.imagepicker.helper.GlideHelper
import com.nguyenhoanglam.imagepicker.helper.LayoutManagerHelper
import com.nguyenhoanglam.imagepicker.listener.OnImageSelectListener
import com.nguyenhoanglam.imagepicker.model.GridCount
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.widget.GridSpacingItemDecoration
import java.util.concurrent.Executors

/**
 * Shows the images and videos of the shared storage in a grid; a tap hands the item (with a first
 * frame in videoThumb for videos) to the listener's onSingleModeImageSelected.
 */
class ImageFragment : Fragment() {

    private var gridCount = GridCount(3, 5)
    private var listener: OnImageSelectListener? = null
    private val items = ArrayList<Pair<Image, Boolean>>()
    private val adapter = MediaAdapter()
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private val loader = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun newInstance(gridCount: GridCount, listener: OnImageSelectListener?): ImageFragment {
            val fragment = ImageFragment()
            fragment.gridCount = gridCount
            fragment.listener = listener
            return fragment
        }
    }

    private fun selectListener(): OnImageSelectListener? =
        listener ?: (parentFragment as? OnImageSelectListener) ?: (activity as? OnImageSelectListener)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val recyclerView = RecyclerView(context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val layoutManager = LayoutManagerHelper.newInstance(context, gridCount)
        recyclerView.layoutManager = layoutManager
        val spacing = (2 * resources.displayMetrics.density).toInt()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(layoutManager.spanCount, spacing))
        recyclerView.adapter = adapter
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchImagesAndVideos()
    }

    /** Reads the media list again (off the main thread) and shows it. */
    fun fetchImagesAndVideos() {
        val context = context?.applicationContext ?: return
        loader.execute {
            val media = MediaFiles.loadImagesAndVideos(context)
            mainHandler.post {
                items.clear()
                items.addAll(media)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun onItemClicked(context: Context, image: Image, isVideo: Boolean) {
        if (!isVideo) {
            selectListener()?.onSingleModeImageSelected(image)
            return
        }
        val appContext = context.applicationContext
        loader.execute {
            val picked = image.copy(videoThumb = MediaFiles.videoFrame(appContext, image.uri))
            mainHandler.post {
                if (isAdded) selectListener()?.onSingleModeImageSelected(picked)
            }
        }
    }

    private inner class MediaHolder(val root: FrameLayout, val image: ImageView, val play: TextView) :
        RecyclerView.ViewHolder(root)

    private inner class MediaAdapter : RecyclerView.Adapter<MediaHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaHolder {
            val context = parent.context
            val root = object : FrameLayout(context) {
                override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec) // square cells
                }
            }
            root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setBackgroundColor(Color.LTGRAY)
            root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val play = TextView(context)
            play.text = "\u25B6"
            play.setTextColor(Color.WHITE)
            play.textSize = 22f
            root.addView(play, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            return MediaHolder(root, image, play)
        }

        override fun onBindViewHolder(holder: MediaHolder, position: Int) {
            val (image, isVideo) = items[position]
            GlideHelper.loadImage(holder.image, image.uri)
            holder.play.visibility = if (isVideo) View.VISIBLE else View.GONE
            holder.root.contentDescription = image.name
            holder.root.setOnClickListener { onItemClicked(it.context, image, isVideo) }
        }

        override fun getItemCount(): Int = items.size
    }
}
