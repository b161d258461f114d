/*
 * Plays one video full screen with a GSY player, resolving relative paths against a stored server
 * address. initView configures the player and creates an OrientationUtils that stays disabled
 * until fullscreen is entered. The player's callback then enables it, and it returns the screen to
 * portrait when fullscreen closes. A back press leaves landscape first, and the lifecycle methods
 * pause, resume and finally release the player and the orientation listener.
 */
package com.zendelia.rxk.table.tools

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import click.ClickHelper
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseActivity
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.util.KvStore
import app.util.setTopMargin
import player.VideoAllCallBack

class VideoPreviewActivity : BaseActivity() {

    private var orientationUtils: OrientationUtils? = null

    override fun getLayoutId() = R.layout.activity_video_preview
    override  fun isTransparentStatusBar() = true
    override fun initView(contentView: View) {
        var url = intent.getStringExtra("url")
        val local = intent.getBooleanExtra("local", false)
        // A url that starts with http in any letter case, or any local one, is used as is.
        // Otherwise the KvStore prefix is prepended, so videos/a.mp4 becomes the prefix followed
        // by videos/a.mp4.
        if (!(url?.startsWith("http", true) == true || local)) {
            url = KvStore.getString("SP_IMAGE_SERVER_PATH") + url
        }
        val topLayout = findViewById<ConstraintLayout>(R.id.topLayout)
        topLayout.setTopMargin(getStatusBarHeight())
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setUpLazy(url, true, null, null, "")
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).titleTextView.visibility = View.GONE
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).backButton.visibility = View.GONE

        //设置旋转
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).fullscreenButton.visibility =
            View.GONE
        // The button is hidden but keeps this handler, so that onBackPressed can trigger the
        // rotation through performClick.
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).fullscreenButton.setOnClickListener {
            orientationUtils?.resolveByClick()
        }

        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).playTag = url
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).isAutoFullWithSize = true

        //音频焦点冲突时是否释放
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setReleaseWhenLossAudio(false)
        //全屏动画
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).isShowFullAnimation = true
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).isIsTouchWiget = false

        // Must exist before any fullscreen callback or back press, because both of them use it.
        orientationUtils = OrientationUtils(this, findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer))

        //初始化不打开外部的旋转
        orientationUtils!!.isEnable = false
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).videoAllCallBack =
            object : VideoAllCallBack() {
                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    // Returns the screen to portrait when fullscreen closes.
                    orientationUtils?.backToProtVideo()
                }

                override fun onEnterFullscreen(url: String, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects)
                    // Sensor rotation is enabled only after fullscreen has been entered.
                    orientationUtils?.isEnable = true
                }
            }
    }

    /**
     * In landscape, clicking the hidden fullscreen button lets OrientationUtils rotate back, and
     * the press is consumed. Otherwise the callback is cleared, so no fullscreen events reach
     * orientationUtils while the activity finishes.
     */
    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).fullscreenButton.performClick()
            return
        }
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).videoAllCallBack = null
        super.onBackPressed()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the player after the activity's teardown and detaches the orientation listener
        // so it stops reacting to rotation.
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).currentPlayer.release()
        orientationUtils?.releaseListener()
    }

    override fun onPause() {
        // Pauses playback before the base pause so nothing keeps playing in the background.
        // onResume restarts it.
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).currentPlayer.onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).currentPlayer.onVideoResume(false)
        super.onResume()
    }

    override fun onClick(v: View) {
        ClickHelper.onClick(this, v)
    }

    companion object Launcher {
        fun start(context: Context, url: String, local: Boolean = false) {
            val intent = Intent(context, VideoPreviewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("local", local)
            context.startActivity(intent)
        }
    }
}
