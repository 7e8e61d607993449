/*
 * Keeps a row of tab views in a horizontal LinearLayout in step with a ViewPager. setViewPager
 * hooks the strip's page listener into the pager and builds one tab per adapter page, and each tab
 * click selects its page. While pages scroll, the listener records position and offset, centres
 * the current tab and redraws. onDraw then slides the indicator between the current and next tab
 * by that offset and paints a dot on tabs tagged "new". Page events are also forwarded to a
 * delegate listener.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * Scrollable row of tabs for a ViewPager with an indicator under the selected tab. A tab view
 * tagged "new" shows a red dot until its page is selected.
 */
class PagerSlidingTabStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    interface TabCustomViewProvider {
        fun getPageTabCustomView(tabIndex: Int): View
    }

    interface RedDotImageRemoveListener {
        fun removeImage(position: Int)
    }

    /**
     * Receives the page index of each tab the user clicks, after the pager has been moved to that
     * page.
     */
    interface TabListener {
        fun clickedTordaRix(pageIndex: Int)
    }

    private val tabsContainer = LinearLayout(context)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val redDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val density = resources.displayMetrics.density
    private var pager: ViewPager? = null
    private var listener: TabListener? = null
    private var redDotListener: RedDotImageRemoveListener? = null
    private var delegatePageListener: ViewPager.OnPageChangeListener? = null
    /**
     * The page the indicator starts from and the fraction, from 0 to under 1, of the way to the
     * next page; both are set while the pager scrolls and read by onDraw.
     */
    private var currentPosition = 0
    private var currentOffset = 0f

    private val pageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            currentPosition = position
            currentOffset = positionOffset
            // The scroll target puts the tab's centre at the strip's centre. For example, a tab at
            // left 500 with width 100 in a 400-wide strip scrolls to 500-200+50 = 350.
            tabsContainer.getChildAt(position)?.let { smoothScrollTo(it.left - width / 2 + it.width / 2, 0) }
            invalidate()
            delegatePageListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            val tab = tabsContainer.getChildAt(position)
            // Clearing the tag removes the dot on the next draw and tells the red dot listener. A
            // page selected again later no longer has the tag, so the listener is not called a
            // second time.
            if (tab?.tag == NEW) {
                tab.tag = null
                invalidate()
                redDotListener?.removeImage(position)
            }
            delegatePageListener?.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            delegatePageListener?.onPageScrollStateChanged(state)
        }
    }

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        tabsContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(pager: ViewPager) {
        // Detaches from any previous pager first, so its events no longer move this strip.
        this.pager?.removeOnPageChangeListener(pageListener)
        this.pager = pager
        pager.addOnPageChangeListener(pageListener)
        currentPosition = pager.currentItem
        notifyDataSetChanged()
    }

    fun setListener(listener: TabListener?) {
        this.listener = listener
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        delegatePageListener = listener
    }

    fun setOnRedDotImageRemoveListener(listener: RedDotImageRemoveListener?) {
        redDotListener = listener
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    /**
     * Rebuilds all tabs from the adapter's page count; call it after the adapter's pages change.
     * With no pager or adapter the row ends up empty.
     */
    fun notifyDataSetChanged() {
        tabsContainer.removeAllViews()
        val count = pager?.adapter?.count ?: 0
        for (position in 0 until count) tabsContainer.addView(newTab(position))
        invalidate()
    }

    /**
     * Rebuilds the tab of one page, e.g. after its pack changed.
     */
    fun notifyItemChanged(position: Int) {
        if (position < 0 || position >= tabsContainer.childCount) return
        tabsContainer.removeViewAt(position)
        tabsContainer.addView(newTab(position), position)
        invalidate()
    }

    private fun newTab(position: Int): View {
        val adapter = pager?.adapter
        // An adapter that implements TabCustomViewProvider supplies its own tab view; otherwise a
        // plain TextView shows the page title.
        val tab = (adapter as? TabCustomViewProvider)?.getPageTabCustomView(position)
            ?: TextView(context).apply { text = adapter?.getPageTitle(position) }
        tab.isFocusable = true
        tab.setOnClickListener {
            pager?.currentItem = position
            listener?.clickedTordaRix(position)
        }
        return tab
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val current = tabsContainer.getChildAt(currentPosition) ?: return
        var left = current.left.toFloat()
        var right = current.right.toFloat()
        // Moves both edges toward the next tab. At offset 0.25, between tabs spanning 0-100 and
        // 100-300, the indicator spans 25-150.
        tabsContainer.getChildAt(currentPosition + 1)?.takeIf { currentOffset > 0f }?.let { next ->
            left += (next.left - left) * currentOffset
            right += (next.right - right) * currentOffset
        }
        // The indicator is a bar 2 dp tall along the bottom edge. Red dots sit 8 dp in from the
        // tab's top-right corner, with a 4 dp radius.
        canvas.drawRect(left, height - 2 * density, right, height.toFloat(), indicatorPaint)
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i)
            if (tab.tag == NEW) canvas.drawCircle(tab.right - 8 * density, tab.top + 8 * density, 4 * density, redDotPaint)
        }
    }

    private companion object {
        const val NEW = "new"
    }
}
