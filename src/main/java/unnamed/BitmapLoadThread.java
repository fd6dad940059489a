/*
 * Downloads one image on its own thread and stores it in the loader's disk cache when there is
 * space. It then posts itself to the loader, so the callback runs on the main looper.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

class BitmapLoadThread extends Thread {

    final BitmapLoader loader;
    final String url;
    final BitmapCallback callback;
    /**
     * Stays null if the download or the decode fails.
     */
    Bitmap bitmap;

    BitmapLoadThread(BitmapLoader loader, String url, BitmapCallback callback) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            InputStream in = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Logger.error(AppUtils.logTag, "load bitmap error=" + e.getMessage());
        }
        // On failure no message is sent, so the callback is never called.
        if (bitmap != null) {
            loader.cache.putBitmapIfSpace(bitmap, url);
            // The thread object itself is the payload, and BitmapLoader reads url, bitmap and
            // callback from it.
            loader.obtainMessage(0, this).sendToTarget();
        }
    }

}
