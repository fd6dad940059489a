/*
 * Handler bound to the main looper that loads bitmaps by url. A cache hit calls back at once; a
 * miss starts one BitmapLoadThread per call, and its result comes back here as a message.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 加载网络图片：先查BitmapDiskCache，没有则后台下载并缓存，在主线程回调
 */
public class BitmapLoader extends Handler {
    final BitmapDiskCache cache;

    public BitmapLoader(Context context) {
        // Bound to the main looper whatever thread constructs it, so handleMessage runs on the UI
        // thread.
        super(Looper.getMainLooper());
        cache = new BitmapDiskCache(context);
    }

    public void loadBitmap(String url, BitmapCallback callback) {
        Bitmap bitmap = cache.getBitmap(url);
        if (bitmap != null) {
            // On a hit, the callback runs synchronously on the caller's thread rather than through
            // the queue.
            callback.onBitmapLoaded(bitmap, url);
        } else {
            // There is no check for a download already under way, so two misses for one url start
            // two threads.
            new BitmapLoadThread(this, url, callback).start();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        BitmapLoadThread loaded = (BitmapLoadThread) msg.obj;
        loaded.callback.onBitmapLoaded(loaded.bitmap, loaded.url);
    }
}
