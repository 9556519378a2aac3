/*
 * Shows one topic tag's campaign as a vertical block: title, date range, an expandable
 * description, a state badge and, for awarded campaigns, a horizontal row of winners. init
 * inflates the layout, sets up the winners row, and hides the whole view. bindTopicTag shows the
 * view only when the detail carries a non-null activity. It resets the description's expand state
 * and hides the prize section on every call, so rebinding the same instance does not keep the
 * previous winners visible. The "view more" button opens PrizeListActivity for the bound tag id.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvonor.android.databinding.LayoutTopicActivityDetailBinding
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import date.DateFormatter
import de.com.belvonor.android.R
import app.util.DensityUtil
import model.TopicTagDetail
import java.util.Calendar

class TopicTagActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: LayoutTopicActivityDetailBinding

    /**
     * One adapter is reused across binds; its data is replaced only in the "prize" state.
     */
    private val prizeAdapter = TopicPrizeSubAdapter(context, LinearLayoutHelper())

    init {
        binding = LayoutTopicActivityDetailBinding.inflate(LayoutInflater.from(context), this, true)
        orientation = VERTICAL
        binding.prizeRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = prizeAdapter
            addItemDecoration(object :RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Adds 9dp before the first item and after the last item, which gives the row
                    // end margins with no gaps between items. With a single item, only the left
                    // inset applies, because the first branch wins.
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) {
                        outRect.left = DensityUtil.dpToPx(9.0f)
                    } else if (position >= prizeAdapter.itemCount - 1) {
                        outRect.right = DensityUtil.dpToPx(9.0f)
                    }
                }
            })
        }
        // Kept hidden until bindTopicTag receives an activity.
        binding.root.visibility = GONE
    }

    /**
     * Uses short MM/dd only when both ends fall in the current year. For example, if it is now
     * year Y, a range inside Y gives "03/01 - 03/20", while a range that starts in Y-1 prints
     * yyyy/MM/dd for both ends.
     */
    private fun formatDateRange(beginTime: Long, endTime: Long): String {
        // One Calendar in the default time zone is reset three times to read the year of now, of
        // the begin time and of the end time.
        val startYear = Calendar.getInstance()
        startYear.timeInMillis = System.currentTimeMillis()
        val currentYear = startYear.get(Calendar.YEAR)
        startYear.timeInMillis = beginTime
        val startYear1 = startYear.get(Calendar.YEAR)
        startYear.timeInMillis = endTime
        val startYear2 = startYear.get(Calendar.YEAR)
        if (currentYear == startYear1 && currentYear == startYear2) {
            return String.format("%s - %s", DateFormatter.format(beginTime,"MM/dd"), DateFormatter.format(endTime,"MM/dd"))
        } else {
            return String.format("%s - %s", DateFormatter.format(beginTime,"yyyy/MM/dd"), DateFormatter.format(endTime,"yyyy/MM/dd"))
        }
    }

    /**
     * The icon follows the expand state, and the arrow is hidden whenever the description's
     * lineEndIndex reports -1.
     */
    private fun updateExpandArrow(isExpand: Boolean) {
        binding.arrowImage.apply {
            setImageResource(if(isExpand) R.drawable.svg_ic_arrow_drop_down else R.drawable.svg_ic_arrow_drop_up)
            visibility = if(-1 == binding.descriptionText.lineEndIndex) GONE else VISIBLE
        }
    }

    private fun openPrizeList(tagId: Int, view: View) {
        // The tag id travels under the "tagid" extra, and the view's own context starts the
        // activity.
        val intent = Intent(context, PrizeListActivity::class.java)
        intent.putExtra("tagid", tagId)
        context.startActivity(intent)
    }

    fun bindTopicTag(tagId: Int, topicTag: TopicTagDetail) {
        val activity = topicTag.activity
        binding.root.visibility = if (activity != null) VISIBLE else GONE
        activity?.also {
            // Resets the expand state before new text is set, so an expanded description from an
            // earlier bind does not carry over.
            binding.descriptionText.resetExpandState()
            binding.descriptionText.setText(it.description)
            binding.descriptionText.setOnExpandedClickListener { state ->
                updateExpandArrow(state)
            }
            binding.timeText.text = "活动时间：${formatDateRange(it.beginTime, it.endTime)}"
            binding.titleText.text = it.title
            // Hidden by default; only the "prize" state with a non-empty winner list shows it
            // again.
            binding.prizeLayout.visibility = GONE
            binding.prizeFlag.visibility = if (topicTag.isHasPrize) VISIBLE else GONE
            // An unknown state string leaves the badge text and background from any earlier bind.
            when (it.state) {
                "running" -> {
                    binding.stateText.text = "进行中"
                    binding.stateText.setBackgroundResource(R.drawable.bg_radius_50e3c2)
                }
                "prize" -> {
                    binding.stateText.text = "已颁奖"
                    binding.stateText.setBackgroundResource(R.drawable.bg_radius_c0c0c0)
                    topicTag.prizeUsers?.also { prizeUsers ->
                        if (!prizeUsers.isNullOrEmpty()) {
                            binding.prizeLayout.visibility = VISIBLE
                            prizeAdapter.setData(topicTag.prizeUsers)
                            binding.viewMoreButton.setOnClickListener {
                                openPrizeList(tagId, it )
                            }
                            // Shown only when the total count is higher than the listed winners: a
                            // count of 12 with 5 users shows it, and a count of 5 with 5 users
                            // hides it.
                            binding.viewMoreButton.visibility = if(topicTag.prizeUserCount > prizeUsers.size) VISIBLE else GONE
                        }
                    }
                }
                "to_be_running" -> {
                    binding.stateText.text = "即将开始"
                    binding.stateText.setBackgroundResource(R.drawable.bg_radius_50e3c2)
                }
                "over" -> {
                    binding.stateText.text = "已结束"
                    binding.stateText.setBackgroundResource(R.drawable.bg_radius_c0c0c0)
                }
                else -> {}
            }
        }
    }

}
