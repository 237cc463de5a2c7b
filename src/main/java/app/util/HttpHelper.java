/*
 * Sends an asynchronous GET, using a new OkHttpClient for each call; OkHttp delivers the response
 * or failure to callback.
 */
package app.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpHelper {
    public static void enqueueGet(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
