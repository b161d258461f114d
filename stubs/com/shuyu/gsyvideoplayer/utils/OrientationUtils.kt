// Stand-in for GSYVideoPlayer's OrientationUtils: turns the activity between portrait and landscape
// for the player's fullscreen, telling the player's callback, and while enabled follows the device
// when it is turned sideways or upright.
package com.shuyu.gsyvideoplayer.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class OrientationUtils(private val activity: Activity, private val player: StandardGSYVideoPlayer) {

    var screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        private set

    private val listener = object : OrientationEventListener(activity) {
        override fun onOrientationChanged(degrees: Int) {
            when {
                degrees == ORIENTATION_UNKNOWN -> Unit
                degrees in 60..120 || degrees in 240..300 -> if (!isLandscape()) resolveByClick()
                degrees < 30 || degrees > 330 -> if (isLandscape()) resolveByClick()
            }
        }
    }

    var isEnable = true
        set(value) {
            field = value
            if (value) listener.enable() else listener.disable()
        }

    init {
        listener.enable()
    }

    private fun isLandscape() = screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

    private fun turn(type: Int) {
        screenType = type
        activity.requestedOrientation = type
    }

    /** Switches between portrait and landscape, entering or leaving fullscreen. */
    fun resolveByClick() {
        if (isLandscape()) {
            turn(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            player.videoAllCallBack?.onQuitFullscreen(player.url)
        } else {
            turn(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            player.videoAllCallBack?.onEnterFullscreen(player.url)
        }
    }

    /** Back to portrait, without callbacks. */
    fun backToProtVideo() {
        if (isLandscape()) turn(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    fun releaseListener() {
        listener.disable()
    }
}
