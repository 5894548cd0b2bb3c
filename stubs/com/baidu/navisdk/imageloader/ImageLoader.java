// Stand-in for the navigation SDK's image loader (com.baidu.navisdk.imageloader): fetches a url
// (http, https or file) on a worker thread, decodes it and hands the drawable, or null when the
// fetch or the decoding fails, to its target on the main thread.
package com.baidu.navisdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.navisdk.imageloader.target.ImageLoaderCustomTarget;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final ExecutorService worker = Executors.newCachedThreadPool();

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Request load(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public void into(ImageLoaderCustomTarget<Drawable> target) {
            fetch(target::onImageLoaderResourceReady);
        }

        public void into(ImageView view) {
            fetch(view::setImageDrawable);
        }

        private void fetch(java.util.function.Consumer<Drawable> deliver) {
            Handler main = new Handler(Looper.getMainLooper());
            worker.execute(() -> {
                Drawable drawable = null;
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) drawable = new BitmapDrawable(context.getResources(), bitmap);
                } catch (Exception ignored) {
                    // a failed fetch hands over null
                }
                Drawable result = drawable;
                main.post(() -> deliver.accept(result));
            });
        }
    }
}
