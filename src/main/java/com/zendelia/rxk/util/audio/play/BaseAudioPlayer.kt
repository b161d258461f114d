/*
 * Drives an audio engine supplied by a subclass through abstract do* and get* hooks, and turns
 * what it reports into UI callbacks. load registers a lifecycle observer that pauses on ON_STOP
 * and releases on ON_DESTROY, then passes the path to setDataSource. While playing, a main-thread
 * Runnable reposts itself every 100 ms to push clamped position snapshots. pause, onCompletion2,
 * onPlaybackFailed and release each remove it. Most operations catch their own exceptions, so
 * failures show up only as finishListener(false) from load or startPlayback, or as silent no-ops.
 */
package com.zendelia.rxk.util.audio.play

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendelia.rxk.app.BaseApp
import com.zendelia.rxk.util.NumberFormatUtils
import java.io.IOException

/**
 * 播放器抽象基类：封装播放相关的通用逻辑与回调调度。
 *
 * - 统一播放进度调度（100ms 打点）
 * - 统一监听器模型（time/progress/state/speed/finish）
 * - 运行时可用性检查（依赖特定 API 的能力安全降级）
 *
 * 子类实现具体的底层播放器操作。
 */
abstract class BaseAudioPlayer {
    /** 主线程 Handler：用于调度进度快照回调与 UI 侧处理。 */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /** 播放时长回调（totalMs, totalText）。 */
    private var timeListener: ((Int, String) -> Unit)? = null

    /** 播放进度回调（currentMs, totalMs, currentText）。 */
    private var progressListener: ((Int, Int?, String) -> Unit)? = null

    /** 播放状态回调（isPlaying）。 */
    private var playStateListener: ((Boolean) -> Unit)? = null

    /** 倍速回调（currentSpeed）。 */
    private var speedListener: ((Float) -> Unit)? = null

    /** 结束回调：常用语义为 isSuccess（用于成功结束/失败释放）。 */
    private var finishListener: ((Boolean) -> Unit)? = null

    /** 倍速档位：用于循环切换时提供明确的“下一档”语义。 */
    private val speedOptions = listOf(1.0f, 2.0f)

    /**
     * Starts at 0 (1.0f), matching the player's default speed, so the first switchSpeed moves to
     * index 1 (2.0f); release resets it to the same value.
     */
    private var speedIndex: Int = 0

    /** 音频服务：加载前把音频模式切回普通模式。 */
    private val audioManager: AudioManager by lazy {
        // Resolved on first use, which is the first load call.
        BaseApp.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * 运行时可用性开关（固定为 true）。
     *
     * 为 true 时能力调用仍会捕获异常并返回默认值/false。
     */
    val isAvailable: Boolean
        get() = true

    /**
     * Schedules its next run before doing any work, so the loop keeps going until removeCallbacks.
     * It also reports isPlaying=true on every tick, so a play-state listener gets repeated true
     * values about ten times a second.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            mainHandler.postDelayed(this, 100L)
            notifyProgress()
            playStateListener?.invoke(true)
        }
    }

    /**
     * 发起初始化（绑定生命周期）。
     *
     * 生命周期进入 ON_STOP 时暂停，进入 ON_DESTROY 时释放。
     */
    fun load(owner: LifecycleOwner, path: String) {
        // Each load call adds a new observer. The observer hands itself to release so that exactly
        // this instance is unregistered.
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_STOP -> this@BaseAudioPlayer.pause()
                    Lifecycle.Event.ON_DESTROY -> this@BaseAudioPlayer.release(source, this)
                    else -> Unit
                }
            }
        })

        // Any exception from the mode change or setDataSource, including its declared IOException,
        // becomes finishListener(false) instead of being thrown. A finish listener must therefore
        // be set before load to see it.
        try {
            audioManager.setMode(AudioManager.MODE_NORMAL)
            setDataSource(path)
        } catch (e: Exception) {
            finishListener?.invoke(false)
        }
    }

    /**
     * 释放资源（解除绑定监听器与回调引用）。
     */
    protected fun release(source: LifecycleOwner, observer: LifecycleObserver) {
        // A null from isPlaying counts as not playing. Errors here are ignored so that the cleanup
        // below still runs.
        try {
            if (isPlaying() == true) {
                doStop()
            }
            releasePlayer()
        } catch (e: Exception) {
        }
        // Resets to 1.0f and drops every callback reference. Calls made after this notify nobody
        // until the setters are called again.
        speedIndex = 0
        timeListener = null
        progressListener = null
        playStateListener = null
        speedListener = null
        finishListener = null
        // The observer and the pending tick are removed last, so no lifecycle event or tick
        // reaches the released engine.
        source.lifecycle.removeObserver(observer)
        mainHandler.removeCallbacks(progressTicker)
    }

    /**
     * 切换播放/暂停。
     *
     * - 播放态时进入暂停。
     * - 播放状态为 4 时跳回开头；其余非播放态时开始播放并启动进度轮询。
     */
    fun togglePlay() {
        try {
            // Only true pauses; false and null both fall through to the resume path.
            if (isPlaying() == true) {
                pause()
            } else {
                // A null state never equals 4, so a subclass that keeps the default
                // getPlaybackState always takes the start branch.
                if (getPlaybackState() == 4) {
                    // This only seeks and does not start playback. Because the engine is not
                    // playing, seekTo also pushes one progress snapshot.
                    seekTo(0)
                } else {
                    doStart()
                    playStateListener?.invoke(true)
                    mainHandler.post(progressTicker)
                }
            }
        } catch (e: Exception) {
        }
    }

    @SuppressLint("NewApi")
    protected fun getSpeed(): Float = try {
        if (isAvailable) {
            val v = getSpeedValue()
            if (v == null || v <= 0f) 1f else v
        } else {
            1f
        }
    } catch (e: Exception) {
        1f
    }

    /** 切换倍速：循环 1x/2x，并通知 UI 刷新倍速文案。 */
    fun switchSpeed() {
        // Wraps around: with two options, index 0 goes to 1 and index 1 goes back to 0, so 2.0f
        // steps to 1.0f.
        val nextIndex = if (speedIndex >= speedOptions.lastIndex) 0 else speedIndex + 1
        val next = speedOptions[nextIndex]
        // speedIndex moves only when doSetSpeed returns without throwing; it is never read back
        // from the engine.
        if (applySpeed(next)) {
            speedIndex = nextIndex
            speedListener?.invoke(next)
        } else {
            // 设置失败时保留原档位，并回报当前倍速
            speedListener?.invoke(speedOptions[speedIndex])
        }
    }

    /** 立即派发一次进度快照：当前位置不超过总时长。 */
    protected fun notifyProgress() {
        try {
            // Whole seconds feed the text, so 65400 ms becomes 65 s.
            val position = getClampedPosition()
            // The total comes from getTotalDuration, which is null unless overridden, while
            // clamping uses getDuration. The listener's second argument can therefore be null.
            val total = getTotalDuration()
            progressListener?.invoke(position, total, formatTime2(position / 1000))
        } catch (e: Exception) {
        }
    }

    /** 播放结束（自然结束）：停止调度并以 isSuccess=true 通知 UI。 */
    protected fun onCompletion2() {
        try {
            mainHandler.removeCallbacks(progressTicker)
            // Reports position equal to duration, so the UI ends at full length even if the last
            // tick fell short.
            progressListener?.invoke(durationOrZero(), durationOrZero(), formatTime2(durationOrZero() / 1000))
            finishListener?.invoke(true)
        } catch (e: Exception) {
        }
    }

    /** 播放出错（加载失败/解码失败等）：停止调度并以 isSuccess=false 通知 UI。 */
    protected fun onPlaybackFailed() {
        try {
            mainHandler.removeCallbacks(progressTicker)
            finishListener?.invoke(false)
        } catch (e: Exception) {
        }
    }

    /** 开始播放：同步倍速，把时长信息推送给 UI，最后启动进度轮询。 */
    protected fun startPlayback() {
        try {
            doStart()

            // The speed is read back from the engine here, not taken from speedIndex.
            speedListener?.invoke(getSpeed())

            timeListener?.invoke(durationOrZero(), formatTime2(durationOrZero() / 1000))

            // The duration is pushed before the ticker starts, so listeners know the total before
            // the first progress snapshot.
            mainHandler.post(progressTicker)
        } catch (e: Exception) {
            finishListener?.invoke(false)
        }
    }

    /** 暂停并停止进度轮询。 */
    protected fun pause() {
        try {
            if (isPlaying() == true) {
                doPause()
            }
        } catch (e: Exception) {
        }
        // These run outside the try, so they happen even when doPause throws or the engine was not
        // playing. ON_STOP therefore always reports false.
        playStateListener?.invoke(false)
        mainHandler.removeCallbacks(progressTicker)
    }

    @SuppressLint("NewApi")
    private fun applySpeed(value: Float): Boolean {
        if (!isAvailable) return false
        return try {
            doSetSpeed(value)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Takes integer seconds; callers divide milliseconds by 1000, which truncates.
     */
    private fun formatTime2(seconds: Int): String = NumberFormatUtils.formatDurationColon(seconds)

    /** 读取当前播放位置并 clamp 到总时长上限（避免 UI 侧拿到越界值）。 */
    private fun getClampedPosition(): Int {
        // A null position becomes 0. With no duration the cap is 0, so a position of 5000 is then
        // reported as 0.
        return (getCurrentPosition() ?: 0).coerceAtMost(durationOrZero())
    }

    /** 无时长返回 0 的便捷入口，统一 UI 侧的空值处理。 */
    private fun durationOrZero(): Int = getDuration() ?: 0

    /** 跳转到指定进度并立即刷新一次 progress（暂停态下也能让 UI 立刻更新）。 */
    fun seekTo(position: Int) {
        try {
            doSeek(position)
            // Only when not playing, because the ticker refreshes a playing engine within 100 ms
            // anyway.
            if (isPlaying() != true) {
                notifyProgress()
            }
        } catch (e: Exception) {
        }
    }

    /** 设置时间监听器（总时长/文本）。 */
    open fun setTimeListener(listener: ((Int, String) -> Unit)?): BaseAudioPlayer {
        // Each setter replaces the single stored callback and returns the player for chaining;
        // release clears them all.
        this.timeListener = listener
        return this
    }

    /** 设置进度监听器（当前/总时长/当前文本）。 */
    open fun setProgressListener(listener: ((Int, Int?, String) -> Unit)?): BaseAudioPlayer {
        this.progressListener = listener
        return this
    }

    /** 设置播放状态监听器（播放/暂停）。 */
    open fun setPlayStateListener(listener: ((Boolean) -> Unit)?): BaseAudioPlayer {
        this.playStateListener = listener
        return this
    }

    /** 设置倍速监听器（用于刷新倍速 UI）。 */
    open fun setSpeedListener(listener: ((Float) -> Unit)?): BaseAudioPlayer {
        this.speedListener = listener
        return this
    }

    /** 设置结束监听器：用于通知 UI 是否成功播放完成（供资源释放/提示使用）。 */
    open fun setFinishListener(listener: ((Boolean) -> Unit)?): BaseAudioPlayer {
        this.finishListener = listener
        return this
    }

    /**
     * With this null default, progress listeners receive a null total.
     */
    open fun getTotalDuration(): Int? = null

    /**
     * With this null default, togglePlay never takes its rewind branch.
     */
    open fun getPlaybackState(): Int? = null

    abstract fun doStart()

    abstract fun doPause()

    abstract fun doStop()

    abstract fun releasePlayer()

    @Throws(IOException::class)
    abstract fun setDataSource(url: String)

    abstract fun getCurrentPosition(): Int?

    abstract fun getDuration(): Int?

    abstract fun doSeek(position: Int)

    /**
     * Nullable: callers treat only true as playing.
     */
    abstract fun isPlaying(): Boolean?

    abstract fun getSpeedValue(): Float?

    abstract fun doSetSpeed(speed: Float)
}
