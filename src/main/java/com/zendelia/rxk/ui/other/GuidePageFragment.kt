/*
 * Renders one onboarding page, chosen by the "index" argument that newInstance stores, by filling
 * the image, title and description views. Only the last page, index 2, shows the entry button.
 * That button records that the guide was seen, opens the login screen and closes the host
 * activity.
 */
package com.zendelia.rxk.ui.other

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.setOnClickDebounced
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseFragment
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.util.KvStore

class GuidePageFragment : BaseFragment() {
	override fun getLayoutId(): Int = R.layout.fragment_guide

	companion object {
		fun newInstance(index: Int) = GuidePageFragment().apply {
			arguments = Bundle().apply {
				putInt("index", index)
			}
		}
	}

	override fun initViews() {
		// Missing arguments fall back to page 0. An index outside 0..2 matches no branch, which
		// leaves image 0 and empty texts.
		val index = arguments?.getInt("index") ?: 0
		var image = 0
		var title = ""
		var desc = ""
		// hideEntry starts true, so only the index 2 branch makes the entry button visible.
		var hideEntry = true
		when (index) {
			0 -> {
				image = R.drawable.bg_guide_1
				title = "【营销自动化】"
				desc = "自主营销获客、海量精准线索智能推广助业绩增长"
			}

			1 -> {
				image = R.drawable.bg_guide_2
				title = "【数据可视化】"
				desc = "销售指标、任务完成度、各渠道损益赋能业务决策力"
			}

			2 -> {
				image = R.drawable.bg_guide_3
				title = "【销售自动化】"
				desc = "贷款线索自动分配，销售漏斗推进成单效率及转化率"
				hideEntry = false
			}
		}
		requireView().findViewById<ImageView>(R.id.image).setImageResource(image)
		requireView().findViewById<TextView>(R.id.titleText).text = title
		requireView().findViewById<TextView>(R.id.descText).text = desc
		requireView().findViewById<TextView>(R.id.tv_step).apply {
			visibility = if (hideEntry) View.GONE else View.VISIBLE
			setOnClickDebounced {
				// The flag is stored before navigating. Finishing the host activity afterwards
				// keeps back from returning to the guide.
				KvStore.put("SP_FIRST_TIME", true)
				navigateTo(LoginActivity::class.java)
				activity?.finish()
			}
		}
	}
}
