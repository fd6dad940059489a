/*
 * Turns the download task's message codes into UI work on the handler's thread. Code 1 redraws the
 * progress bar from owner.progress. Code 2 closes the dialog, finishes the activity and installs
 * the package. Code 3 only closes the dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ApkUpdateHandler extends Handler {

    final ApkUpdater owner;

    ApkUpdateHandler(ApkUpdater owner){
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case 1:
            owner.progressBar.setProgress(owner.progress);
            break;
        case 2:  
            owner.dialog.dismiss();
            owner.activity.finish();
            owner.installApk();
            break;
        case 3:// 下载失败，关闭进度框
            owner.dialog.dismiss();
            break;
        default:
            break;
        }
    }

}
