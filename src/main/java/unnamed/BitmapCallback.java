/*
 * Single-method callback that BitmapLoader invokes either directly on a cache hit or later through
 * its main-looper handler.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 图片加载完成后在主线程回调
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap, String url);
}
