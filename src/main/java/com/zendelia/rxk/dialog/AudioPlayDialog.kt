/*
 * Shows a centered dialog that plays one audio recording and displays its name, phone and time.
 * newInstance stores these in the fragment arguments. initView reads them back, resolves the
 * playback address, wires the buttons and seek bar to a player from AudioPlayerManager, and
 * finally calls load. The player reports back through chained listeners: the duration callback
 * sets the seek bar range and enables the controls, progress callbacks move the bar, and a failed
 * finish closes the dialog.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import audio.AudioPlayerManager
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.util.KvStore
import app.util.dpToPx
import app.util.orEmpty
import app.util.setOnClickDebounced
import app.util.setOnSeekStop

class AudioPlayDialog : BaseDialogFragment() {

    override fun getLayoutId2(): Int = R.layout.dialog_visit_audio

    override fun getDialogWidth(): Int {
        // If dpToPx(64) yields 192, a 1080px-wide screen gives a dialog 888px wide.
        return resources.displayMetrics.widthPixels - dpToPx(64)
    }

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<ImageView>(R.id.closeImage)?.setOnClickDebounced {
            dismissDialog()
        }
        view?.findViewById<TextView>(R.id.speedText)?.text = "1.0"
        view?.findViewById<AppCompatSeekBar>(R.id.seekBar)?.setPadding(0, 0, 0, 0)
        val fromLocal = arguments?.getBoolean("fromLocal") ?: false
        // A path starting with http in any letter case is used unchanged, and so is any path when
        // fromLocal is set; otherwise the value stored under SP_IMAGE_SERVER_PATH is put in front,
        // so "base/" and "a.mp3" give "base/a.mp3".
        val audioUrl = arguments?.getString("audioUrl").orEmpty().let { path ->
            if (path.startsWith("http", true) || fromLocal) path else KvStore.getString("SP_IMAGE_SERVER_PATH") + path
        }

        val name = arguments?.getString("name").orEmpty()
        val phone = arguments?.getString("phone").orEmpty()
        val time = arguments?.getString("time").orEmpty()
        view?.findViewById<TextView>(R.id.nameText)?.text = name
        view?.findViewById<TextView>(R.id.phoneText)?.text = phone
        view?.findViewById<TextView>(R.id.createTimeText)?.text = time

        // The check runs on the resolved address; a blank one shows a short toast and closes the
        // dialog before a player is fetched.
        if (audioUrl.isBlank()) {
            ToastUtils.showShort("播放地址为空")
            dismissDialog()
            return
        }
        val player = AudioPlayerManager.instance.getPlayer(fromLocal)
        view?.findViewById<TextView>(R.id.speedText)?.setOnClickListener {
            if (player.isAvailable) {
                player.switchSpeed()
            } else {
                ToastUtils.showShort("当前设备不支持倍速播放")
            }
        }
        view?.findViewById<ImageView>(R.id.playStatusImage)?.setOnClickListener {
            player.togglePlay()
        }
        view?.findViewById<AppCompatSeekBar>(R.id.seekBar)?.setOnSeekStop { stopPosition ->
            player.seekTo(stopPosition)
        }
        // These controls stay disabled until the duration callback below enables them, so none of
        // them can reach the player before it reports a length.
        view?.findViewById<AppCompatSeekBar>(R.id.seekBar)?.isEnabled = false
        view?.findViewById<ImageView>(R.id.playStatusImage)?.isEnabled = false
        view?.findViewById<TextView>(R.id.speedText)?.isEnabled = false
        // Each setter returns an object that offers the next setter, so load at the end of the
        // chain runs only after every listener is attached.
        player.setProgressListener { rate, millisecond, text ->
            view?.findViewById<TextView>(R.id.progressTimeText)?.text = text
            view?.findViewById<AppCompatSeekBar>(R.id.seekBar)?.progress = rate
        }.setTimeListener { millisecond, text ->
            view?.findViewById<AppCompatSeekBar>(R.id.seekBar)?.max = millisecond
            view?.findViewById<TextView>(R.id.totalTimeText)?.text = text
            view?.findViewById<AppCompatSeekBar>(R.id.seekBar)?.isEnabled = true
            view?.findViewById<ImageView>(R.id.playStatusImage)?.isEnabled = true
            view?.findViewById<TextView>(R.id.speedText)?.isEnabled = true

        }.setPlayStateListener {
            view?.findViewById<ImageView>(R.id.playStatusImage)?.isSelected = it
        }.setSpeedListener { speed ->
            view?.findViewById<TextView>(R.id.speedText)?.text = "${speed.toInt()}"
        }.setFinishListener { status ->
            view?.findViewById<ImageView>(R.id.playStatusImage)?.isSelected = false
            // The play icon is reset in every case; a false status also shows a failure toast and
            // closes the dialog.
            if (!status) {
                ToastUtils.showShort("播放失败")
                dismissDialog()
            }
        }.load(this, audioUrl)
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    companion object {
        /**
         * These bundle keys must match the keys initView reads.
         */
        fun newInstance(audioUrl: String, name: String, phone: String, time: String, fromLocal: Boolean): AudioPlayDialog {
            val dialog = AudioPlayDialog()
            val args = Bundle()
            args.putString("audioUrl", audioUrl)
            args.putString("name", name)
            args.putString("phone", phone)
            args.putString("time", time)
            args.putBoolean("fromLocal", fromLocal)
            dialog.arguments = args
            return dialog
        }
    }
}
