/*
 * Supplies ViewPager pages from an array of page enums. At each position it inflates that entry's
 * layout, and ABOUT or PROCESS entries get their web view set up and pointed at the entry's
 * pageURL. Each page object is the inflated layout itself, which isViewFromObject compares against
 * and destroyItem removes. Because getItemPosition reports every page as gone,
 * notifyDataSetChanged rebuilds and reloads all pages.
 */
package com.zaldezo.patient.mvvm.ui.booking.video_consultation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.viewpager.widget.PagerAdapter
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.WebViewUtil

class VideoConsultationAboutPagerAdapter(val context: Context, val dataSet: Array<VideoConsultationAboutPagerEnum>) : PagerAdapter() {

    /**
     * Holds the web view of the most recently built ABOUT page, and the next field does the same
     * for PROCESS.
     */
    private var aboutWebView: WebView? = null
    private var processWebView: WebView? = null

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val resId: Int = dataSet[position].layoutResId
        val inflater = LayoutInflater.from(context)

        // Inflated without attaching, so the page root is returned, then added by hand and used as
        // the page object.
        val layout: ViewGroup = inflater.inflate(resId, collection, false) as ViewGroup
        collection.addView(layout)


        if (dataSet[position] == VideoConsultationAboutPagerEnum.ABOUT) {
            aboutWebView = layout.findViewById(R.id.lpvca_webview)
            aboutWebView?.let {
                WebViewUtil.setupBasicWebView(it)
                it.loadUrl(dataSet[position].pageURL)
                it.webViewClient = WebViewUtil.getBasicWebViewClient(null)
            }
        }

        if (dataSet[position] == VideoConsultationAboutPagerEnum.PROCESS) {
            processWebView = layout.findViewById(R.id.lpvca_webview)
            processWebView?.let {
                WebViewUtil.setupBasicWebView(it)
                it.loadUrl(dataSet[position].pageURL)
                it.webViewClient = WebViewUtil.getBasicWebViewClient(null)
            }
        }

        return layout
    }

    override fun getPageTitle(position: Int): CharSequence = context.getString(dataSet[position].pageTitle)

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int = dataSet.size

    /**
     * Makes notifyDataSetChanged drop and re-instantiate every page, so updated enum data reaches
     * the web views.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
