/*
 * Chooses the vibration call by Android version, using waveform effects on API 26 and later and
 * the legacy call below that.
 */
package vibration

import android.os.Build
import android.os.Vibrator

/**
 *
 * desc：自适应震动引擎
 *
 */
object VibrationHelper {

    /**
     * 通用震动方法
     */
    fun vibrate(vibrator: Vibrator, pattern: LongArray = longArrayOf(0, 100, 100)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WaveformVibrator.vibrate(vibrator, pattern)
        } else {
            LegacyVibrator.vibrate(vibrator, pattern)
        }
    }
}
