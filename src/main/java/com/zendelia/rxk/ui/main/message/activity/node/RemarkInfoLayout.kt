/*
 * A card view that inflates its own layout and fills a time, creator, remark and approval-status
 * row from values given by the caller. Child views are found through a per-id cache, so the
 * setters reach them by id without repeated tree searches. The remark setter measures the text
 * against a width taken from the screen size. When the text wraps, it collapses to one line behind
 * a tap toggle. The status setter pairs each approval state with a text color and a background.
 */
package com.zendelia.rxk.ui.main.message.activity.node

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util.dpToPx
import app.util.getLimitedLineCount
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ScreenUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.util.ResourceUtils

/**
 * @className: RemarkInfoLayout
 * @description: 备注信息
 */
class RemarkInfoLayout : FrameLayout {

    /**
     * Maps a view id to its child view. getOrPut treats a stored null as absent, so an id that was
     * not found is searched again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Approval states, each carrying the label written into the status view; NONE carries an empty
     * label.
     */
    enum class ApproveStatus(private var title: String) {
        PASS("同意流程"),
        REFUSE("驳回流程"),
        RECALL("撤回流程"),
        CREATE("发起流程"),
        RE_APPROVE("重新送审"),
        COMPLETE("已完成"),
        APPROVING("审批中"),
        NONE("");

        fun getTitle(): String {
            return title
        }
    }

    /** 显示文本内容的视图的长度 */
    private val remarkInfoViewLength by lazy { ScreenUtils.getScreenWidth() - 58.dpToPx() }

    /**
     * Both constructors inflate the layout attached to this frame, so the child ids exist before
     * any setter runs.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflateLayout(context)
    }

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(2131558941, this, true)
    }

    /**
     * 设置时间文本
     * @param dateStr 时间字符串
     */
    fun setCreateTimeText(dateStr: String?) {
        // Null and empty input both end as empty text; otherwise the string with seconds is parsed
        // and written back without seconds.
        val date = dateStr?.let { if (it.isEmpty()) "" else DateUtils.formatDate(
            DateUtils.parseDate(it, "yyyy-MM-dd HH:mm:ss"),
            "yyyy-MM-dd HH:mm"
        ) }
        (findCachedView(R.id.createTime) as AppCompatTextView).text = date.orEmpty()
    }

    /**
     * 设置创建者文本
     * @param text
     */
    fun setCreatorText(text: String) {
        (findCachedView(R.id.creator) as AppCompatTextView).text = text
    }

    /**
     * 设置备注信息文本
     * @param text
     */
    fun setRemarkText(text: String) {
        (findCachedView(R.id.desc1) as AppCompatTextView).text = text
        // Line count at the width taken from the screen, measured after the new text is set; the
        // click handler below keeps this value.
        val lines = (findCachedView(R.id.desc1) as AppCompatTextView).getLimitedLineCount(remarkInfoViewLength)
        if (lines <= 1) {
            (findCachedView(R.id.moreDesc) as AppCompatImageView).visibility = GONE
        }else{
            (findCachedView(R.id.moreDesc) as AppCompatImageView).visibility = VISIBLE
        }
        (findCachedView(R.id.desc1) as AppCompatTextView).visibility = if (text.isBlank()) GONE else VISIBLE
        // Only wrapping text is collapsed and given a toggle. For example, with 3 lines it starts
        // at maxLines 1 with the collapsed icon. A tap sets maxLines to 3 and swaps the icon. A
        // second tap finds 3 not above 3 and returns to 1.
        when {
            lines > 1 -> {
                (findCachedView(R.id.desc1) as AppCompatTextView).maxLines = 1
                (findCachedView(R.id.moreDesc) as AppCompatImageView).setBackgroundResource(2131689647)

                (findCachedView(R.id.desc1) as AppCompatTextView).setOnClickDebounced {
                    // The current maxLines decides the direction: below the stored count means
                    // collapsed, so expand; otherwise collapse.
                    if (lines >  (findCachedView(R.id.desc1) as AppCompatTextView).maxLines) {
                        (findCachedView(R.id.desc1) as AppCompatTextView).maxLines = lines
                        (findCachedView(R.id.moreDesc) as AppCompatImageView).setBackgroundResource(2131689649)
                    } else {
                        (findCachedView(R.id.desc1) as AppCompatTextView).maxLines = 1
                        (findCachedView(R.id.moreDesc) as AppCompatImageView).setBackgroundResource(2131689647)
                    }
                }
            }
        }

    }

    /**
     * 设置审批状态
     * @param approveStatus
     */
    fun setStatus(approveStatus: ApproveStatus) {
        val status = findCachedView(R.id.status) as AppCompatTextView
        status.text = approveStatus.getTitle()
        // REFUSE, APPROVING, RECALL and PASS each get their own color and background; CREATE,
        // RE_APPROVE, COMPLETE and NONE share the else branch.
        when(approveStatus) {
            //驳回
            ApproveStatus.REFUSE -> {
                status.setTextColor(ResourceUtils.getColor(2131099751))
                status.setBackgroundResource(2131231151)
            }
            //审批中
            ApproveStatus.APPROVING -> {
                status.setTextColor(ResourceUtils.getColor(2131099748))
                status.setBackgroundResource(2131231148)
            }
            //撤回
            ApproveStatus.RECALL -> {
                status.setTextColor(ResourceUtils.getColor(2131099750))
                status.setBackgroundResource(2131231149)
            }

            //同意流程
            ApproveStatus.PASS -> {
                status.setTextColor(ResourceUtils.getColor(2131099749))
                status.setBackgroundResource(2131231150)
            }
            else -> {
                status.setTextColor(ResourceUtils.getColor(2131099686))
                status.setBackgroundResource(com.lljjcoder.style.citypickerview.R.color.white)
            }
        }
    }

    /**
     * The casts at each call site assume that the id resolves to the expected widget type.
     */
    private fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) }
    }
}
