/*
 * Plays a one-shot waveform vibration tagged as a notification event.
 */
package vibration

import android.media.AudioAttributes
import android.os.VibrationEffect
import android.os.Vibrator

object WaveformVibrator {

    fun vibrate(vibrator: Vibrator, pattern: LongArray) {
        // The amplitude array has three entries, so the pattern must also have three; -1 means
        // default amplitude.
        vibrator.vibrate(
            VibrationEffect.createWaveform(pattern, intArrayOf(0, -1, 0), -1),
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).build()
        )
    }
}
