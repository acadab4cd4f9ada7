/*
 * Keeps a launch count and a stop flag in a private preferences file named "apprater". Each launch
 * that isn't stopped adds one to the count, and from the fifth on it builds a three-button dialog
 * whose handlers either stop the prompt for good, open the store page, or reset the count to zero.
 */
package com.meltevel.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.meltevel.flashblink.R;

/**
 * Asks for a rating in the store once the app has been launched often enough.
 */
public class AppRater {

	private static final String TAG = "AppRater";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	/**
	 * Counts a launch and shows the prompt from the fifth on, until the user rates or declines for
	 * good. "Later" starts the count again.
	 */
	public static void appLaunched(final Context mContext) {
		final SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the flag is set, launches are no longer counted, so the stored count stays where it
		// was.
		if (prefs.getBoolean("dontshowagain", false))
			return;
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		prefs.edit().putLong("launch_count", launch_count).commit();
		// With the limit of 5, launches 1 to 4 return here. Launch 5 and every later one shows the
		// dialog until a button changes the stored state; dismissing it without a button changes
		// nothing, so the next launch prompts again.
		if (launch_count < LAUNCHES_UNTIL_PROMPT)
			return;
		Log.d(TAG, "Rate prompt after " + launch_count + " launches");
		new AlertDialog.Builder(mContext).setTitle(R.string.RateTitle).setMessage(R.string.RateMessage)
				.setPositiveButton(R.string.RateNow, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						// The store page is opened as a web link built from the running package's
						// name.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
					}
				}).setNeutralButton(R.string.RateLater, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putLong("launch_count", 0).commit();
					}
				}).setNegativeButton(R.string.RateNever, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				}).show();
	}
}
