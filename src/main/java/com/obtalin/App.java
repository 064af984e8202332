package com.obtalin;

import android.app.Application;

public class App extends Application {

	/** Set once the start interstitial has been asked for, so it is asked for once per process. */
	public static boolean onCreatedShowed = false;
}
