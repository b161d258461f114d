// Stand-in for OkHttpUtils' FileCallBack (relocated): saves the response body as destDir/destName,
// reporting progress; all its callbacks run on the main thread.
package va;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.ResponseBody;

public abstract class b_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String destDir;
    private final String destName;

    public b_2(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    /** inProgress: progress 0 to 1 of total bytes. */
    public abstract void a(float progress, long total, int id);

    /** onBefore: the request is about to be sent. */
    public void c(Request request, int id) {
    }

    /** onError */
    public abstract void d(Call call, Exception e, int id);

    /** onResponse: the saved file. */
    public abstract void e(File response, int id);

    /** Writes body to the destination file, reporting progress on the main thread. */
    public File save(ResponseBody body, int id) throws IOException {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, destName);
        final long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final float progress = total > 0 ? done / (float) total : 0f;
                post(() -> a(progress, total, id));
            }
        }
        return file;
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }
}
