package com.zendelia.rxk.dialog

import android.Manifest
import android.os.Looper
import android.widget.TextView
import com.customer.entity.SimConfig
import com.zendelia.rxk.R
import com.zendelia.rxk.ui.main.personal.setting.DefaultSimCardActivity
import com.zendelia.rxk.util.CallDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 确认框的结果回到打开它的页面：取消留在页面，确认后才执行调用方的动作 */
@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {

    @Test
    fun leavingWithUnsavedSimChangesAsksFirstAndLeavesOnlyOnConfirm() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        // 存着卡1号码，手机却没识别出卡：页面清掉号码，配置就有了未保存的改动
        CallDataStore.saveSimCardCallConfig(SimConfig().apply { defaultSimIndex = 0; simCard1Number = "13800000001" })
        val screen = Robolectric.buildActivity(DefaultSimCardActivity::class.java).setup().get()
        val fm = screen.supportFragmentManager
        fun dialog() = fm.findFragmentByTag(ConfirmDialog::class.java.name) as ConfirmDialog?

        screen.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("确认返回", dialog()!!.requireView().findViewById<TextView>(R.id.titleText).text.toString())
        dialog()!!.requireView().findViewById<TextView>(R.id.cancelText).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialog())
        assertFalse(screen.isFinishing)

        screen.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        dialog()!!.requireView().findViewById<TextView>(R.id.confirmText).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }
}
