/*
 * Bundles a title, an icon resource and a click listener together.
 */
package com.zendelia.rxk.widget

import android.view.View

class TitleClickItem(
  val title: String,
  val iconRes: Int,
  val clickListener: View.OnClickListener
)
