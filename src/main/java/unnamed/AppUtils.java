/*
 * Static settings and helpers shared by the push code: the server endpoints, the log-type codes, a
 * URL decoder and a JSON parser that swallow errors, and string access to a private
 * SharedPreferences file kept apart from the game's.
 */
package unnamed;

import android.content.Context;

import com.belvitec.ttfinddiff.R;

import java.net.URLDecoder;

import org.json.JSONArray;

/**
 * 推送服务的设置和工具方法
 */
public class AppUtils {
    /**
     * Tag passed to Logger by the push classes.
     */
    public static String logTag = "belvitec";
    // 推送服务器和日志服务器（本机的服务器）
    public static String askUrl = "http://127.0.0.1:18231/push?app=ttfinddiff";
    public static String logUrl = "http://127.0.0.1:18231/log?app=ttfinddiff";
    public static String phoneNumber = "";
    // 操作日志类型：查看推送、关闭推送（开始下载）
    public static int stateAdClick = 1;
    public static int stateAdClose = 2;

    /**
     * Decodes as UTF-8, turning "+" into a space, and returns the input unchanged when decoding
     * fails, e.g. on a malformed percent sequence.
     */
    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "utf-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * 解析失败返回null
     */
    public static JSONArray parseJsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            Logger.debug(logTag, "parseJsonArray.error=" + e.getMessage());
            return null;
        }
    }

    public static String getPreference(Context context, String key) {
        // A missing key reads as an empty string; this file is separate from the game's
        // "yqfinddiff" preferences.
        return context.getSharedPreferences("belvitec_push", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putPreference(Context context, String key, String value) {
        context.getSharedPreferences("belvitec_push", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getAppId(Context context, String packageName) {
        // The result comes from a string resource of this app.
        return context.getString(R.string.yq_appid);
    }

    public static String getChannelId(Context context, String packageName) {
        return context.getString(R.string.yq_chnid);
    }
}
