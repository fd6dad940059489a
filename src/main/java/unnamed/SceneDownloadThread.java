/*
 * Streams a scene zip from a url into activity.targetFile as folderName.zip and reports progress
 * through the activity's handler. The activity's downFlag is read before each chunk and works as a
 * cancel switch. When it is set, the loop stops, the partial file stays on disk, and no done
 * message is sent.
 */
package unnamed;

import com.belvitec.ttfinddiff.common.Constant;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载场景包：开始时发startMsg，读取中发100（arg1已下载，arg2总长），完成后发doneMsg，失败发MSG_DOWN_ERROR
 */
public class SceneDownloadThread extends Thread {

    final SceneDiffActivity activity;
    private final String url;
    private final String folderName;
    private final int startMsg;
    private final int doneMsg;

    public SceneDownloadThread(SceneDiffActivity activity, String url, String folderName, int startMsg, int doneMsg) {
        this.activity = activity;
        this.url = url;
        this.folderName = folderName;
        this.startMsg = startMsg;
        this.doneMsg = doneMsg;
    }

    @Override
    public void run() {
        activity.mHandler.sendEmptyMessage(startMsg);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // -1 when the server sends no length, so arg2 can be -1.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(new File(activity.targetFile, folderName + ".zip"));
            byte[] buf = new byte[1024];
            int done = 0;
            int len;
            // The flag is checked before each read, so a cancel takes effect within one 1 KB
            // chunk.
            while (!activity.downFlag && (len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                done += len;
                // One message per chunk; for example, after three full 1024-byte reads arg1 is
                // 3072.
                activity.mHandler.obtainMessage(100, done, total).sendToTarget();
            }
            out.close();
            in.close();
            if (!activity.downFlag) {
                activity.mHandler.sendEmptyMessage(doneMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A bad url or any I/O failure ends the thread with only this message.
            activity.mHandler.sendEmptyMessage(Constant.MSG_DOWN_ERROR);
        }
    }

}
