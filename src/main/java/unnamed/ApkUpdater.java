/*
 * Drives an in-app package update. showUpdateDialog builds a dialog with a horizontal progress bar
 * and a cancel button, then runs ApkDownloadTask on a new thread. The task and ApkUpdateHandler
 * read and write this object's package-private fields: apkUrl, cancelled, progress, progressBar,
 * dialog and activity. The save paths are static and are reset by every constructor.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;

public class ApkUpdater {
    String apkUrl       = "";
    boolean cancelled   = false;
    ProgressBar progressBar;
    Dialog dialog;
    Activity activity;
    /**
     * These paths are static, so the most recently constructed updater decides where every
     * instance saves; both point under the external storage directory.
     */
    static String saveDir = "";
    static String apkPath="";
    int progress ;
    /**
     * The handler is created together with the object, so it is bound to the looper of the thread
     * that constructs the updater.
     */
    Handler handler = new ApkUpdateHandler(this);
    
    private String hintMessage = "有最新的软件包哦，亲快下载吧~";
    private String titleText = "软件版本更新";
    private Thread downloadThread;
    AlertDialog.Builder dialogBuilder =null;
    private Runnable downloadTask = new ApkDownloadTask(this);
    public ApkUpdater(Activity activity,String apkUrl) {
        this.apkUrl = apkUrl;
        this.activity = activity;
        saveDir = Environment.getExternalStorageDirectory().getPath() + "/belvitec/";
        apkPath = saveDir + "apkupdate.apk";
    }
    
    public ApkUpdater(Activity activity,String apkUrl,String titleText) {
        this.titleText = titleText;
        this.apkUrl = apkUrl;
        this.activity = activity;
        saveDir = Environment.getExternalStorageDirectory().getPath() + "/belvitec/";
        
        apkPath = saveDir + "apkupdate.apk";
    }
    private void startDownload() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }
    /**
     * Does nothing when the downloaded file is missing; otherwise it asks the system to open the
     * file as an Android package through a file URI.
     */
    final void installApk() {
        File apkfile = new File(apkPath);
        if ( !apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        activity.startActivity(i);

    }
    public void showUpdateDialog() {
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(titleText);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(activity, null,
                android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 5;
        layoutParams.leftMargin = 5;
        layout.addView(progressBar, layoutParams);
        dialogBuilder.setView(layout);
        dialogBuilder.setNegativeButton("取消", new ApkUpdateCancelListener(this));
        dialog = dialogBuilder.create();
        dialog.show();
        // The download starts last, so the dialog and progress bar already exist when the handler
        // receives the first progress message.
        startDownload();
    }

    /**
     * Sets the flag the download loop checks after each chunk, then closes the dialog right away
     * without waiting for the thread to stop.
     */
    public void cancelDownload() {
        cancelled = true;
        dialog.dismiss();
    }
}
