package app.util

import android.Manifest
import android.os.Looper
import android.view.View
import com.zendelia.rxk.R
import com.customer.entity.SimCardInfo
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.ui.main.personal.setting.DefaultSimCardActivity
import com.zendelia.rxk.ui.main.personal.setting.SettingActivity
import com.zendelia.rxk.util.CallLimitChecker
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 页面赖以取值、防连点的工具规则 */
@RunWith(RobolectricTestRunner::class)
class UtilHelpersTest {

    @Test
    fun callLimitsCountOnlyTheCallsInTheirWindow() {
        // 本机通话记录按时间先后存：早的在前。昨天打过一通，刚才又打了两通
        val now = System.currentTimeMillis()
        val card = listOf(
            SimCardInfo(0, "13900000001", now - 26 * 3600_000L),
            SimCardInfo(0, "13900000001", now - 2000),
            SimCardInfo(0, "13900000001", now - 1000),
        )
        assertEquals("同一个客户当天呼叫次数已经达到最大", CallLimitChecker.checkCallLimit(card, 0, "13900000001", 2, 9, 9))
        assertEquals("一小时内呼叫次数已经达到最大", CallLimitChecker.checkCallLimit(card, 0, "13900000009", 9, 2, 9))
        assertEquals("一天内呼叫次数已经达到最大", CallLimitChecker.checkCallLimit(card, 0, "13900000009", 9, 9, 2))
    }

    @Test
    fun textAndNumbersFallBackToTheirDefaults() {
        // 列表里的 id 常以文本到来：空、null、小数、乱码
        assertEquals(-1, null.parseIntOrDefault(-1))
        assertEquals(-1, "".parseIntOrDefault(-1))
        assertEquals(3, "3.9".parseIntOrDefault(-1))
        assertEquals(-1, "abc".parseIntOrDefault(-1))
        assertEquals(0, parseIntOrDefault("x"))
        // 超出 Int 的数按缺省值，不截成别的数
        assertEquals(-1, "9999999999".parseIntOrDefault(-1))
        // null 与字面 "null" 都按缺省值
        assertEquals("-", null.toStringOrDefault("-"))
        assertEquals("-", "null".toStringOrDefault("-"))
        assertEquals("12", 12.toStringOrDefault("-"))
        assertEquals("无", "  ".orDefault("无"))
        assertEquals("张三", orDefault("张三", "无"))
    }

    @Test
    fun mapReadersTakeServerValuesAsTheyArrive() {
        // Gson 把整数读成 Double，嵌套对象读成 Map
        val map: Map<String, Any?> = mapOf(
            "count" to 2.0, "name" to null, "money" to "12.50",
            "config" to mapOf("uploadRecording" to 1.0)
        )
        assertEquals(2, map.getInt("count"))
        assertEquals(7, map.getInt("missing", 7))
        assertEquals("", map.getString("name"))
        assertEquals("无", getString(map, "name", "无"))
        assertEquals("12.5", map.getStringSafe("money"))
        assertEquals("-", map.getStringSafe("name"))
        assertEquals(1, map.getHashMap("config").getInt("uploadRecording"))
    }

    @Test
    fun aSecondClickInsideTheWindowIsIgnored() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        TestServer.baseUrl
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val sim = settings.findViewById<View>(R.id.layoutSim)
        val shadow = shadowOf(settings)
        while (shadow.nextStartedActivity != null) Unit

        sim.performClick()
        sim.performClick()
        assertEquals(DefaultSimCardActivity::class.java.name, shadow.nextStartedActivity?.component?.className)
        assertNull(shadow.nextStartedActivity)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        sim.performClick()
        assertEquals(DefaultSimCardActivity::class.java.name, shadow.nextStartedActivity?.component?.className)
    }
}
