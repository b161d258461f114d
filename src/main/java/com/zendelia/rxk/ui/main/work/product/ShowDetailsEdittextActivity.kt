/*
 * Shows one editable text under the "name" extra as title, prefilled from the "content" extra, and
 * on confirm posts the typed text on the default EventBus as an EventMessage before finishing; the
 * back arrow finishes without posting.
 */
package com.zendelia.rxk.ui.main.work.product

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseActivity
import event.EventMessage

class ShowDetailsEdittextActivity : BaseActivity() {


    override fun getLayoutId(): Int = R.layout.activity_save_demand

    override fun isStatusBarColored(): Boolean = true

    override fun useLightStatusBar(): Boolean = true

    override fun initView(contentView: View) {
        val content = intent.getStringExtra("content")
        if (content != null) {
            findViewById<EditText>(R.id.ed_content).setText(content)
        }
        val name = intent.getStringExtra("name")
        if (name != null) {
            findViewById<TextView>(R.id.tv_title).text = name
        }
    }

    override fun initData() {
        super.initData()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            val message = findViewById<EditText>(R.id.ed_content).text.toString()
            // The message carries type "DETAIL_EDITTEXT", the name extra read again from the
            // intent, and the typed text in content.
            val eventMessage = EventMessage().apply {
                type = "DETAIL_EDITTEXT"
                name = intent.getStringExtra("name")
                content = message // 传递输入的内容
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage)

            finish()
        }
    }
}
