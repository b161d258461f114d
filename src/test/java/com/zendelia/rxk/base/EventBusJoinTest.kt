package com.zendelia.rxk.base

import android.view.View
import android.widget.TextView
import com.zendelia.rxk.R
import com.zendelia.rxk.ui.main.home.SpeedDialActivity
import event.EventMessage
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** 声明用事件总线的页面（needsEventBus）在创建时订阅、销毁时退订，按事件名收到 EventMessage */
@RunWith(RobolectricTestRunner::class)
class EventBusJoinTest {

    @Test
    fun aScreenThatUsesTheBusGetsTheMessagesNamedForIt() {
        val controller = Robolectric.buildActivity(SpeedDialActivity::class.java).setup()
        val dial = controller.get()
        val input = dial.findViewById<TextView>(R.id.tv_input)
        val delete = dial.findViewById<View>(R.id.iv_del)
        input.text = "138 0000 0001"
        delete.visibility = View.VISIBLE

        // 别的事件名不动输入
        EventBus.getDefault().post(EventMessage("REFERESH_CLUE"))
        assertEquals("138 0000 0001", input.text.toString())

        // 发送方以 tag 命名，订阅方按 key 读，是同一个事件名
        EventBus.getDefault().post(EventMessage().also { it.tag = "REFERESH_CUSTOMER" })
        assertEquals("", input.text.toString())
        assertEquals(View.GONE, delete.visibility)

        assertTrue(EventBus.getDefault().isRegistered(dial))
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(dial))
    }
}
