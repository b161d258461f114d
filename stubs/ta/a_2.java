// Stand-in for OkHttpUtils (relocated): get(url) requests built and run asynchronously on OkHttp,
// their callback told on the main thread. An HTTP error status is reported as an error.
package ta;

import java.io.File;
import java.io.IOException;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** get */
    public static GetBuilder b() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        /** url */
        public GetBuilder a(String url) {
            this.url = url;
            return this;
        }

        /** build */
        public RequestCall c() {
            return new RequestCall(new Request.Builder().url(url).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** execute */
        public void b(final va.b_2 callback) {
            MAIN.post(() -> callback.c(request, 0));
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> callback.d(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                        File file = callback.save(r.body(), 0);
                        MAIN.post(() -> callback.e(file, 0));
                    } catch (IOException e) {
                        MAIN.post(() -> callback.d(call, e, 0));
                    }
                }
            });
        }
    }
}
