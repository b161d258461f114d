/*
 * Plays audio through the platform MediaPlayer behind the BaseAudioPlayer calls. setDataSource
 * resets, loads and prepares asynchronously; onPrepared then calls startPlayback, while completion
 * and error callbacks go to onCompletion2 and onPlaybackFailed. The player is built lazily and
 * dropped on stop or release.
 */
package audio

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams

import com.zendelia.rxk.util.audio.play.BaseAudioPlayer

class MediaPlayerAudioPlayer : BaseAudioPlayer(), MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener{

    private var player: MediaPlayer? = null
        get() {
            if (field == null) {
                field = MediaPlayer()
                field?.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setFlags(2)
                        .build()
                )
                // field is already set here, so these reads return it rather than building another
                // player.
                player?.setOnCompletionListener(this)
                player?.setOnErrorListener(this)
                player?.setOnPreparedListener(this)
            }
            return field
        }

    override fun doStart() {
        return player?.start() ?: return
    }

    override fun setDataSource(path: String) {
        // MediaPlayer accepts a new source only in the idle state, which reset returns it to.
        player?.reset()
        player?.setDataSource(path)
        player?.prepareAsync()
    }

    override fun releasePlayer() {
        player?.release()
        player = null
    }

    override fun doSeek(position: Int) {
        player?.seekTo(position)
    }

    override fun doPause() {
        player?.pause()
    }

    override fun doStop() {
        player?.stop()
        player?.release()
        player = null
    }

    override fun doSetSpeed(speed: Float) {
        // Starting from the current params keeps their other settings; only the speed is replaced.
        val params = player?.playbackParams ?: PlaybackParams()
        params.setSpeed(speed)
        player?.playbackParams = params
    }

    override fun getDuration(): Int? = player?.duration

    override fun getCurrentPosition(): Int? = player?.currentPosition

    override fun getSpeedValue(): Float? = player?.playbackParams?.speed

    override fun isPlaying(): Boolean? = player?.isPlaying

    override fun onPrepared(mp: MediaPlayer?) {
        startPlayback()
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        onPlaybackFailed()
        // Returning false makes MediaPlayer also call onCompletion, so a failure is followed by
        // onCompletion2.
        return false
    }

    override fun onCompletion(mp: MediaPlayer?) {
        onCompletion2()
    }
}
