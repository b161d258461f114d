/*
 * Inflates a title row and sets its text from the title string given in the TableTitleView
 * styleable attributes.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R

class TableTitleView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

  init {
    LayoutInflater.from(context).inflate(R.layout.view_table_title, this, true)
    val titleView: TextView = findViewById(2131363385)
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TableTitleView)
    // The string is read before recycle, because a TypedArray must not be used once it has been
    // recycled.
    val title = typedArray.getString(0)
    typedArray.recycle()
    titleView.text = title
  }
}
