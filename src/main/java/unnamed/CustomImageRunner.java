/*
 * Background timer for a CustomImage. Every 1.2 seconds it asks the image's handler to refresh the
 * UI for the next index that is not in point_arr; indices already in point_arr are skipped with no
 * wait. It stops once runFlag clears. If it reaches the end of iArrStartX while runFlag still
 * holds, it sends the game-over message.
 */
package unnamed;

import android.os.Message;

import com.belvitec.ttfinddiff.common.Constant;
import com.belvitec.ttfinddiff.entity.CustomImage;

public class CustomImageRunner extends Thread {
    final CustomImage image;

    public CustomImageRunner(CustomImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        int i = 0;
        while (i < image.iArrStartX.length && image.runFlag) {
            try {
                if (!image.point_arr.contains(i)) {
                    Thread.sleep(1200);
                    Message localMessage = image.mHandler.obtainMessage();
                    localMessage.what = Constant.MSG_REFRESH_UI;
                    localMessage.arg1 = i;
                    localMessage.arg2 = 0;
                    image.mHandler.sendMessage(localMessage);
                }
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (image.runFlag)
            image.mHandler.sendEmptyMessage(Constant.MSG_GAME_OVER_ACTION);

    }
}
