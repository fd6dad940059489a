/*
 * Shows a loaded bitmap in the first image view that AdActivity.getImg1View returns for the stored
 * activity; the url argument is not used.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvitec.update.AdActivity;

public class AdFirstImageCallback implements BitmapCallback {
    final AdActivity activity;

    public AdFirstImageCallback(final AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final String url) {
        final ImageView mainImage = AdActivity.getImg1View(activity);
        mainImage.setImageBitmap(bitmap);
    }

}
