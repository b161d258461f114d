// Stand-in for the app-update library's HttpManager (relocated): downloads a file for the update
// service, telling a FileCallback (a_3) of the start, progress, a failure and the finished file.
package m9;

import java.io.File;

public interface a_2 {
    /** download: url into the folder path as file name. */
    void f(String url, String path, String name, a_3 callback);

    interface a_3 {
        /** onResponse: the downloaded file. */
        void a(File file);

        /** onProgress: progress 0 to 1 of total bytes. */
        void b(float progress, long total);

        /** onBefore: the download starts. */
        void c();

        /** onError: the download failed, with its message. */
        void d(String error);
    }
}
