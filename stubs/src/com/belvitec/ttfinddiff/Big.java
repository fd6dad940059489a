package com.belvitec.ttfinddiff;

import android.content.Context;

/**
 * Stand-in for the ad SDK (offer wall and points). It shows no ad and grants no coins:
 * every call only keeps the project's code running.
 */
public class Big {
	private static Big instance;

	public static Big getInstance(Context context, String appKey) {
		if (instance == null) {
			instance = new Big();
		}
		return instance;
	}

	public void setLa(Context context) {
	}

	public void setConfig(Context context, int a, int b, boolean c, boolean d, boolean e) {
	}

	public void lpo(Context context) {
	}

	public void spo(Context context) {
	}
}
