/*
 * Hands out one cached audio player per kind from a process-wide singleton, creating each on first
 * request so later calls reuse the same instance.
 */
package audio

import com.zendelia.rxk.util.audio.play.BaseAudioPlayer

class AudioPlayerManager {

    companion object {

        private val instanceLazy : Lazy<AudioPlayerManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED){ AudioPlayerManager() }

        val instance: AudioPlayerManager
            get() = instanceLazy.value

    }

    private val players = HashMap<String, BaseAudioPlayer>()

    /**
     * true gives the MediaPlayer-based player, false the ExoPlayer one.
     */
    fun getPlayer(local : Boolean):BaseAudioPlayer{
        return if(local) {
            players["local"] ?: MediaPlayerAudioPlayer().also {
                players["local"] = it
            }
        }else{
            players["http"] ?: ExoAudioPlayer().also {
                players["http"] = it
            }
        }
    }
}
