/*
 * Supplies ViewPager pages, one per HomePanel, each showing the panel's text and a Glide-loaded
 * image laid over a background image. instantiateItem adds the inflated page to the pager
 * container and returns that same view as the page key. That is why isViewFromObject can compare
 * by identity and destroyItem can remove the key after casting it back to View. A tap on a page
 * sends that page's panel to the click callback.
 */
package com.zaldezo.patient.mvvm.ui.adapter.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.home.HomePanel

class HomePanelAdapter(
    private val context: Context,
    private val homePanelList: List<HomePanel>,
    private val onPanelClickListener: (panel: HomePanel) -> Unit
) : PagerAdapter() {

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.item_home_panel, collection, false) as ViewGroup

        // PagerAdapter does not attach pages itself, so the page must be added to the container
        // here before it is returned.
        collection.addView(layout)

        val imageBackgroundIv = layout.findViewById<ImageView>(
            R.id.ihp_image_background_iv
        )
        val imageIv = layout.findViewById<ImageView>(
            R.id.ihp_image_iv
        )
        val textTv = layout.findViewById<TextView>(
            R.id.ihp_text_tv
        )
        Glide.with(context)
            .load(homePanelList[position].imageURL)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide go on with its normal failure handling, and the
                    // background image stays visible because it is hidden only on success.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The background view is hidden only once the image is ready, and returning
                    // false still lets Glide put the drawable into imageIv.
                    imageBackgroundIv?.visibility = View.GONE
                    return false
                }
            })
            .into(imageIv)
        textTv.text = homePanelList[position].text

        layout.findViewById<View>(R.id.ihp_root).setOnClickListener {
            onPanelClickListener(homePanelList[position])
        }

        // The view itself is the key object, which is what isViewFromObject and destroyItem rely
        // on.
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return homePanelList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

}
