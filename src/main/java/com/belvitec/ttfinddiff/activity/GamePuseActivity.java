/*
 * Shows the pause screen and passes clicks on its one button to a GamePauseClickListener that is
 * given this activity.
 */
package com.belvitec.ttfinddiff.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvitec.ttfinddiff.R;

import unnamed.GamePauseClickListener;

public class GamePuseActivity extends Activity {
	private View.OnClickListener mOnClick = new GamePauseClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamepause);
		((Button) findViewById(R.id.button1)).setOnClickListener(mOnClick);
	}
}
