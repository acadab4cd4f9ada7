/*
 * Starts ShakeService after boot and on each screen-on or screen-off broadcast. The service intent
 * carries a screenOff extra, which is true only for SCREEN_OFF. Each start runs on its own new
 * thread, which reads the context stored by onReceive.
 */
package com.meltevel.flashblink.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltevel.flashblink.services.ShakeService;

public class ShakeBootReceiver extends BroadcastReceiver {
	private String TAG = "ShakeBootReceiver";
	private Context mContext;

	/**
	 * startService returns null when no matching service is found, and that case is logged as an
	 * error.
	 */
	private void startServiceScreenoff(final boolean screenOff) {
		new Thread() {
			@Override
			public void run() {
				Log.d(TAG, "startService()");
				Intent intent = new Intent(mContext, ShakeService.class);
				intent.putExtra("screenOff", screenOff);
				if (mContext.startService(intent) == null)
					Log.e(TAG, "startService() failed!");
			}
		}.start();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before startServiceScreenoff so the new thread sees the context it must use for
		// the intent.
		this.mContext = context;
		if ("android.intent.action.BOOT_COMPLETED".equals(intent
				.getAction())) {
			startServiceScreenoff(false);
		}

		// These checks are separate ifs, not else-ifs, but the actions are distinct, so at most
		// one of them starts the service.
		if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
			startServiceScreenoff(true);

		}
		if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
			startServiceScreenoff(false);
		}
	}
}
