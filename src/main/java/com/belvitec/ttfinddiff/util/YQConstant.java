/*
 * Static helpers that read text, images and XML documents from the app's assets, store string
 * settings in one private SharedPreferences file, and call into Big using the key held in
 * DAO_YOU_DAO. Each asset reader catches its own errors and returns an empty string or null
 * instead of throwing, so callers must check what comes back.
 */
package com.belvitec.ttfinddiff.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.belvitec.ttfinddiff.Big;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 常量，以及方法类
 */
public class YQConstant {
	
	public static final String LogTag = "fd";
	
	public static final int INIT_HELP_TIMES = 20;
	
	private static final String PRE_NAME = "finddiff";
	
	public static final String DAO_YOU_DAO = "YOUR_APP_KEY";
	
	/**
	 * 从Assets文件夹中读取文本文件
	 */
	public static String getFromAssets(Context context, String fileName) {
		// Lines are joined without their line breaks, so an asset holding "a\nb" comes back as
		// "ab". Any error, including a missing asset, gives "".
		String result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * 从Assets中读取图片
	 */
	public static Drawable getDawableFromAsset(Context context, String fileName){
	    try {
	      InputStream is = context.getAssets().open(fileName);
	      // This returns null when the stream cannot be decoded. A failed open also ends in the
	      // null return below.
	      Drawable drawable = Drawable.createFromStream(is, null);
	      is.close();
	      return drawable;
	    }
	    catch (IOException e) {
	      e.printStackTrace();
	    }
	    return null;
	}
	
	public static Document GetDocumentByFile(Context context,String fileName)
	{
		// The result stays null if the asset cannot be opened or the XML fails to parse. The
		// stream is closed in the finally block in both cases.
		Document result = null;
		InputStream 	is = null;
		try {
			AssetManager  am = context.getResources().getAssets();
			is = am.open(fileName);
			
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			result = db.parse(is);
		} catch (Exception e) {
            e.printStackTrace();
		}
		finally
		{
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static void LoadSa(Context context)
	{
		// LoadSa and initSa both get Big through getInstance with the same key. initSa runs setLa,
		// setConfig and lpo, while LoadSa runs only spo.
		Big big = Big.getInstance(context, DAO_YOU_DAO);
		big.spo(context);
	}
	
	public static void setPreference(Context context,String key, String value) {
	    // Every key shares the file named by PRE_NAME. commit writes synchronously, and its
	    // boolean result is ignored.
	    SharedPreferences settings = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString(key, value);
	    editor.commit();
	}
	
	public static String getPreference(Context context,String key,String defValue)
	{
		SharedPreferences settings  = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, defValue);

	}
	
	public static void initSa(Context context)
	{
		Big big = Big.getInstance(context, DAO_YOU_DAO);
		big.setLa(context);
		big.setConfig(context, 3, 1, true, true, true);
		big.lpo(context);
	}
	
}
