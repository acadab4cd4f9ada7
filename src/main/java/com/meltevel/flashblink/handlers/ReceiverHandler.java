package com.meltevel.flashblink.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class ReceiverHandler {
	/**
	 * Receiver Handler class that responsible make receivers enable or disabled
	 */

	public static Context mContext;

	public static ReceiverHandler Ourinstance = null;
	private String TAG = "ReceiverHandler";

	public ReceiverHandler(Context context) {
		mContext = context;
	}

	/**
	 * Only the context passed on the first call is kept for all later calls.
	 */
	public static ReceiverHandler getInstance(Context context) {
		if (Ourinstance == null) {
			Ourinstance = new ReceiverHandler(context);
		}
		return Ourinstance;
	}

	// Enabled or disabled specific service
	public void enableServicefor(Class<?> receiverClass, boolean enable) {
		Log.d(TAG, "enableServicefor :" + receiverClass + " State:" + enable);
		// DONT_KILL_APP keeps the app running when the component state changes. The setting stays
		// in place until it is changed again.
		ComponentName componentName = new ComponentName(mContext,
				receiverClass);
		if (enable) {
			mContext.getPackageManager().setComponentEnabledSetting(
					componentName,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} else {
			mContext.getPackageManager().setComponentEnabledSetting(
					componentName,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}

	}

}
