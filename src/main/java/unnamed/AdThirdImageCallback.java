/*
 * Shows a loaded bitmap in the third image view that AdActivity.getImg3View returns for the stored
 * activity; the url argument is not used.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvitec.update.AdActivity;

public class AdThirdImageCallback implements BitmapCallback {
    final AdActivity activity;

    public AdThirdImageCallback(final AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final String url) {
        final ImageView thirdImage = AdActivity.getImg3View(activity);
        thirdImage.setImageBitmap(bitmap);
    }

}
