package app.voip2

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import com.zendelia.rxk.app.BaseApp
import org.linphone.core.Call
import org.linphone.core.Core

/**
 * 通话音频路由：有线耳机优先，其次蓝牙
 */
object AudioRouter {

    private fun audioManager(context: Context = BaseApp.context) =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private fun hasOutput(core: Core, vararg types: Int): Boolean =
        audioManager(core.context).getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { it.type in types }

    fun hasHeadset(core: Core): Boolean = hasOutput(
        core, AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET
    )

    fun hasBluetooth(core: Core): Boolean = hasOutput(core, AudioDeviceInfo.TYPE_BLUETOOTH_SCO)

    /** call 为空时对当前音频生效 */
    fun routeToHeadset(call: Call? = null) {
        val manager = audioManager()
        manager.stopBluetoothSco()
        manager.isBluetoothScoOn = false
        manager.isSpeakerphoneOn = false
    }

    fun routeToBluetooth(call: Call? = null) {
        val manager = audioManager()
        manager.isSpeakerphoneOn = false
        manager.startBluetoothSco()
        manager.isBluetoothScoOn = true
    }
}
