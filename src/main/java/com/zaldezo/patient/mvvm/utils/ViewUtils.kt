package com.zaldezo.patient.mvvm.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zaldezo.patient.R

class ViewUtils{
    companion object {

        @JvmStatic
        fun getDividerShowHideListener(divider: View) = object :
            RecyclerView.OnScrollListener() {
            // Sum of all dy since this listener was attached, so each RecyclerView needs its own
            // listener.
            var currentScrollPosition = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentScrollPosition += dy
                showHideDividerBasedOnCurrentScrollPosition(
                    currentScrollPosition,
                    divider
                )
            }
        }

        fun showHideDividerBasedOnCurrentScrollPosition(
            currentScrollPosition: Int,
            divider: View?
        ) {
            if (null != divider) {
                when (currentScrollPosition) {
                    // Hidden only at exactly the top. INVISIBLE keeps the divider's space, so
                    // content does not shift.
                    0 -> divider.visibility = View.INVISIBLE
                    else -> divider.visibility = View.VISIBLE
                }
            }
        }


        fun setRegularTypeFaceToTab(context: Context?, tabLayout: TabLayout, tab: TabLayout.Tab?){
            setTypefaceToTab(context,tabLayout, tab, R.font.avenir_next_regular)
        }

        fun setMediumTypeFaceToTab(context: Context?, tabLayout: TabLayout, tab: TabLayout.Tab?){
            setTypefaceToTab(context,tabLayout, tab, R.font.avenir_next_medium)
        }

        fun setBoldTypeFaceToTab(context: Context?, tabLayout: TabLayout, tab: TabLayout.Tab?){
            setTypefaceToTab(context,tabLayout, tab, R.font.avenir_next_bold)
        }

        private fun setTypefaceToTab(context: Context?, tabLayout: TabLayout, tab: TabLayout.Tab?, fontID: Int){
            if (tab != null && context != null){
                try {
                    // Expects the first child to hold one LinearLayout per tab. A different layout
                    // throws, the exception is swallowed and the font stays unchanged.
                    val vg = tabLayout.getChildAt(0) as ViewGroup
                    val vgTab = vg.getChildAt(tab.position) as LinearLayout
                    // The tab's title text is the second child of the tab view
                    val tabViewChild: TextView = vgTab.getChildAt(1) as TextView
                    tabViewChild.typeface = ResourcesCompat.getFont(context,fontID)
                } catch (e: Exception){}
            }
        }


        fun hideDividerForLastItem(currentPosition: Int?, dataListSize: Int?, divider: View?) {
            if (null == currentPosition || null == dataListSize || null == divider) {
                return
            }

            when (currentPosition) {
                RecyclerView.NO_POSITION -> divider.visibility = View.VISIBLE
                // With an empty list this is -1, which equals NO_POSITION, so the branch above
                // wins and the divider stays visible.
                dataListSize - 1 -> divider.visibility = View.GONE
                else -> divider.visibility = View.VISIBLE
            }
        }
    }
}
