/*
 * Vertical LinearLayout holding one horizontal RecyclerView of PushFilter items driven by
 * PushMessageHeaderAdapter. Every constructor builds the list through initView, and an item
 * decoration sets the spacing. updateDatas swaps in new filters, then either selects the filter
 * whose id equals a positive numeric store id, by calling the click listener as a tap would, or
 * scrolls to the filter already marked selected. Assigning onItemClickListener forwards it to the
 * adapter, so row taps and selection from updateDatas reach the same listener.
 */
package com.draleren.expressnews.push.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import extensions.scrollToPosition
import listener.OnItemClickListener
import com.draleren.expressnews.kotlin.utils.StringUtils
import com.draleren.expressnews.kotlin.utils.dp2px
import com.draleren.expressnews.push.adapter.PushMessageHeaderAdapter
import push.PushFilter

class PushMessageHeaderLayout : LinearLayout {

    var onItemClickListener: OnItemClickListener? = null
        set(value) {
            // Only a non-null value reaches the adapter; assigning null keeps the adapter's
            // previous listener.
            value?.let { pushMessageHeaderAdapter.onItemClickListener = value }
            field = value
        }
    var recyvle: RecyclerView? = null
    var mDatas: MutableList<PushFilter> = ArrayList()
    /**
     * Property initializers run before any constructor body, so the adapter exists when initView
     * attaches it; it starts on the same empty list as mDatas.
     */
    var pushMessageHeaderAdapter = PushMessageHeaderAdapter(mDatas)

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = VERTICAL
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        recyclerView.adapter = pushMessageHeaderAdapter

        val itemMargin = recyclerView.dp2px(15)
        val vertivalItemMargin = recyclerView.dp2px(14)
        // Every item gets 15dp on its right and 14dp above and below; only position 0 also gets
        // 15dp on its left, so gaps between items stay 15dp instead of 30dp.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                outRect.right = itemMargin
                outRect.bottom = vertivalItemMargin
                outRect.top = vertivalItemMargin
                if (position == 0) {
                    outRect.left = itemMargin
                }
            }
        })
        recyvle = recyclerView
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(recyclerView, lp)
    }

    fun updateDatas(datas: MutableList<PushFilter>, storeId: String?) {
        // The loops below read this new list, not the one the layout started with.
        this.mDatas = datas
        pushMessageHeaderAdapter.replaceData(datas)

        // a positive numeric store id selects the matching filter; otherwise scroll to the selected one
        val isNum = StringUtils.isNumeric(storeId)
        // The numeric check runs before toInt; e.g. "12" selects the filter whose id is "12",
        // while "0" falls to the else branch.
        if (isNum && storeId!!.toInt() > 0) {
            for (i in 0 until this.mDatas.size) {
                val pushFilter = this.mDatas[i]
                if (storeId == pushFilter.id) {
                    // Selection happens only through onItemClickListener, so it must be set before
                    // this call; the loop stops at the first match.
                    onItemClickListener!!.onItemClick(i, pushFilter)
                    recyvle.scrollToPosition(position = i, xOffset = dp2px(150))
                    break
                }
            }
        } else {
            // Without a positive numeric id nothing is selected here; the list only scrolls to the
            // first filter already flagged isSelected, if any.
            for (i in this.mDatas.indices) {
                val pushFilter = this.mDatas[i]
                if (pushFilter.isSelected) {
                    recyvle.scrollToPosition(position = i, xOffset = dp2px(150))
                    break
                }
            }
        }
    }
}
