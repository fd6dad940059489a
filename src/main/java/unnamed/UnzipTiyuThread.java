/*
 * Extracts tiyu.zip from activity.targetFile into that same directory on a background thread. It
 * reports 105 to the activity's handler on success, or MSG_DOWN_ERROR on a zip or I/O failure.
 */
package unnamed;

import com.belvitec.ttfinddiff.common.Constant;
import com.belvitec.ttfinddiff.util.UpZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

class UnzipTiyuThread extends Thread {

    final SceneDiffHandler handler;

    UnzipTiyuThread(SceneDiffHandler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The destination string ends with the platform separator; for example, a directory d
            // becomes "d/".
            UpZipUtil.upZipFile(new File(handler.activity.targetFile, "tiyu.zip"), handler.activity.targetFile.getAbsolutePath()+File.separator);
            handler.activity.mHandler.sendEmptyMessage(105);
        } catch (ZipException e) {
            e.printStackTrace();
            handler.activity.mHandler.sendEmptyMessage(Constant.MSG_DOWN_ERROR);
         } catch (IOException e) {
            e.printStackTrace();
            handler.activity.mHandler.sendEmptyMessage(Constant.MSG_DOWN_ERROR);
         }
    }

}
