/*
 * Shows a loaded bitmap in the second image view that AdActivity.getImg2View returns for the
 * stored activity; the url argument is not used.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvitec.update.AdActivity;

public class AdSecondImageCallback implements BitmapCallback {
    final AdActivity activity;

    public AdSecondImageCallback(final AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final String url) {
        final ImageView secondImage = AdActivity.getImg2View(activity);
        secondImage.setImageBitmap(bitmap);
    }

}
