/*
 * Shows a full-screen ad page built from Intent extras: an icon, a title, a text, up to two images
 * and a download link, plus a row of up to four related apps. onCreate wires the views, initData
 * reads the extras, and bindPage renders them. bindPage logs the first view of each push id once
 * per process through the static readPushIds table, then either starts a download or fills the
 * related-app row. Tapping a related icon rebinds the page from that JSON entry and posts an
 * encrypted request for its own related apps. The back key cancels a running ApkUpdater download
 * before it will close the page.
 */
package com.belvitec.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitec.ttfinddiff.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdFirstImageCallback;
import unnamed.AdImageViewCallback;
import unnamed.AdSecondImageCallback;
import unnamed.AdThirdImageCallback;
import unnamed.ApkUpdater;
import unnamed.AppUtils;
import unnamed.BitmapLoader;
import unnamed.DesCipher;
import unnamed.HttpUtil;
import unnamed.Logger;
import unnamed.OperationLog;

public class AdActivity extends Activity implements View.OnClickListener {
  /**
   * This table is static, so the push ids already logged survive across instances of this activity
   * for the life of the process. Each key and its value are the same push id.
   */
  private static Hashtable readPushIds = new Hashtable();
  /**
   * Related-app entries. Indexes 0 to 3 map to the ric and rtv slots, and bindRelatePage reads
   * entry pos from this array.
   */
  JSONArray relateApps;
  private RelativeLayout btnc;
  private RelativeLayout btnd;
  private ImageView img_1View;
  private ImageView img_2View;
  private ImageView img_3View;
  private TextView tv_1;
  private TextView tv_2;
  /**
   * Holds the id of the notification that opened this page. It is cancelled when a download
   * starts, or when the page is cancelled while it has no download link. It defaults to 0 when the
   * extra is missing.
   */
  private int notificationId = 0;

  private String downUrl = "";

  private String pushId = "";
  private String pushTitle = "";
  /**
   * A value of "1" or "2" makes bindPage start the download at once. Any other value, including
   * null, shows the related apps instead.
   */
  private String acCtype = "0";
  private String icon = "";
  private String acTitle = "";
  private String acId = "";
  /**
   * JSON text of the related apps. When it is null or empty, bindRelateApps returns without
   * binding anything.
   */
  private String relateJoson = "";
  private String acText = "";
  /**
   * Holds the picture URLs. bindPage loads only imgi and imgii.
   */
  private String imgi = "";
  private String imgii = "";
  private String imgiii = "";
  /**
   * Four slots each, filled by initViews in the order relateIcon1 to relateIcon4 and relateName1
   * to relateName4.
   */
  private ImageView[] ric = new ImageView[4];
  private TextView[] rtv = new TextView[4];

  ApkUpdater uManager = null;

  /**
   * Returns the given instance's image view. These accessors return null until initViews has run.
   */
  public static ImageView getImg1View(AdActivity activity) {
    return activity.img_1View;
  }

  public static ImageView getImg2View(AdActivity activity) {
    return activity.img_2View;
  }

  public static ImageView getImg3View(AdActivity activity) {
    return activity.img_3View;
  }

  private void initViews()
  {
    this.btnc = (RelativeLayout) findViewById(R.id.dlwx_btn_cancel);
    this.btnd = (RelativeLayout) findViewById(R.id.dlwx_btn_down);

    Logger.debug(AppUtils.logTag, "\tbtnd.getview ok.");

    this.btnc.setOnClickListener(this);

    Logger.debug(AppUtils.logTag, "\tbtnd.setlistener ok.");

    this.btnd.setOnClickListener(this);

    Logger.debug(AppUtils.logTag, "\tbtnc.setlistener ok.");

    this.img_1View = (ImageView) findViewById(R.id.dlwx_icon);
    this.img_2View = (ImageView) findViewById(R.id.dlwx_img_1);
    this.img_3View = (ImageView) findViewById(R.id.dlwx_img_2);
    this.tv_1 = (TextView) findViewById(R.id.dlwx_ac_title);
    this.tv_2 = (TextView) findViewById(R.id.dlwx_ac_text);

    Logger.debug(AppUtils.logTag, "\timg_3View.getview  ok.");

    this.ric[0] = (ImageView) findViewById(R.id.dlwx_relateIcon1);
    this.ric[1] = (ImageView) findViewById(R.id.dlwx_relateIcon2);
    this.ric[2] = (ImageView) findViewById(R.id.dlwx_relateIcon3);
    this.ric[3] = (ImageView) findViewById(R.id.dlwx_relateIcon4);

    this.rtv[0] = (TextView) findViewById(R.id.dlwx_relateName1);
    this.rtv[1] = (TextView) findViewById(R.id.dlwx_relateName2);
    this.rtv[2] = (TextView) findViewById(R.id.dlwx_relateName3);
    this.rtv[3] = (TextView) findViewById(R.id.dlwx_relateName4);

    // Only the icons get click listeners. The related-app names are not clickable.
    for (int i = 0; i < this.ric.length; i++)
      this.ric[i].setOnClickListener(this);
  }

  /**
   * Replaces the page fields with related entry pos and forces acCtype to "0", so bindPage never
   * auto-downloads. loadRelateApps then fetches this entry's own related list. A pos beyond the
   * array does nothing. A missing JSON key, or a relateApps that was never set, throws, and the
   * error is only logged, which can leave the fields partly updated.
   */
  private void bindRelatePage(int pos)
  {
    try
    {
      Logger.debug(AppUtils.logTag, "\tbegin BindPageFormRelate:" + pos);

      if (pos >= this.relateApps.length()) {
        Logger.debug(AppUtils.logTag, "\tbegin BindPageFormRelate.pos has't data return;");
        return;
      }

      JSONObject jApp = this.relateApps.getJSONObject(pos);

      this.icon = jApp.getString("iconpath");
      this.acTitle = jApp.getString("pushtitle");
      this.acId = jApp.getString("pushcode");

      this.acCtype = "0";

      this.acText = jApp.getString("pdesc");
      this.acText = AppUtils.urlDecode(this.acText);

      this.downUrl = jApp.getString("linkurl");

      // A link shorter than 5 characters counts as absent and hides the download button.
      if ((this.downUrl == null) || (this.downUrl.length() < 5)) {
        this.btnd.setVisibility(View.GONE);
      } else {
        this.btnd.setVisibility(View.VISIBLE);
      }

      // The previous entry's pictures are cleared first. Otherwise old images would stay on screen
      // when the new entry has fewer pictures.
      this.imgi = "";
      this.imgii = "";
      this.imgiii = "";
      this.img_2View.setImageBitmap(null);
      this.img_3View.setImageBitmap(null);

      String pics = jApp.getString("pushpics");

      Logger.debug(AppUtils.logTag, "## add pushpics-" + pics);

      if ((pics != null) && (pics.length() > 5))
      {
        ArrayList al = new ArrayList();
        String[] pics_Array = pics.split(",");

        for (String p : pics_Array) {
          if ((p != null) && (p.length() >= 5)) {
            al.add(p);
          }
        }
        if (al.size() > 0) this.imgi = ((String)al.get(0));
        if (al.size() > 1) this.imgii = ((String)al.get(1));
        if (al.size() > 2) this.imgiii = ((String)al.get(2));

      }

      this.pushId = this.acId;
      this.pushTitle = this.acTitle;

      Logger.debug(AppUtils.logTag, "fr.icon--->" + this.icon);
      Logger.debug(AppUtils.logTag, "fr.downUrl--->" + this.downUrl);
      Logger.debug(AppUtils.logTag, "fr.acCtype--->" + this.acCtype);

      Logger.debug(AppUtils.logTag, "fr.img1--->" + this.imgi);
      Logger.debug(AppUtils.logTag, "fr.img2--->" + this.imgii);
      Logger.debug(AppUtils.logTag, "fr.img3--->" + this.imgiii);

      // Emptied so that bindPage's call to bindRelateApps returns at once. loadRelateApps then
      // fills the row from the server.
      this.relateJoson = "";

      bindPage();
      loadRelateApps();
    }
    catch (Exception e)
    {
      Logger.error(AppUtils.logTag, "\t  BindPageFormRelate.error:" + e.getMessage());
    }
  }

  private void bindRelateApps()
  {
    Logger.debug(AppUtils.logTag, "\tbegin BindRelateApp." + this.relateJoson);
    try
    {
      if ((this.relateJoson == null) || (this.relateJoson.length() < 1))
        return;
      // Overwrites relateApps, so later icon clicks index into this newly parsed list.
      this.relateApps = AppUtils.parseJsonArray(this.relateJoson);
      int i = 0;

      while (i < this.relateApps.length()) {
        // At most four entries are shown, one per slot. Slots past the array's end keep whatever
        // they showed before.
        if (i >= 4) {
          break;
        }
        JSONObject jApp = this.relateApps.getJSONObject(i);

        String ricon = jApp.getString("iconpath");
        String rt = jApp.getString("pushtitle");

        Logger.debug(AppUtils.logTag, "\t[" + i + "]pushtitle=" + this.pushTitle + ",ricon=" + ricon);
        this.rtv[i].setText(rt);

        ImageView iv = this.ric[i];
        BitmapLoader bitmapManager = new BitmapLoader(this);

        String iconUrl = ricon;

        // An icon URL of 5 characters or fewer is skipped, and that slot keeps its old image.
        if ((iconUrl == null) || (iconUrl.length() <= 5))
        {
          i++;
        }
        else
        {
          Logger.debug(AppUtils.logTag, "\tbegin load icon.");
          bitmapManager.loadBitmap(iconUrl, new AdImageViewCallback(this, iv));
          i++;
        }
      }
    }
    catch (Exception e)
    {
      Logger.error(AppUtils.logTag, "\t BindRelateApp.error" + e.getMessage());
    }
  }

  private void bindPage()
  {
    try
    {
      // Each load only starts here. The images arrive later through the callback objects passed
      // in.
      BitmapLoader bitmapManager = new BitmapLoader(this);
      String iconUrl = this.icon;
      if ((iconUrl != null) && (iconUrl.length() > 5)) {
        Logger.debug(AppUtils.logTag, "\tbegin load icon.");
        bitmapManager.loadBitmap(iconUrl, new AdFirstImageCallback(this));
      }
      Logger.debug(AppUtils.logTag, "\ticon load  ok.");

      if ((this.imgi != null) && (this.imgi.length() > 5)) {
        bitmapManager.loadBitmap(this.imgi, new AdSecondImageCallback(this));
      }

      if ((this.imgii != null) && (this.imgii.length() > 5)) {
        bitmapManager.loadBitmap(this.imgii, new AdThirdImageCallback(this));
      }

      Logger.debug(AppUtils.logTag, "\tacTitle--->" + this.acTitle);
      Logger.debug(AppUtils.logTag, "\tacText--->" + this.acText);

      this.tv_1.setText("    " + this.acTitle);
      this.tv_2.setText(this.acText);

      Logger.debug(AppUtils.logTag, "\tset text ok.");

      if (readPushIds == null) {
        readPushIds = new Hashtable();
      }
      // Logs the click operation only on the first bind of a push id. Repeat binds of the same id
      // just write a debug line.
      if (readPushIds.get(this.pushId) == null)
      {
        OperationLog.addPushOperLog(this, this.pushId, this.acTitle, "", AppUtils.stateAdClick, true);

        readPushIds.put(this.pushId, this.pushId);
      }
      else {
        Logger.debug(AppUtils.logTag, "\tis read ,nolonger add read msg.pushid=" + this.pushId);
      }

      // A download type of "1" or "2" means the page opens straight into the download dialog.
      if (("1".equals(this.acCtype)) || ("2".equals(this.acCtype)))
      {
        startDownload();
        Logger.debug(AppUtils.logTag, "*****END AD ACTIVITY*****down ");
      }
      else {
        bindRelateApps();
        Logger.debug(AppUtils.logTag, "*****END AD ACTIVITY*****");
      }
    } catch (Exception e) {
      Logger.error(AppUtils.logTag, "\t   BindPage.error " + e.getMessage());
      e.printStackTrace();
    }
  }

  private void loadRelateApps() {
    try {
      String baseUrl = AppUtils.askUrl;
      if ((baseUrl == null) || (baseUrl.length() < 10)) {
        baseUrl = AppUtils.askUrl;
      }
      // A base URL that is null or shorter than 10 characters ends the request without any log.
      if ((baseUrl == null) || (baseUrl.length() < 10)) {
        return;
      }

      String reqUrl = baseUrl + "&isdes=1";
      String body = "&operator=askRelateinfo&pushcode=" + this.pushId;

      Logger.debug(AppUtils.logTag, "\t*****REQ GetRelateApps *****");
      Logger.debug(AppUtils.logTag, "\tGetRelateAppsreqUrl=" + reqUrl);
      Logger.debug(AppUtils.logTag, "\tbody=" + body);

      // The form body is encrypted with DesCipher before posting, and "&isdes=1" is added to the
      // URL. The reply is decrypted before parsing.
      String resp = HttpUtil.postRequest(false, reqUrl, "", DesCipher.encrypt(body));

      resp = DesCipher.decrypt(resp);

      Logger.debug(AppUtils.logTag, "\tresult=" + resp);
      if ((resp == null) || (resp.length() < 10)) {
        Logger.debug(AppUtils.logTag, "\tresult  error,return;");
      }
      JSONArray jReplay = AppUtils.parseJsonArray(resp);

      // The reply must be a two-element array: index 0 holds the related-app array and index 1
      // holds the URL-encoded description.
      if ((jReplay == null) || (jReplay.length() != 2)) {
        Logger.debug(AppUtils.logTag, "\tresult  error,return;");
        return;
      }

      this.acText = jReplay.getString(1);
      this.acText = AppUtils.urlDecode(this.acText);

      this.tv_2.setText("    " + this.acText);

      this.relateApps = jReplay.getJSONArray(0);
      // Keeps the text form too, because bindRelateApps parses relateApps again from relateJoson.
      this.relateJoson = this.relateApps.toString();

      bindRelateApps();
    }
    catch (Exception e) {
      Logger.debug(AppUtils.logTag, "\t   GetRelateApps.error " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * A missing string extra leaves its field null, except acId, which falls back to "0". This
   * method must run after initViews, because it hides btnd.
   */
  private void initData() {
    try {
      Intent intent = getIntent();
      this.icon = intent.getStringExtra("icon");
      this.acTitle = intent.getStringExtra("acTitle");
      this.acId = intent.getStringExtra("acId");
      this.relateJoson = intent.getStringExtra("relateJoson");
      this.acCtype = intent.getStringExtra("downType");
      this.acText = intent.getStringExtra("acText");
      this.notificationId = intent.getIntExtra("notificationId", 0);
      this.acText = AppUtils.urlDecode(this.acText);
      this.downUrl = intent.getStringExtra("acDownUrl");

      if ((this.downUrl == null) || (this.downUrl.length() < 5)) {
        this.btnd.setVisibility(View.GONE);
      }
      this.imgi = intent.getStringExtra("imgi");
      this.imgii = intent.getStringExtra("imgii");
      this.imgiii = intent.getStringExtra("imgiii");

      if (this.acId == null) {
        this.acId = "0";
      }
      this.pushId = this.acId;
      this.pushTitle = this.acTitle;

      Logger.debug(AppUtils.logTag, "icon--->" + this.icon);
      Logger.debug(AppUtils.logTag, "downUrl--->" + this.downUrl);
      Logger.debug(AppUtils.logTag, "acCtype--->" + this.acCtype);

      Logger.debug(AppUtils.logTag, "img1--->" + this.imgi);
      Logger.debug(AppUtils.logTag, "img2--->" + this.imgii);
      Logger.debug(AppUtils.logTag, "img3--->" + this.imgiii);
    }
    catch (Exception e) {
      Logger.debug(AppUtils.logTag, "\t   InitData.error " + e.getMessage());
    }
  }

  private void startDownload() {
    try {
      NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
      nm.cancel(this.notificationId);

      // Logs a close operation for this push, then keeps the ApkUpdater in uManager so that the
      // back key can cancel it.
      OperationLog.addPushOperLog(this, this.pushId, this.acTitle, "", AppUtils.stateAdClose, true);

      this.uManager = new ApkUpdater(this, this.downUrl, "软件下载");
      this.uManager.showUpdateDialog();
    } catch (Exception e) {
      Logger.debug(AppUtils.logTag, "\t   Down.error " + e.getMessage());
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.dlwx_btn_cancel:
      // The notification is cleared on cancel only when there is no download link. When a link
      // exists, the notification stays.
      if ((this.downUrl == null) || (this.downUrl.length() < 5)) {
        Logger.debug(AppUtils.logTag, "stop ntf:" + this.notificationId);
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(this.notificationId);
      }
      finish();
      break;
    case R.id.dlwx_btn_down:
      startDownload();
      break;
    case R.id.dlwx_relateIcon1:
      bindRelatePage(0);
      break;
    case R.id.dlwx_relateIcon2:
      bindRelatePage(1);
      break;
    case R.id.dlwx_relateIcon3:
      bindRelatePage(2);
      break;
    case R.id.dlwx_relateIcon4:
      bindRelatePage(3);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Logger.debug(AppUtils.logTag, "*****BEGIN AD ACTIVITY*****");
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // requestWindowFeature must come before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.dlwxad);
    try
    {
      // The order matters. initViews fills the view fields that initData and bindPage use, and
      // initData supplies the fields that bindPage renders.
      initViews();

      initData();

      bindPage();
    }
    catch (Exception e) {
      Logger.debug(AppUtils.logTag, "\t   onCreate.error " + e.getMessage());
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    Log.i(AppUtils.logTag, 
      "Ad activity.onkeydaon:.paramInt=" + keyCode + ",KeyEvent.KEYCODE_BACK=4,KeyEvent.ACTION_UP=1,uManager=" + this.uManager);
    // The first back press during a download only cancels the download and keeps the page open. A
    // later back press finishes the page. Returning true for back stops the default handling from
    // closing the page too.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && 
      (this.uManager != null)) {
      this.uManager.cancelDownload();
      this.uManager = null;
    }
    else if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
    }
    return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
  }
}
