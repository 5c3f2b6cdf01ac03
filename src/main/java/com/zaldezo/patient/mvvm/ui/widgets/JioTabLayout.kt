/*
 * A rounded card hosting a tab strip for a ViewPager, where each tab shows an icon and a page
 * title. The selected tab's title is white and bold; the others use the body colour and medium
 * weight. initData must run before select or any page change, since it sets viewPager and the
 * fonts. It then installs the tab view factory, binds the pager and routes page selections to
 * setSelectedPosition. setSelectedPosition restyles the old and new tabs and notifies
 * onPageChanged.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.showView
import kotlinx.android.synthetic.main.widget_tab_layout.view.smartTabLayout

class JioTabLayout : CardView {

    lateinit var viewPager: ViewPager

    /**
     * Index of the tab currently styled as selected. setSelectedPosition reads it to reset that
     * tab before overwriting it.
     */
    var selectedIndex = 0
    lateinit var listOfIcons: List<Int>

    /**
     * Receives the new index on every restyle, including the calls made while tabs are being
     * built.
     */
    var onPageChanged: ((Int) -> Unit)? = null
    var initialized = false
    var typefaceBold: Typeface? = null
    var typefaceNormal: Typeface? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_tab_layout, this, true)
        setContentPadding(0, 0, 0, 0)
        clipToPadding = true
        radius = resources.getDimension(R.dimen.space_27)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_tab_layout, this, true)
        setContentPadding(0, 0, 0, 0)
        clipToPadding = true
        radius = resources.getDimension(R.dimen.space_27)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.widget_tab_layout, this, true)
        setContentPadding(0, 0, 0, 0)
        clipToPadding = true
        radius = resources.getDimension(R.dimen.space_27)
    }

    fun initData(listOfIcons: List<Int>, viewPager: ViewPager) {
        initialized = true
        this.viewPager = viewPager
        typefaceBold = ResourcesCompat.getFont(this.context, R.font.avenir_next_bold)
        typefaceNormal = ResourcesCompat.getFont(this.context, R.font.avenir_next_medium)

        this.listOfIcons = listOfIcons

        // Icons and titles are looked up by position modulo the icon count. With 3 icons, tab 4
        // uses 4 % 3 = 1, so it gets icon 1 and title 1.
        smartTabLayout.setCustomTabView { container, position, adapter ->
            val view = LayoutInflater.from(context).inflate(R.layout.view_custom_tab, container, false)
            val container = view as ViewGroup
            (container.getChildAt(0) as ImageView).setImageResource(listOfIcons[position % listOfIcons.size])
            (container.getChildAt(1) as TextView).text = adapter.getPageTitle(position % listOfIcons.size)
            // Reapplies the stored selection as each tab is created. A tab that getTabAt returns
            // as null is skipped by the safe calls.
            setSelectedPosition(selectedIndex)
            view
        }

        smartTabLayout.setViewPager(viewPager)
        smartTabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                setSelectedPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        smartTabLayout.showView()
    }

    private fun setSelectedPosition(index: Int) {
        // The previous tab is reset before the new one is styled, so when index equals
        // selectedIndex that tab still ends up highlighted.
        smartTabLayout.getTabAt(selectedIndex)?.apply {
            ((this as ViewGroup).getChildAt(1) as TextView).run {
                setTextColor(resources.getColor(R.color.body_text))
                typeface = typefaceNormal
            }
        }
        smartTabLayout.getTabAt(index)?.apply {
            ((this as ViewGroup).getChildAt(1) as TextView).run {
                setTextColor(resources.getColor(R.color.color_white))
                typeface = typefaceBold
            }
        }
        selectedIndex = index
        onPageChanged?.invoke(index)
    }

    /**
     * Animates the pager to the page. When the page actually changes, the listener installed in
     * initData restyles the tabs and fires onPageChanged. Calling this before initData fails
     * because viewPager is still uninitialized.
     */
    fun select(position: Int) {
        viewPager.setCurrentItem(position, true)
    }
}
