/*
 * Builds a query-style body describing the installed app and the device, and posts it together
 * with push-event fields to a log URL. getInfoBody collects the version code, a stored device id,
 * values from AppUtils preferences, and the app and channel ids. The device id is created on first
 * use as "IMEI" plus the current millis and then saved. addPushOperLog joins that body, a "_$_"
 * separator and the push fields, then sends them with HttpUtil.postRequest. Failures are logged at
 * debug level and swallowed, with getInfoBody returning an empty string.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 客户端操作日志
 *
 */
public class OperationLog{
	
	public static String getInfoBody(Activity context){
		String upgradeBody = "";
		try{
			PackageManager _pm = context.getPackageManager();
				PackageInfo _pi = null;
				
				String CurpackName="";
				try {
					// A failed package lookup is only logged. The body is still built, with the
					// version and package name left empty for the id lookups below.
					_pi = _pm.getPackageInfo(context.getPackageName(), 0);
					CurpackName=_pi.packageName;
					upgradeBody = "" + _pi.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					Logger.debug(AppUtils.logTag, " getNewVersion.error:" + e.getMessage());
				}
				String firsttime=AppUtils.getPreference(context.getApplicationContext(),"");
				String pIMEI=AppUtils.getPreference(context.getApplicationContext(),"IMEISTR");
				// The id is generated only when none is stored, then persisted, so later calls
				// reuse the same value.
				if(pIMEI==null||pIMEI.length()<1){
					pIMEI="IMEI"+System.currentTimeMillis();
					AppUtils.putPreference(context.getApplicationContext(), "IMEISTR", pIMEI);
				}
				// The version code held so far becomes the version field. The device id and phone
				// number pass through DesCipher.encrypt before they are appended.
				upgradeBody = "&version=" + upgradeBody 
								+ "&operator=getUpdate&imei=" 
								+ DesCipher.encrypt(pIMEI)
								+ "&firsttime="+firsttime
								+ "&phone=" + DesCipher.encrypt(AppUtils.phoneNumber)+ "&appid=" + AppUtils.getAppId(context, CurpackName)
								+ "&canalid=" + AppUtils.getChannelId(context, CurpackName);
				
				upgradeBody +=  "&canalid=" + AppUtils.getChannelId(context, CurpackName)
						  +"&appid="+AppUtils.getAppId(context, CurpackName);
				
		}catch(Exception e){
			Logger.debug(AppUtils.logTag, " OperLog.getInfoBody.error=" + e.getMessage());
			return "";
		}
		return upgradeBody;
	}

	/**
	 * Synchronized and static, so concurrent calls build and post one at a time.
	 */
	public synchronized static void addPushOperLog(Activity context, 
			String pPushID,
			String pPushInfo, 
			String pEnId, 
			int pDatatype, 
			boolean isSave) 
	{
		try {
			String rLogUrl = AppUtils.logUrl;
			// Adds operator=subdata&isdes=1 to the configured log URL.
			rLogUrl += "&operator=subdata&isdes=1";
			// opertime is local time at second precision.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentTime = format.format(new Date());
			Logger.debug(AppUtils.logTag, "OperLog.AddPushOperLog(pushid=" 
									+ pPushID 
									+ ",opertype=" 
									+ pDatatype 
									+ ",pushtitle=" 
									+ pPushInfo);
			StringBuilder builder=new StringBuilder();
			builder.append(getInfoBody(context));
			builder.append("_$_");
			builder.append("&pushcode=" + pPushID 
					+ "&entranceid=" + pEnId 
					+ "&pushtitle=" + pPushInfo 
					+ "&opertime=" + currentTime 
					+ ("&opertype=" + pDatatype));
			Logger.debug(AppUtils.logTag, "\tupload datalogs logurl=" + rLogUrl);
			Logger.debug(AppUtils.logTag, "\tupload datalogs body=" + builder.toString());
			if (builder.length() > 0){
			// The reply from the post is only logged.
			String s=HttpUtil.postRequest(false,rLogUrl, "", builder.toString());
			Logger.debug(AppUtils.logTag, "\tupload datalogs result=" + s+".");
			}
		}catch(Exception e){
			Logger.debug(AppUtils.logTag, "\tOperLog.PushLog.error="+e.getMessage());
		}
	}
}
