/*
 * Asks the push server on a background thread whether there is a push for this device and, if so,
 * shows it as a notification. The request body from OperationLog.getInfoBody is DES-encrypted and
 * the reply decrypted. An empty or too-short reply, or one without a pushcode, ends quietly; any
 * other error is logged. The push fields become extras of an intent to AdActivity, wrapped in a
 * PendingIntent that the notification opens.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvitec.ttfinddiff.R;
import com.belvitec.update.AdActivity;

import org.json.JSONObject;

/**
 * 后台向推送服务器查询（getUpdate），有推送时发通知，点击打开AdActivity
 */
public class UpdateManager implements Runnable {
    /**
     * Set by checkUpdate before the thread starts, so run must not be called on its own.
     */
    private Activity activity;

    public void checkUpdate(Activity activity) {
        this.activity = activity;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // The isdes flag is added to the url and the body is encrypted.
            String resp = HttpUtil.postRequest(false, AppUtils.askUrl + "&isdes=1", "",
                    DesCipher.encrypt(OperationLog.getInfoBody(activity)));
            resp = DesCipher.decrypt(resp);
            Logger.debug(AppUtils.logTag, "checkUpdate result=" + resp);
            // A failed decryption gives an empty string, so this check covers errors as well as
            // empty replies.
            if (resp.length() < 2) {
                return;
            }
            JSONObject push = new JSONObject(resp);
            String pushId = push.optString("pushcode");
            if (pushId.length() == 0) {
                return;
            }
            // Appending two commas guarantees at least three fields; for example, "a.png" splits
            // into "a.png", "" and "", and the -1 limit keeps the trailing empty strings.
            String[] pics = (push.optString("pushpics") + ",,").split(",", -1);
            // The same pushcode always gives the same id, so a repeated push replaces its own
            // notification, and the same id serves as the PendingIntent request code.
            int notificationId = pushId.hashCode();
            Intent intent = new Intent(activity, AdActivity.class);
            intent.putExtra("icon", push.optString("iconpath"));
            intent.putExtra("acTitle", push.optString("pushtitle"));
            intent.putExtra("acId", pushId);
            intent.putExtra("acText", push.optString("pdesc"));
            intent.putExtra("acDownUrl", push.optString("linkurl"));
            intent.putExtra("imgi", pics[0]);
            intent.putExtra("imgii", pics[1]);
            intent.putExtra("imgiii", pics[2]);
            intent.putExtra("relateJoson", push.optString("relate"));
            intent.putExtra("downType", push.optString("downtype", "0"));
            intent.putExtra("notificationId", notificationId);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the
            // same request code.
            PendingIntent pi = PendingIntent.getActivity(activity, notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Only the description shown in the notification is URL-decoded; the intent carries it
            // raw.
            Notification notification = new Notification.Builder(activity).setSmallIcon(R.drawable.icon)
                    .setContentTitle(push.optString("pushtitle")).setContentText(AppUtils.urlDecode(push.optString("pdesc")))
                    .setContentIntent(pi).setAutoCancel(true).getNotification();
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId,
                    notification);
        } catch (Exception e) {
            Logger.error(AppUtils.logTag, "checkUpdate.error=" + e.getMessage());
        }
    }
}
