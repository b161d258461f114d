package app.fragment.container

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.error.MessageException
import callback.ResultCallback
import compress.ImageCompressorFactory
import compress.SingleThreadRunner
import container.Container
import model.CompressMode
import result.ResultData
import java.io.File
import java.io.FileOutputStream

/**
 * 图片压缩请求：compress(源文件).output(目标文件).enqueue(回调)，在后台线程压缩为 JPEG，结果回到主线程
 */
class CompressRequest(container: Container, builder: FragmentContainerBuilder) :
    ScopedBuilder<FragmentContainerBuilder, ResultData>(container, builder) {

    private var source: File? = null
    private var target: File? = null

    fun compress(file: File): CompressRequest = apply { source = file }

    fun output(file: File): CompressRequest = apply { target = file }

    fun enqueue(callback: ResultCallback<ResultData>) {
        builder.items.add(this)
        SingleThreadRunner.execute {
            try {
                val from = source ?: throw MessageException("No source file")
                val to = target ?: throw MessageException("No output file")
                val bitmap = ImageCompressorFactory.create(CompressMode.QUALITY).compress(from.absolutePath, QUALITY)
                    ?: throw MessageException("Image can not be decoded")
                FileOutputStream(to).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
                deliver(ResultData(to), callback)
            } catch (e: Exception) {
                mainHandler.post {
                    builder.items.remove(this)
                    if (this.container.isAlive()) callback.onFail(e)
                }
            }
        }
    }

    /** 页面仍在时把结果交给回调 */
    @Suppress("UNCHECKED_CAST")
    override fun deliver(activityHolder: Any?, callback: ResultCallback<ResultData>?) {
        mainHandler.post {
            builder.items.remove(this)
            if (this.container.isAlive()) callback?.onSuccess(activityHolder as ResultData)
        }
    }

    private companion object {
        const val QUALITY = 80
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
