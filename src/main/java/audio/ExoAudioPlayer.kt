package audio

import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.q2_2
import com.google.android.exoplayer2.t2_2
import com.google.android.exoplayer2.u2_2
import com.google.android.exoplayer2.source.p_2
import com.google.android.exoplayer2.upstream.d_2
import com.google.android.exoplayer2.upstream.g_2
import com.google.android.exoplayer2.z1_2
import com.zendelia.rxk.app.BaseApp
import com.zendelia.rxk.util.audio.play.BaseAudioPlayer

class ExoAudioPlayer : BaseAudioPlayer(), u2_2.d_2{

    /**
     * The getter builds a player whenever the field is null, so it never returns null; nulling the
     * field forces a fresh build on next use.
     */
    private var player: ExoPlayer? = null
        get() {
            if (field == null) {
                val exoPlayer = ExoPlayer.Builder(BaseApp.context).i()
                exoPlayer.o(true)
                exoPlayer.S(this)
                field = exoPlayer
            }
            return field
        }

    override fun doStart() {
        player?.g()
    }

    override fun setDataSource(path: String) {
        // Any path starting with "http", including "https", uses d_2; all others, such as file
        // paths, use g_2.
        val dataFactory = if(path.startsWith("http")){
            d_2.b_2()
        }else{
            g_2.b_2()
        }
        val mediaSource = p_2
            .b_2(dataFactory)
            .b(z1_2.d(Uri.parse(path)))
        player?.a(mediaSource)
        player?.e()
    }

    override fun doPause() {
        player?.pause()
    }

    override fun doStop() {
        player?.stop()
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
        player?.d(t2_2(speed, 1f))
    }

    /**
     * toInt keeps only the low 32 bits, so positions past 2,147,483,647 ms (about 24.8 days) wrap.
     */
    override fun getCurrentPosition(): Int? = player?.currentPosition?.toInt()

    override fun getDuration(): Int? = player?.duration?.toInt()

    override fun getTotalDuration(): Int? = player?.bufferedPercentage

    override fun getPlaybackState(): Int? = player?.W()

    override fun getSpeedValue(): Float? = player?.b()?.a

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Player states: 3 = ready, 4 = ended
        when(playbackState){
            4 ->{
                onCompletion2()
            }

            // Ready can recur, e.g. after buffering, so startPlayback may run more than once.
            3 ->{
                startPlayback()
            }
        }
    }

    /**
     * Error details are dropped; every player error maps to onPlaybackFailed.
     */
    override fun onPlayerError(error: q2_2) {
        onPlaybackFailed()
    }

    override fun isPlaying(): Boolean? = player?.isPlaying
}
