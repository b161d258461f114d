/*
 * Plays audio through ExoPlayer behind the BaseAudioPlayer calls, building the player lazily and
 * reporting its events back to the base class. setDataSource picks an HTTP or file source and
 * prepares it, and playback begins only when the player reports ready, which calls startPlayback.
 * End of media calls onCompletion2 and errors call onPlaybackFailed. Stop and release drop the
 * instance so the next access builds a fresh one.
 */
package audio

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.zendelia.rxk.app.BaseApp
import com.zendelia.rxk.util.audio.play.BaseAudioPlayer

class ExoAudioPlayer : BaseAudioPlayer(), Player.Listener{

    /**
     * Reading this property never yields null: when the field is empty the getter builds a player,
     * so a safe call after stop or release creates a new instance.
     */
    private var player: ExoPlayer? = null
        get() {
            if (field == null) {
                val exoPlayer = ExoPlayer.Builder(BaseApp.context).build()
                // ExoPlayer pauses itself when audio becomes noisy, such as when headphones are
                // unplugged.
                exoPlayer.setHandleAudioBecomingNoisy(true)
                exoPlayer.addListener(this)
                field = exoPlayer
            }
            return field
        }

    override fun doStart() {
        player?.play()
    }

    override fun setDataSource(path: String) {
        // Any path starting with "http", including "https", uses the HTTP source; all others, such as file
        // paths, use the file source.
        val dataFactory = if(path.startsWith("http")){
            DefaultHttpDataSource.Factory()
        }else{
            FileDataSource.Factory()
        }
        val mediaSource = ProgressiveMediaSource
            .Factory(dataFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(path)))
        player?.setMediaSource(mediaSource)
        player?.prepare()
    }

    override fun doPause() {
        player?.pause()
    }

    override fun doStop() {
        player?.stop()
        player?.release()
        player = null
    }

    override fun releasePlayer() {
        player?.release()
        player = null
    }

    override fun doSeek(position: Int) {
        player?.seekTo(position.toLong())
    }

    override fun doSetSpeed(speed: Float) {
        // Only speed changes; pitch stays at 1.
        player?.setPlaybackParameters(PlaybackParameters(speed, 1f))
    }

    override fun getCurrentPosition(): Int? = player?.currentPosition?.toInt()

    /**
     * ExoPlayer reports C.TIME_UNSET until the duration is known, which maps to null here.
     */
    override fun getDuration(): Int? = player?.duration?.takeIf { it != C.TIME_UNSET }?.toInt()

    override fun getTotalDuration(): Int? = player?.bufferedPercentage

    override fun getPlaybackState(): Int? = player?.playbackState

    override fun getSpeedValue(): Float? = player?.playbackParameters?.speed

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Player states: 3 = ready, 4 = ended
        when(playbackState){
            4 ->{
                onCompletion2()
            }

            3 ->{
                // Ready is reached again after buffering or seeking, so this can run more than
                // once per source.
                startPlayback()
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        onPlaybackFailed()
    }

    override fun isPlaying(): Boolean? = player?.isPlaying
}
