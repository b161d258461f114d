/*
 * Captures a handwritten signature, saves it as a PNG in the cache directory, uploads it through
 * the view model and broadcasts the result. Saving runs the export on a worker thread, which posts
 * back to the main thread to upload. The columnList observer then posts the first entry's ossKey,
 * paired with the caller's tag, and closes the screen.
 */
package com.zendelia.rxk.table.tools

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivitySignatureBinding
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.BitmapUtils
import app.message.MessageEvents
import app.util.toStringOrDefault
import java.io.File

class SignatureActivity : BaseVmActivity<FieldViewModel>(), View.OnClickListener {
    /**
     * The tag has no meaning here and only travels back in the posted pair so the caller can match
     * the result. It defaults to 0.
     */
    private val signatureTagLazy = lazy {
        intent.getLongExtra("SIGNATURE_TAG", 0L)
    }
    /**
     * Aspect ratio used for cropping. Zero or below means the bitmap is not cropped.
     */
    private val radioLazy = lazy {
        intent.getFloatExtra("RADIO_TAG", 0F)
    }
    /**
     * The first read of binding inflates the layout through the generated static inflate method
     * and installs it as the content view. That first access must therefore happen on the main
     * thread, before any click handling.
     */
    private val bindingLazy = lazy {
        val binding = ActivitySignatureBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivitySignatureBinding
        setContentView(binding.root)
        // The activity itself is tested here, not the inflated binding
        val owner: Any = this
        if (owner is ViewDataBinding) {
            owner.lifecycleOwner = this
        }
        binding
    }
    private val binding by bindingLazy

    private val radio by radioLazy
    private val signatureTag by signatureTagLazy

    override fun getViewModelClass() = FieldViewModel::class.java

    override fun getLayoutId() = R.layout.activity_signature

    override fun useLightStatusBar() = true

    override fun isStatusBarColored() = true
    override fun initView(contentView: View) {

    }

    override fun initData() {
        super.initData()
        setClickListenerByViews(binding.clearButton, binding.saveButton)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // An empty list is ignored, and the screen stays open.
        viewModel.columnList.observe(this) { list ->
            list.firstOrNull()?.let {
                MessageEvents.instance.signatureEvent().post(
                    (it.ossKey.toStringOrDefault() to signatureTag)
                )
                ToastUtils.showShort("保存成功")
                finish()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.clearButton -> {
                binding.signaturePad.clear()
            }

            R.id.saveButton -> {
                // Saving a blank pad is refused with a prompt to sign.
                if (binding.signaturePad.isEmpty) return ToastUtils.showShort("请签字")
                saveSignatureAsync()
            }
        }
    }

    private fun saveSignatureAsync() {
        Thread {
            exportSignature(this)
        }.start()
    }

    /**
     * Trims transparent edges first, then crops the trimmed bitmap to radio only when radio is
     * positive.
     */
    private fun exportSignature(context: SignatureActivity) {
        val bitmap = if (context.radio > 0F) {
            BitmapUtils.cropToRatio(
                BitmapUtils.trimTransparentBorder(
                    context.binding.signaturePad.signatureBitmap
                ),
                context.radio
            )
        } else BitmapUtils.trimTransparentBorder(context.binding.signaturePad.signatureBitmap)

        val file = BitmapUtils.saveToFile(bitmap, context.cacheDir, Bitmap.CompressFormat.PNG)
        // Moves back to the main thread through the view's message queue before touching the view
        // model.
        context.binding.saveButton.post {
            uploadSignature(context, file)
        }
    }

    private fun uploadSignature(context: SignatureActivity, file: File?) {
        // The worker can finish after the screen has closed, so a destroyed activity skips the
        // upload. A null file means saving failed, and a failure toast is shown.
        if (!context.isDestroyed) {
            if (file != null) {
                context.viewModel.uploadFile(file)
            } else {
                ToastUtils.showShort("保存失败")
            }
        }
    }

    companion object Launcher {
        fun start(context: Context, tag: Long, radio: Float = 0F) {
            val intent = Intent(context, SignatureActivity::class.java)
            intent.putExtra("SIGNATURE_TAG", tag)
            intent.putExtra("RADIO_TAG", radio)
            context.startActivity(intent)
        }
    }
}
