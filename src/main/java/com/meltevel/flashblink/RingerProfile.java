/*
 * Reads the ringer mode from AudioManager at each call and compares it with the two switches
 * passed in; the singleton keeps only the application context for that lookup.
 */
package com.meltevel.flashblink;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * Tells whether the phone's ringer mode rules out an alert.
 */
public class RingerProfile {

	private static RingerProfile Ourinstance = null;
	private static Context mContext;
	private String TAG = "RingerProfile";

	private RingerProfile(Context context) {
		mContext = context;
	}

	public static RingerProfile getInstance(Context context) {
		if (Ourinstance == null) {
			Ourinstance = new RingerProfile(context.getApplicationContext());
		}
		return Ourinstance;
	}

	/**
	 * True when the ringer is silent and ifSilent is set, or on vibrate and ifVibrate is set.
	 */
	public boolean checkModes(boolean ifSilent, boolean ifVibrate) {
		// Read afresh each time, so a mode changed between alerts is seen. Normal mode never
		// blocks.
		int mode = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
		boolean blocked = (mode == AudioManager.RINGER_MODE_SILENT && ifSilent)
				|| (mode == AudioManager.RINGER_MODE_VIBRATE && ifVibrate);
		if (blocked)
			Log.d(TAG, "Notification blocked by ringer mode " + mode);
		return blocked;
	}
}
