package com.meltevel.flashblink.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltevel.flashblink.services.ShakeService;

/**
 * Starts ShakeService on boot and on every screen on or off change.
 */
public class ShakeBootReceiver extends BroadcastReceiver {
	private String TAG = "ShakeBootReceiver";
	private Context mContext;

	/**
	 * The service starts from a separate thread, with the screen state passed as the "screenOff"
	 * extra. startService returning null means no service matched and is only logged.
	 */
	private void startServiceScreenoff(final boolean paramScreenOff) {
		new Thread() {
			boolean ScreenOff = paramScreenOff;

			@Override
			public void run() {
				Log.d(TAG, "startService()");
				Intent localIntent = new Intent(mContext, ShakeService.class);
				localIntent.putExtra("screenOff", ScreenOff);
				if (mContext.startService(new Intent(localIntent)) == null)
					Log.e(TAG, "startService() failed!");
			}
		}.start();
	}

	@Override
	public void onReceive(Context localContext, Intent localIntent) {
		this.mContext = localContext;
		// Boot and screen-on both start the service with screenOff false. Only screen-off passes
		// true.
		if ("android.intent.action.BOOT_COMPLETED".equals(localIntent
				.getAction())) {
			startServiceScreenoff(false);
		}

		if (localIntent.getAction().equals("android.intent.action.SCREEN_OFF")) {
			startServiceScreenoff(true);

		}
		if (localIntent.getAction().equals("android.intent.action.SCREEN_ON")) {
			startServiceScreenoff(false);
		}
	}
}
