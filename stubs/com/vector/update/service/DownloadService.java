// Stand-in for the app-update library's DownloadService: a bound service that downloads the new
// APK through the given HttpManager (m9.a_2) into a folder, telling a DownloadCallback (b_2) of
// the size, start, progress (with speed), a failure and the finished file. A callback that does
// not take the file (d returns false) is asked to install it (c). The app's manifest must declare
// the service.
package com.vector.update.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.File;

public class DownloadService extends Service {

    public interface b_2 {
        /** setMax: the size in bytes, once known. */
        void e(long totalSize);

        /** onStart */
        void a();

        /** onProgress: 0 to 1, and the speed in bytes per second. */
        void b(float progress, long speedBps);

        /** onFinish: true when the callback takes the downloaded file. */
        boolean d(File file);

        /** onInstallAppAndAppOnForeground: true when the callback installs the file. */
        boolean c(File file);

        /** onError: the download failed, with its message. */
        void f(String msg);
    }

    public class DownloadBinder extends Binder {
        public void start(String url, String targetDir, m9.a_2 httpManager, b_2 callback) {
            download(url, targetDir, httpManager, callback);
        }
    }

    public static void bindService(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    private void download(String url, String targetDir, m9.a_2 httpManager, final b_2 callback) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) name = getPackageName() + ".apk";
        httpManager.f(url, targetDir, name, new m9.a_2.a_3() {
            private boolean sized;
            private long lastTime = SystemClock.elapsedRealtime();
            private long lastBytes;

            @Override
            public void c() {
                callback.a();
            }

            @Override
            public void b(float progress, long total) {
                if (!sized && total > 0) {
                    sized = true;
                    callback.e(total);
                }
                long now = SystemClock.elapsedRealtime(), bytes = (long) (progress * total);
                long speed = now > lastTime ? (bytes - lastBytes) * 1000 / (now - lastTime) : 0;
                lastTime = now;
                lastBytes = bytes;
                callback.b(progress, speed);
            }

            @Override
            public void a(File file) {
                if (!callback.d(file)) callback.c(file);
                stopSelf();
            }

            @Override
            public void d(String error) {
                callback.f(error);
                stopSelf();
            }
        });
    }
}
