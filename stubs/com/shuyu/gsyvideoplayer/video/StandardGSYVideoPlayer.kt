// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer, on the platform VideoView: a title, a back
// and a fullscreen button over the video. setUpLazy only remembers the url; the video loads on the
// first tap, and later taps pause and resume it.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import player.VideoAllCallBack
import java.io.File

class StandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val videoView = VideoView(context)
    val titleTextView = TextView(context)
    val backButton = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_revert) }
    val fullscreenButton = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_crop) }

    /** The player that is playing: always this one, as there is no separate fullscreen window. */
    val currentPlayer: StandardGSYVideoPlayer get() = this
    internal var url: String = ""
        private set
    var playTag: String? = null
    var videoAllCallBack: VideoAllCallBack? = null
    // Kept for the callers; this stand-in has no fullscreen window, animation or swipe gestures.
    var isAutoFullWithSize = false
    var isShowFullAnimation = false
    var isIsTouchWiget = true
    private var loaded = false
    private var playingBeforePause = false

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(titleTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        addView(fullscreenButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        setOnClickListener { togglePlay() }
    }

    fun setUpLazy(url: String?, cacheWithPlay: Boolean, cachePath: File?, mapHeadData: Map<String, String>?, title: String?): Boolean {
        this.url = url.orEmpty()
        titleTextView.text = title
        loaded = false
        return true
    }

    /** VideoView keeps its own audio focus handling, so this has no effect here. */
    fun setReleaseWhenLossAudio(release: Boolean) {}

    private fun togglePlay() {
        if (!loaded) {
            videoView.setVideoURI(Uri.parse(url))
            loaded = true
        }
        if (videoView.isPlaying) videoView.pause() else videoView.start()
    }

    fun onVideoPause() {
        playingBeforePause = videoView.isPlaying
        videoView.pause()
    }

    fun onVideoResume(seek: Boolean) {
        if (playingBeforePause) videoView.start()
    }

    fun release() {
        videoView.stopPlayback()
        loaded = false
    }
}
