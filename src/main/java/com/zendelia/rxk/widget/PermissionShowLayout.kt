/*
 * Inflates an icon, title and description into a ConstraintLayout and fills them once from XML
 * attributes. There are no setters, so the content is fixed after construction.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R

class PermissionShowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var iconView: ImageView?
    private var titleView: TextView?
    private var descriptionView: TextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.view_permission_show, this, true)
        iconView = findViewById(R.id.iconView)
        titleView = findViewById(R.id.titleView)
        descriptionView = findViewById(R.id.descriptionView)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PermissionShowLayout)
        // Attributes are read by index: 2 for the title, 0 for the description and 1 for the icon.
        // A missing string leaves its text empty, and a missing icon gives resource id 0.
        val title: String? = typedArray.getString(2)
        val description: String? = typedArray.getString(0)
        val icon: Int = typedArray.getResourceId(1, 0)
        typedArray.recycle()

        titleView?.text = title
        descriptionView?.text = description
        iconView?.setImageResource(icon)
    }
}
