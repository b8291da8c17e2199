package com.bratalia.subtitlesadded.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages are the pager's own children from the layout, in order. With removeOnDestroy a page
 * leaves the pager when destroyed and comes back when instantiated again.
 */
class MyViewPagerAdapter(private val pageCount: Int, private val removeOnDestroy: Boolean) : PagerAdapter() {
    private val pages = arrayOfNulls<View>(pageCount)

    override fun getCount(): Int = pageCount

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position] ?: container.getChildAt(position).also { pages[position] = it }
        if (page.parent == null) container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (removeOnDestroy) container.removeView(obj as View)
    }
}
