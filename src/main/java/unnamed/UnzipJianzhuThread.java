/*
 * Extracts jianzhu.zip from activity.targetFile into that same directory on a background thread.
 * It reports 106 to the activity's handler on success, or MSG_DOWN_ERROR on a zip or I/O failure.
 */
package unnamed;

import com.belvitec.ttfinddiff.common.Constant;
import com.belvitec.ttfinddiff.util.UpZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

class UnzipJianzhuThread extends Thread {

    final SceneDiffHandler handler;

    UnzipJianzhuThread(SceneDiffHandler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The destination string ends with the platform separator; for example, a directory d
            // becomes "d/".
            UpZipUtil.upZipFile(new File(handler.activity.targetFile, "jianzhu.zip"), handler.activity.targetFile.getAbsolutePath()+File.separator);
            handler.activity.mHandler.sendEmptyMessage(106);
        } catch (ZipException e) {
            e.printStackTrace();
            handler.activity.mHandler.sendEmptyMessage(Constant.MSG_DOWN_ERROR);
         } catch (IOException e) {
            e.printStackTrace();
            handler.activity.mHandler.sendEmptyMessage(Constant.MSG_DOWN_ERROR);
         }
    }

}
