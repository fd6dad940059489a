/*
 * An Activity base whose CheckCoinPoint only writes a log line and whose DoResume does nothing.
 */
package com.belvitec.ttfinddiff.util;

import android.app.Activity;
import android.util.Log;

public class CommonActivity extends Activity{

	public void CheckCoinPoint(){
		Log.i("fd", " CommonActivity.CheckCoinPoint..");
	}
	public void DoResume(){

	}
}
