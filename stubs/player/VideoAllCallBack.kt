// Stand-in for GSYVideoPlayer's all-events callback (relocated to this package): the player's
// fullscreen events, with the video url. Both do nothing unless overridden.
package player

open class VideoAllCallBack {
    open fun onEnterFullscreen(url: String, vararg objects: Any?) {}

    open fun onQuitFullscreen(url: String, vararg objects: Any?) {}
}
