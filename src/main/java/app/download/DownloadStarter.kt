package app.download

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.vector.update.service.DownloadService

/**
 * Binds the update DownloadService and hands it the request; the callback hears of the start,
 * the progress and the finished file. Without a context nothing starts.
 */
object DownloadStarter {
    fun start(context: Context?, request: DownloadRequest, callback: DownloadService.b_2) {
        val appContext = context?.applicationContext ?: return
        DownloadService.bindService(appContext, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                (service as? DownloadService.DownloadBinder)
                    ?.start(request.url, request.targetDir, request.downloader, callback)
                // The service keeps running after the unbind until the download ends.
                appContext.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        })
    }
}
