/*
 * Shows a loaded bitmap in whichever ImageView was passed to the constructor, so one class can
 * serve any image slot; the stored activity is not read here and the url argument is ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvitec.update.AdActivity;

public class AdImageViewCallback implements BitmapCallback {
    final AdActivity activity;

    private final ImageView imageView;

    public AdImageViewCallback(final AdActivity activity,
            final ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final String url) {
        imageView.setImageBitmap(bitmap);
    }

}
