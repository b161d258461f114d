/*
 * Plays a vibration pattern once through the deprecated pre-Oreo Vibrator API.
 */
package vibration

import android.os.Vibrator

@Suppress("DEPRECATION")
object LegacyVibrator {

    fun vibrate(vibrator: Vibrator, pattern: LongArray) {
        vibrator.vibrate(pattern, -1)
    }
}
