/*
 * Shows a placeholder in an ImageView, then replaces it with an image downloaded from a URL. load
 * records each request as the view's latest URL and enqueues an OkHttp call on one shared client.
 * The response is decoded on OkHttp's thread and posted to the main thread. There it is applied
 * only if that URL is still the latest one for the view, so late replies for a reused view are
 * dropped. loadImage just forwards to load.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the placeholder at once, then the image fetched from url. Only the last url asked for a
 * view is shown in it.
 */
public class ImageLoader {

    /**
     * One client serves every load, so all calls share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The last url asked for each view; touched on the main thread only.
     */
    private static final Map<ImageView, String> lastUrls = new WeakHashMap<>();

    public static void load(final ImageView view, final String url, int placeholderRes) {
        view.setImageResource(placeholderRes);
        // This is recorded before the empty-URL return, so an empty URL also stops any earlier
        // download still in flight from being shown.
        lastUrls.put(view, url);
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL; the
            // placeholder then stays.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Logger.e("ImageLoader", "bad url " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("ImageLoader", "load " + url + " failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // bitmap stays null for a non-2xx reply, a missing body, or bytes that
                // decodeStream cannot decode.
                Bitmap bitmap = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    }
                } finally {
                    // The response is closed in finally so its connection is released even if
                    // decoding throws.
                    response.close();
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, load(v, "a") then load(v, "b"): when a's bitmap arrives,
                        // the map holds "b", so it is skipped.
                        if (result != null && url.equals(lastUrls.get(view))) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    public static void loadImage(ImageView view, String url, int placeholderRes) {
        load(view, url, placeholderRes);
    }
}
