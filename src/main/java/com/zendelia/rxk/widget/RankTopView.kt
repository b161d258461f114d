/*
 * Shows one ranked entry with an avatar, name, subtitle and amount. The init block inflates the
 * layout, keeps the child views and applies the styled attributes once. After that, callers switch
 * the card between an empty state with reset() and a filled state with bind(). Each method undoes
 * the other's changes: reset() drops the avatar border to 0 and blanks the texts, while bind()
 * restores a border and writes every text view, so one card can be reused in either order.
 */
package com.zendelia.rxk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.dpToPx
import app.util.dpToPxF
import app.util.orDefault
import app.util.orEmpty
import app.util.spToPx
import app.util.toStringOrDefault
import app.util.trimTrailingZeros
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zendelia.rxk.R
import com.zendelia.rxk.util.loadImage
import androidx.constraintlayout.widget.ConstraintLayout
import java.math.BigDecimal

@SuppressLint("SetTextI18n")
class RankTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val viewCache = mutableMapOf<Int, View>()

    private var avatarImage: QMUIRadiusImageView? = null
    private var nameText: TextView? = null
    private var subText: TextView? = null
    private var valueText: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_rank_top_display, this, true)
        val rankMark = findViewById<ImageView>(R.id.rankMark)
        avatarImage = findViewById(R.id.avatarImage)
        nameText = findViewById(R.id.nameText)
        subText = findViewById(R.id.subText)
        valueText = findViewById(R.id.valueText)
        // Attributes are read by raw index into the RankTopView styleable, so these indices must
        // match the order in which that styleable declares its attributes.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RankTopView)
        val position = typedArray.getInt(3, 0)
        val borderColor = typedArray.getColor(0, Color.WHITE)
        val valueTextSize = typedArray.getDimension(2, 12.spToPx())
        val typeColor = typedArray.getColor(1, Color.WHITE)
        typedArray.recycle()
        avatarImage?.setBorderColor(borderColor)
        val layoutParams = avatarImage?.layoutParams

        // Position 1 gets the larger 58dp avatar and shows the rank mark. Any other value,
        // including the default 0, gets 50dp and hides the mark.
        if (position == 1) {
            rankMark.visibility = View.VISIBLE
            layoutParams?.width = 58.dpToPx
            layoutParams?.height = 58.dpToPx
        } else {
            rankMark.visibility = View.GONE
            layoutParams?.width = 50.dpToPx
            layoutParams?.height = 50.dpToPx
        }
        valueText?.setTextColor(typeColor)
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        valueText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize)
    }

    fun reset() {
        avatarImage?.setBorderWidth(0)
        avatarImage?.setImageResource(R.mipmap.icon_tv_default)
        nameText?.text = "虚位以待"
        subText?.text = ""
        valueText?.text = ""
    }

    fun bind(avatarUrl: String?, name: String?, subTitle: String?, account: String) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 3, 1.5dp is 4.5px,
        // and 4.5 plus 0.5 gives 5.
        val width = (1.5f.dpToPxF() + 0.5).toInt()
        avatarImage?.setBorderWidth(width)
        avatarImage?.let {
            it.loadImage(avatarUrl.orEmpty(), R.mipmap.icon_tv_default)
        }
        nameText?.text = name.orDefault("-")
        subText?.text = subTitle.orDefault("-")
        // Empty or non-numeric input is treated as zero. Negative
        // amounts are clamped to zero, so "-3" shows as "0" with the suffix.
        val accountNum = (account.toBigDecimalOrNull() ?: BigDecimal.ZERO).max(BigDecimal.ZERO).toStringOrDefault()
        valueText?.text = accountNum.trimTrailingZeros() + "万"
    }
}
