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

	public ReceiverHandler(Context mContext2) {
		mContext = mContext2;
	}

	/**
	 * Only the context passed on the first call is kept for all later calls.
	 */
	public static ReceiverHandler getInstance(Context paramContext) {
		if (Ourinstance == null) {
			Ourinstance = new ReceiverHandler(paramContext);
		}
		return Ourinstance;
	}

	// Enabled or disabled specific service
	public void enableServicefor(Class<?> paramClass, boolean paramBoolean) {
		Log.d(TAG, "enableServicefor :" + paramClass + " State:" + paramBoolean);
		// The last argument 1 equals PackageManager.DONT_KILL_APP, so the app is not killed when
		// the component state changes. The setting stays in place until it is changed again.
		ComponentName localComponentName = new ComponentName(mContext,
				paramClass);
		if (paramBoolean) {
			mContext.getPackageManager().setComponentEnabledSetting(
					localComponentName,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
		} else {
			mContext.getPackageManager().setComponentEnabledSetting(
					localComponentName,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
		}

	}

}
