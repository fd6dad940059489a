/*
 * Downloads the update package in the background. It opens an HTTP connection to the owner's
 * apkUrl, creates saveDir if it is absent, and streams the body into ApkUpdater.apkPath in
 * 1024-byte chunks. It reports to the owner's handler: message 1 asks the UI to redraw progress
 * from owner.progress, message 2 signals completion so the package can be installed, and message 3
 * signals a failure. The loop also stops early once owner.cancelled is set.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloadTask implements Runnable {

    final ApkUpdater owner;

    ApkDownloadTask(ApkUpdater owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Logger.debug(AppUtils.logTag, "   mdownApkRunnable apkUrl="+owner.apkUrl);

            URL url = new URL(owner.apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.connect();
            // The content length comes from the response header and is the denominator of the
            // percentage below.
            int length = conn.getContentLength();
            InputStream ins = conn.getInputStream();
            File file = new File(ApkUpdater.saveDir);
            if ( !file.exists()){
                Logger.debug(AppUtils.logTag, "   mkdir ...="+ApkUpdater.saveDir);
                file.mkdir();
            }
            String apkFile = ApkUpdater.apkPath;
            File apkfile = new File(apkFile);
            FileOutputStream fos = new FileOutputStream(apkfile);
            int count = 0;
            byte[] buf = new byte[1024];
            Logger.debug(AppUtils.logTag, "   begin read  ");
            do {
                int numread = ins.read(buf);
                count += numread;
                // This is the percentage of bytes read so far; for example, 512 of 2048 bytes
                // gives 25.
                owner.progress = (int) (((float) count / length) * 100);
                // 更新进度
                owner.handler.sendEmptyMessage(1);
                // A read of zero or fewer bytes marks the end of the stream, so completion is
                // reported and the loop exits before anything is written.
                if (numread <= 0) {
                    // 下载完成通知安装
                    owner.handler.sendEmptyMessage(2);
                    break;
                }
                fos.write(buf, 0, numread);
            } while ( !owner.cancelled);// 点击取消就停止下载.
            fos.close();
            ins.close();
        } catch (MalformedURLException e) {
            Logger.error(AppUtils.logTag, "   mdownApkRunnable  ="+e.getMessage());
            e.printStackTrace();
            owner.handler.sendEmptyMessage(3);
        }

        catch (IOException e) {
            Logger.error(AppUtils.logTag, "   mdownApkRunnable2  ="+e.getMessage());
            e.printStackTrace();
            owner.handler.sendEmptyMessage(3);
        }
    }

}
